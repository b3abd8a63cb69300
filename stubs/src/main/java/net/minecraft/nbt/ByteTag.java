// Stand-in for Minecraft's NBT byte tag.
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    /**
     * Unlike Minecraft, which hands out cached tags here, this stub makes a new one on each call.
     */
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return value + "b";
    }
}

// Stand-in for Minecraft's Item: a kind of item with its stack size.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** The item's name, from its id: minecraft:iron_ingot reads "Iron Ingot". */
    public Component getName() {
        // Builds an English literal from the id; Minecraft returns a translatable component keyed
        // by the item's description id.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        StringBuilder name = new StringBuilder();
        for (String word : (id == null ? "unknown" : id.getPath()).split("_")) {
            name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}

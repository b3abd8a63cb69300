// Stand-in for Storage Drawers' standard drawer group: drawers that each hold one item type up to a capacity.
package com.jaquadro.minecraft.storagedrawers.block.tile.tiledata;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawer;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerAttributesModifiable;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.api.storage.attribute.LockAttribute;
import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;

import java.util.stream.IntStream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class StandardDrawerGroup implements IDrawerGroup {
    protected final BlockEntityDrawers owner;
    protected final Slot[] drawers;

    public StandardDrawerGroup(BlockEntityDrawers owner, int count) {
        this.owner = owner;
        drawers = IntStream.range(0, count).mapToObj(i -> new Slot()).toArray(Slot[]::new);
    }

    @Override
    public int getDrawerCount() {
        return drawers.length;
    }

    @Override
    public IDrawer getDrawer(int slot) {
        return drawers[slot];
    }

    @Override
    public int[] getAccessibleDrawerSlots() {
        return IntStream.range(0, drawers.length).toArray();
    }

    /** Capacity in units: 32 stacks shared by the drawers, times the storage multiplier. */
    protected int limit(ItemStack stack) {
        return 32 / drawers.length * stack.getMaxStackSize() * owner.upgrades().getStorageMultiplier();
    }

    /** Whether a drawer that does not hold the stack's item may take it. */
    protected boolean accepts(Slot drawer) {
        return drawer.proto.isEmpty();
    }

    protected IDrawer take(Slot drawer, ItemStack stack) {
        drawer.proto = stack.copyWithCount(1);
        drawer.units[0] = 0;
        return drawer;
    }

    /** Called when a drawer without a populated lock runs empty. */
    protected void emptied(Slot drawer) {
        drawer.proto = ItemStack.EMPTY;
    }

    /** Loads the drawers from the tag's "Drawers": Items of Slot, Item, Conv and Count. */
    public void read(HolderLookup.Provider registries, CompoundTag tag) {
        for (Slot drawer : drawers) {
            drawer.proto = ItemStack.EMPTY;
            drawer.conv = 1;
        }
        for (Tag entry : tag.getCompound("Drawers").getList("Items", Tag.TAG_COMPOUND)) {
            CompoundTag item = (CompoundTag) entry;
            Slot drawer = drawers[item.getByte("Slot")];
            drawer.proto = ItemStack.parse(registries, item.get("Item")).orElse(ItemStack.EMPTY);
            drawer.conv = Math.max(1, item.getInt("Conv"));
            drawer.units[0] = item.getInt("Count");
        }
    }

    public void write(HolderLookup.Provider registries, CompoundTag tag) {
        ListTag items = new ListTag();
        for (int slot = 0; slot < drawers.length; slot++) {
            Slot drawer = drawers[slot];
            if (!drawer.proto.isEmpty()) {
                CompoundTag item = new CompoundTag();
                item.putByte("Slot", (byte) slot);
                item.putInt("Conv", drawer.conv);
                item.putInt("Count", drawer.units[0]);
                item.put("Item", drawer.proto.save(registries));
                items.add(item);
            }
        }
        CompoundTag root = new CompoundTag();
        root.put("Items", items);
        tag.put("Drawers", root);
    }

    protected class Slot implements IDrawer {
        ItemStack proto = ItemStack.EMPTY;
        int conv = 1;
        /** The stored amount in units of the lowest tier, shared by the drawers of a compacting group. */
        int[] units = {0};

        boolean holds(ItemStack stack) {
            return !proto.isEmpty() && ItemStack.isSameItemSameComponents(proto, stack);
        }

        @Override
        public ItemStack getStoredItemPrototype() {
            return proto;
        }

        @Override
        public IDrawer setStoredItem(ItemStack stack) {
            return holds(stack) ? this : take(this, stack);
        }

        @Override
        public int getStoredItemCount() {
            return proto.isEmpty() ? 0 : units[0] / conv;
        }

        /** Adds or takes the drawer's conversion rate per item. */
        @Override
        public void setStoredItemCount(int count) {
            if (proto.isEmpty()) {
                return;
            }
            units[0] += (count - getStoredItemCount()) * conv;
            if (units[0] <= 0 && !getAttributes().isItemLocked(LockAttribute.LOCK_POPULATED)) {
                emptied(this);
            }
        }

        @Override
        public int getMaxCapacity(ItemStack stack) {
            return limit(stack) / conv;
        }

        @Override
        public boolean canItemBeStored(ItemStack stack) {
            return holds(stack) || accepts(this);
        }

        @Override
        public IDrawerAttributesModifiable getAttributes() {
            return owner.getDrawerAttributes();
        }
    }
}

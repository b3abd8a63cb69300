// Stand-in for Storage Drawers' item handler: slot 0 inserts into a drawer that takes the item, slots 1 to n are
// the accessible drawers, each showing its item at the full stored count.
package com.jaquadro.minecraft.storagedrawers.capabilities;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawer;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerGroup;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class PlatformDrawerItemHandler implements IItemHandler {
    private final IDrawerGroup group;

    public PlatformDrawerItemHandler(IDrawerGroup group) {
        this.group = group;
    }

    private IDrawer drawer(int slot) {
        return group.getDrawer(group.getAccessibleDrawerSlots()[slot - 1]);
    }

    /** The drawer that an insertion into the slot goes to; slot 0 prefers one that holds the item. */
    private IDrawer target(int slot, ItemStack stack) {
        IDrawer free = null;
        for (int index = 1; index < getSlots(); index++) {
            IDrawer drawer = drawer(index);
            if ((slot == 0 || slot == index) && drawer.canItemBeStored(stack)) {
                if (!drawer.getStoredItemPrototype().isEmpty()) {
                    return drawer;
                }
                free = free == null ? drawer : free;
            }
        }
        return free;
    }

    @Override
    public int getSlots() {
        return group.getAccessibleDrawerSlots().length + 1;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return slot == 0 ? ItemStack.EMPTY : drawer(slot).getStoredItemPrototype().copyWithCount(drawer(slot).getStoredItemCount());
    }

    /** A void drawer destroys what does not fit. */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        IDrawer drawer = stack.isEmpty() ? null : target(slot, stack);
        if (drawer == null) {
            return stack;
        }
        if (!simulate) {
            drawer = drawer.setStoredItem(stack);
        }
        int stored = drawer.getStoredItemCount();
        int moved = Math.min(stack.getCount(), Math.max(0, drawer.getMaxCapacity(stack) - stored));
        if (!simulate && moved > 0) {
            drawer.setStoredItemCount(stored + moved);
        }
        return drawer.getAttributes().isVoid() || moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (slot == 0 || amount <= 0) {
            return ItemStack.EMPTY;
        }
        IDrawer drawer = drawer(slot);
        ItemStack taken = drawer.getStoredItemPrototype().copyWithCount(
                Math.min(Math.min(amount, drawer.getStoredItemPrototype().getMaxStackSize()), drawer.getStoredItemCount()));
        if (!simulate && !taken.isEmpty()) {
            drawer.setStoredItemCount(drawer.getStoredItemCount() - taken.getCount());
        }
        return taken;
    }

    @Override
    public int getSlotLimit(int slot) {
        return slot == 0 ? Integer.MAX_VALUE : drawer(slot).getMaxCapacity(drawer(slot).getStoredItemPrototype());
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return target(slot, stack) != null;
    }
}

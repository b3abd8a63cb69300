// Stand-in for Storage Drawers' IDrawer: one drawer, holding one item type up to a capacity.
package com.jaquadro.minecraft.storagedrawers.api.storage;

import net.minecraft.world.item.ItemStack;

public interface IDrawer {
    ItemStack getStoredItemPrototype();

    /** Sets the item type; answers the drawer that took it (in a compacting group, the drawer of its tier). */
    IDrawer setStoredItem(ItemStack stack);

    int getStoredItemCount();

    void setStoredItemCount(int count);

    int getMaxCapacity(ItemStack stack);

    boolean canItemBeStored(ItemStack stack);

    IDrawerAttributesModifiable getAttributes();
}

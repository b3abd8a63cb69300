// Stand-in for Storage Drawers' compacting drawer group: one pooled count in units of the lowest tier, shown by
// each drawer at its tier's conversion rate.
package com.jaquadro.minecraft.storagedrawers.block.tile.tiledata;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawer;
import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import com.jaquadro.minecraft.storagedrawers.config.ModCommonConfig;
import com.jaquadro.minecraft.storagedrawers.util.CompactingHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class FractionalDrawerGroup extends StandardDrawerGroup {
    private final int[] pool = {0};

    public FractionalDrawerGroup(BlockEntityDrawers owner, int count) {
        super(owner, count);
        for (Slot drawer : drawers) {
            drawer.units = pool;
        }
    }

    public int getPooledCount() {
        return pool[0];
    }

    /** 32 stacks of the top tier, times the storage multiplier. */
    @Override
    protected int limit(ItemStack stack) {
        return 32 * 64 * drawers[0].conv * owner.upgrades().getStorageMultiplier();
    }

    @Override
    protected boolean accepts(Slot drawer) {
        for (Slot other : drawers) {
            if (!other.proto.isEmpty()) {
                return false;
            }
        }
        return pool[0] == 0;
    }

    /** Lays out the stack's tiers from the first drawer (only the stack itself without a level or with compacting
     * off) and answers the drawer of the stack's tier; a drawer of a group that holds another item answers itself. */
    @Override
    protected IDrawer take(Slot drawer, ItemStack stack) {
        for (Slot other : drawers) {
            if (other.holds(stack)) {
                return other;
            }
        }
        if (!accepts(drawer)) {
            return drawer;
        }
        List<ItemStack> tiers = new ArrayList<>(List.of(stack.copyWithCount(1)));
        List<Integer> rates = new ArrayList<>(List.of(1));
        int own = 0;
        if (owner.getLevel() != null && ModCommonConfig.INSTANCE.DRAWERS.compacting.enabled.get()) {
            CompactingHelper helper = new CompactingHelper(owner.getLevel());
            CompactingHelper.Result tier;
            while (tiers.size() < drawers.length && (tier = helper.findHigherTier(tiers.get(0))).getSize() > 0) {
                tiers.add(0, tier.getStack());
                rates.add(0, rates.get(0) * tier.getSize());
                own++;
            }
            while (tiers.size() < drawers.length && (tier = helper.findLowerTier(tiers.get(tiers.size() - 1))).getSize() > 0) {
                int size = tier.getSize();
                tiers.add(tier.getStack());
                rates.replaceAll(rate -> rate * size);
                rates.add(1);
            }
        }
        for (int slot = 0; slot < tiers.size(); slot++) {
            drawers[slot].proto = tiers.get(slot);
            drawers[slot].conv = rates.get(slot);
        }
        return drawers[own];
    }

    @Override
    protected void emptied(Slot drawer) {
        for (Slot other : drawers) {
            other.proto = ItemStack.EMPTY;
            other.conv = 1;
        }
    }

    @Override
    public void read(HolderLookup.Provider registries, CompoundTag tag) {
        super.read(registries, tag);
        pool[0] = tag.getCompound("Drawers").getInt("Count");
    }

    @Override
    public void write(HolderLookup.Provider registries, CompoundTag tag) {
        super.write(registries, tag);
        tag.getCompound("Drawers").putInt("Count", pool[0]);
    }
}

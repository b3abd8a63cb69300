/*
 * Sets up an empty fractional drawer group so that its slots hold a chain of compaction tiers for
 * one item. With compacting enabled, higher tiers found through the helper fill the first slots,
 * the given item comes next, and lower tiers fill the rest. Each slot's conversion rate is the
 * number of lowest-tier units that one item in that slot equals. The finished layout is built as
 * an NBT tag with a pooled count of zero and loaded through the group's own read method.
 */
package dev.allaro.storage;

import com.jaquadro.minecraft.storagedrawers.block.tile.tiledata.FractionalDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.config.ModCommonConfig;
import com.jaquadro.minecraft.storagedrawers.util.CompactingHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

final class CompactingLayout {
    private CompactingLayout() {
    }

    /**
     * Returns false without touching the group when the stack is empty or the group already holds
     * a count or a prototype; otherwise it returns true. With compacting turned off in the config,
     * only slot 0 is filled, with the given item at rate 1.
     */
    static boolean prime(FractionalDrawerGroup group, ItemStack stack, Level level) {
        if (stack.isEmpty() || !isEmpty(group)) {
            return false;
        }

        int slots = group.getDrawerCount();
        List<ItemStack> prototypes = new ArrayList<>(slots);
        int[] conversions = new int[slots];
        for (int slot = 0; slot < slots; slot++) {
            prototypes.add(ItemStack.EMPTY);
        }

        CompactingHelper helper = new CompactingHelper(level);
        Deque<CompactingHelper.Result> higherTiers = new ArrayDeque<>();
        ItemStack cursor = stack.copyWithCount(1);
        int slot = 0;
        boolean compacting = ModCommonConfig.INSTANCE.DRAWERS.compacting.enabled.get();

        if (compacting) {
            // The search stops one short of the slot count, so a slot always remains for the given
            // item. Results are pushed onto the deque, which leaves the highest tier found on top.
            for (int index = 0; index < slots - 1; index++) {
                CompactingHelper.Result higher = helper.findHigherTier(cursor);
                if (higher.getStack().isEmpty()) {
                    break;
                }
                higherTiers.push(higher);
                cursor = higher.getStack();
            }

            // Highest tier goes first; earlier slots are rescaled so every rate counts units of the lowest tier.
            while (!higherTiers.isEmpty() && slot < slots) {
                // Example with three slots, where two of the given item make one B and three B
                // make one C: C is popped first and gets rate 3. Then B gets rate 2 and C is
                // multiplied to 6. The given item then gets rate 1.
                CompactingHelper.Result higher = higherTiers.pop();
                prototypes.set(slot, higher.getStack().copyWithCount(1));
                conversions[slot] = higher.getSize();
                for (int index = 0; index < slot; index++) {
                    conversions[index] *= higher.getSize();
                }
                slot++;
            }
        }

        if (slot < slots) {
            prototypes.set(slot, stack.copyWithCount(1));
            conversions[slot] = 1;
            slot++;
        }

        if (compacting) {
            cursor = stack.copyWithCount(1);
            while (slot < slots) {
                CompactingHelper.Result lower = helper.findLowerTier(cursor);
                ItemStack lowerStack = lower.getStack();
                // A new lower tier becomes the new base unit, so every earlier rate is multiplied
                // by its size. A miss leaves the slot empty but still advances, and the empty
                // result becomes the next cursor.
                if (!lowerStack.isEmpty()) {
                    prototypes.set(slot, lowerStack.copyWithCount(1));
                    conversions[slot] = 1;
                    for (int index = 0; index < slot; index++) {
                        conversions[index] *= lower.getSize();
                    }
                }
                cursor = lowerStack;
                slot++;
            }
        }

        CompoundTag root = new CompoundTag();
        root.putInt("Count", 0);
        ListTag items = new ListTag();
        for (int index = 0; index < slots; index++) {
            ItemStack prototype = prototypes.get(index);
            // Empty slots and slots whose rate is not positive are left out of the item list.
            if (prototype.isEmpty() || conversions[index] <= 0) {
                continue;
            }
            CompoundTag item = new CompoundTag();
            item.putByte("Slot", (byte) index);
            item.putInt("Conv", conversions[index]);
            item.put("Item", prototype.save(level.registryAccess()));
            items.add(item);
        }
        root.put("Items", items);

        CompoundTag tag = new CompoundTag();
        tag.put("Drawers", root);
        group.read(level.registryAccess(), tag);
        return true;
    }

    /**
     * True only when nothing is pooled and every drawer slot has an empty prototype.
     */
    private static boolean isEmpty(FractionalDrawerGroup group) {
        if (group.getPooledCount() != 0) {
            return false;
        }

        for (int slot = 0; slot < group.getDrawerCount(); slot++) {
            if (!group.getDrawer(slot).getStoredItemPrototype().isEmpty()) {
                return false;
            }
        }

        return true;
    }
}

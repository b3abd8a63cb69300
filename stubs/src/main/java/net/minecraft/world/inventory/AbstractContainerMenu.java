// Stand-in for Minecraft's AbstractContainerMenu: slots, carried stack, vanilla clicks (no drag).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ObjIntConsumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    private ObjIntConsumer<ItemStack> synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected void addSlot(Slot slot) {
        slots.add(slot);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    // Takes each slot's stack and index when the contents are sent.
    public void setSynchronizer(ObjIntConsumer<ItemStack> synchronizer) {
        // Minecraft's setSynchronizer also sends all slots at once; this stub sends nothing until
        // broadcastChanges or sendAllDataToRemote is called.
        this.synchronizer = synchronizer;
    }

    public void broadcastChanges() {
        // Sends every slot each time, where Minecraft sends only the slots that changed since the
        // last broadcast.
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        for (int i = 0; synchronizer != null && i < slots.size(); i++) {
            synchronizer.accept(slots.get(i).getItem().copy(), i);
        }
    }

    // The carried stack goes back to the inventory; what does not fit is dropped.
    public void removed(Player player) {
        player.inventoryMenu.moveItemStackTo(carried, 0, 36, false);
        if (!carried.isEmpty()) {
            player.drop(carried, false);
        }
        carried = ItemStack.EMPTY;
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Clicks outside the slots do nothing here, while Minecraft drops the carried stack for a
        // click outside the window.
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (clickType == ClickType.PICKUP && carried.isEmpty()) {
            // Left click takes the stack, right click half (rounded up).
            carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
        } else if (clickType == ClickType.PICKUP && slot.mayPlace(carried)) {
            // Left click places all, right click one; onto another item, they swap.
            int amount = Math.min(button == 0 ? carried.getCount() : 1, carried.getMaxStackSize() - inSlot.getCount());
            if (inSlot.isEmpty()) {
                slot.set(carried.split(amount));
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                inSlot.grow(amount);
                carried.shrink(amount);
                slot.setChanged();
            } else {
                slot.set(carried);
                carried = inSlot;
            }
        } else if (clickType == ClickType.QUICK_MOVE) {
            // Again while the slot holds the item that moved.
            for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); ) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.SWAP && button >= 0 && button < Inventory.getSelectionSize()) {
            // Only buttons 0 to 8 swap here; Minecraft also accepts 40 for the offhand.
            ItemStack hotbar = player.getInventory().getItem(button).copy();
            if (hotbar.isEmpty() || slot.mayPlace(hotbar)) {
                player.getInventory().setItem(button, slot.remove(inSlot.getCount()));
                slot.set(hotbar);
            }
        } else if (clickType == ClickType.CLONE && player.getAbilities().instabuild && carried.isEmpty()) {
            carried = inSlot.copyWithCount(inSlot.getMaxStackSize());
        } else if (clickType == ClickType.THROW && carried.isEmpty() && !inSlot.isEmpty()) {
            player.drop(slot.remove(button == 0 ? 1 : inSlot.getCount()), true);
        } else if (clickType == ClickType.PICKUP_ALL && inSlot.isEmpty() && !carried.isEmpty()) {
            for (Slot other : slots) {
                if (ItemStack.isSameItemSameComponents(other.getItem(), carried)) {
                    carried.grow(other.remove(carried.getMaxStackSize() - carried.getCount()).getCount());
                }
            }
        }
    }

    // Fills stacks of the same item, then empty slots, upward or (reverse) downward.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2; pass++) {
            for (int k = start; k < end && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k + start : k);
                ItemStack inSlot = slot.getItem();
                if (pass == 0 && ItemStack.isSameItemSameComponents(inSlot, stack) && !inSlot.isEmpty()) {
                    int amount = Math.min(stack.getCount(), stack.getMaxStackSize() - inSlot.getCount());
                    inSlot.grow(amount);
                    stack.shrink(amount);
                    slot.setChanged();
                } else if (pass == 1 && inSlot.isEmpty() && slot.mayPlace(stack)) {
                    // Fills every empty slot it can; Minecraft's moveItemStackTo stops after the
                    // first empty slot it fills.
                    slot.set(stack.split(stack.getMaxStackSize()));
                }
            }
        }
        return stack.getCount() < before;
    }
}

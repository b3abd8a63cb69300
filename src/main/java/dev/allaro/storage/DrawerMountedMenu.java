/*
 * Provides a container menu that shows up to four drawer slots from a mounted drawer storage above
 * the player's inventory, and routes clicks on those slots to the storage's insert and extract
 * calls. On the server, the drawer slots are backed by a display container that rejects normal
 * edits. That container is rewritten from the storage after every handled action and before each
 * sync, so the client sees the storage's view. On the client, the menu has no storage and is
 * always valid, and clicks fall back to vanilla handling so that synced stacks can be written into
 * the display. Menu indices start with the drawer slots, followed by 27 main inventory slots and
 * then 9 hotbar slots.
 */
package dev.allaro.storage;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class DrawerMountedMenu extends AbstractContainerMenu {
    public static final int MAX_DRAWER_SLOTS = 4;
    public static final int DRAWER_BOTTOM_PADDING = 8;

    private final int drawerSlots;
    private final int columns;
    private final int rows;
    @Nullable
    private final DrawerMountedStorage storage;
    private final MenuDisplayContainer display;
    private final Predicate<Player> stillValid;
    private final Consumer<Player> onClose;
    /**
     * Set once onClose has run, so the callback fires a single time per menu.
     */
    private boolean closed;

    /**
     * Builds the server-side menu; the drawer slot count comes from the storage and is clamped by
     * the constructor.
     */
    static MenuProvider createProvider(Component name, DrawerMountedStorage storage, Predicate<Player> stillValid, Consumer<Player> onClose) {
        return new SimpleMenuProvider((containerId, playerInventory, player) -> new DrawerMountedMenu(
            containerId,
            playerInventory,
            storage.getMenuSlotCount(),
            storage,
            stillValid,
            onClose
        ), name);
    }

    /**
     * Client-side menu with no storage, so drawer clicks take the plain vanilla path, quick moves
     * return empty, and validity checks always pass.
     */
    public static DrawerMountedMenu client(int containerId, Inventory playerInventory, int drawerSlots) {
        return new DrawerMountedMenu(containerId, playerInventory, drawerSlots, null, player -> true, player -> { });
    }

    private DrawerMountedMenu(
        int containerId,
        Inventory playerInventory,
        int drawerSlots,
        @Nullable DrawerMountedStorage storage,
        Predicate<Player> stillValid,
        Consumer<Player> onClose
    ) {
        super(ModMenus.typeFor(drawerSlots), containerId);
        // The menu type above is chosen from the unclamped count. Here the count is clamped: 0
        // becomes 1 and 6 becomes 4. Four slots form a 2 by 2 grid, while fewer form a single
        // column with one slot per row.
        this.drawerSlots = Math.min(Math.max(drawerSlots, 1), MAX_DRAWER_SLOTS);
        this.columns = this.drawerSlots == 4 ? 2 : 1;
        this.rows = this.drawerSlots == 4 ? 2 : this.drawerSlots;
        this.storage = storage;
        // The display is server-owned exactly when a storage is present, which decides whether
        // ordinary container edits are refused.
        this.display = new MenuDisplayContainer(this.drawerSlots, storage != null);
        this.stillValid = stillValid;
        this.onClose = onClose;

        // Drawer slots must be added first, because isDrawerSlot treats every menu index below
        // drawerSlots as a drawer slot.
        addDrawerSlots();
        addPlayerSlots(playerInventory);
        refreshDisplay();
    }

    public int getDrawerSlotCount() {
        return drawerSlots;
    }

    public int getDrawerColumns() {
        return columns;
    }

    public int getDrawerRows() {
        return rows;
    }

    @Override
    public boolean stillValid(Player player) {
        return this.stillValid.test(player);
    }

    @Override
    public void broadcastChanges() {
        // Refreshing before super means the change check compares and sends the storage's current
        // stacks rather than stale display contents.
        refreshDisplay();
        super.broadcastChanges();
    }

    @Override
    public void sendAllDataToRemote() {
        refreshDisplay();
        super.sendAllDataToRemote();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (storage == null) {
            super.clicked(slotId, button, clickType, player);
            return;
        }

        // Quick moves on drawer slots go through super, which calls quickMoveStack. Click kinds
        // without a handler, such as drag placement, do nothing on drawer slots.
        if (isDrawerSlot(slotId) && clickType != ClickType.QUICK_MOVE) {
            switch (clickType) {
                case PICKUP -> handlePickup(slotId, button);
                case SWAP -> handleHotbarSwap(slotId, button, player);
                case CLONE -> handleClone(slotId, player);
                case THROW -> handleThrow(slotId, button, player);
                case PICKUP_ALL -> handlePickupAll();
                default -> {
                }
            }
            refreshDisplay();
            return;
        }

        super.clicked(slotId, button, clickType, player);
        refreshDisplay();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // An index outside the slot list, or any call on the client, moves nothing.
        if (storage == null || index < 0 || index >= this.slots.size()) {
            return ItemStack.EMPTY;
        }

        if (isDrawerSlot(index)) {
            return quickExtractToPlayer(index);
        }

        Slot source = this.slots.get(index);
        if (!source.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack sourceStack = source.getItem();
        ItemStack original = sourceStack.copy();
        ItemStack offered = sourceStack.copy();
        // Player stacks are always offered to storage slot 0 through insertItem, not the per-slot
        // menu insert that clicks use. Only the amount the storage accepted is taken from the
        // source slot.
        ItemStack remainder = storage.insertItem(0, offered, false);
        int inserted = offered.getCount() - remainder.getCount();
        // An empty result tells vanilla's quick-move handling that nothing was moved from this
        // slot.
        if (inserted <= 0) {
            return ItemStack.EMPTY;
        }

        sourceStack.shrink(inserted);
        if (sourceStack.isEmpty()) {
            source.set(ItemStack.EMPTY);
        } else {
            source.setChanged();
        }
        refreshDisplay();
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The flag guards onClose, so repeated calls to removed run it only once.
        if (!this.closed) {
            this.closed = true;
            this.onClose.accept(player);
        }
    }

    private void addDrawerSlots() {
        // Centers the drawer columns in a 176-pixel-wide screen: one column starts at x 79, two at
        // x 70. Rows are 18 pixels apart, starting at y 18.
        int startX = (176 - columns * 18) / 2;
        for (int slot = 0; slot < drawerSlots; slot++) {
            int column = slot % columns;
            int row = slot / columns;
            this.addSlot(new Slot(display, slot, startX + column * 18, 18 + row * 18));
        }
    }

    private void addPlayerSlots(Inventory playerInventory) {
        // The player inventory starts below the drawer rows, the padding and a 14-pixel gap; with
        // two rows that is 18 + 36 + 8 + 14 = 76. Main inventory indices 9 to 35 fill three rows,
        // and hotbar indices 0 to 8 sit 58 pixels below the start.
        int inventoryY = 18 + rows * 18 + DRAWER_BOTTOM_PADDING + 14;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, inventoryY + row * 18));
            }
        }

        for (int column = 0; column < 9; column++) {
            this.addSlot(new Slot(playerInventory, column, 8 + column * 18, inventoryY + 58));
        }
    }

    private void handlePickup(int menuSlot, int button) {
        ItemStack carried = this.getCarried();
        if (carried.isEmpty()) {
            ItemStack visible = storage.getMenuStackInSlot(menuSlot);
            if (visible.isEmpty()) {
                return;
            }

            // With an empty hand, a left click takes the whole visible stack and a right click
            // (button 1) takes half rounded up, so 5 gives 3.
            int amount = button == 1 ? (visible.getCount() + 1) / 2 : visible.getCount();
            ItemStack extracted = storage.extractMenuItem(menuSlot, amount, false);
            if (!extracted.isEmpty()) {
                this.setCarried(extracted);
            }
            return;
        }

        // While holding items, a right click offers one and any other button offers the whole
        // carried stack. The hand shrinks only by what the storage accepted.
        int amount = button == 1 ? 1 : carried.getCount();
        ItemStack offered = carried.copy();
        offered.setCount(amount);
        ItemStack remainder = storage.insertMenuItem(menuSlot, offered, false);
        int inserted = amount - remainder.getCount();
        if (inserted > 0) {
            carried.shrink(inserted);
            this.setCarried(carried.isEmpty() ? ItemStack.EMPTY : carried);
        }
    }

    private void handleHotbarSwap(int menuSlot, int hotbarSlot, Player player) {
        // For a swap, the button is the hotbar index, so values outside the hotbar range are
        // ignored.
        if (hotbarSlot < 0 || hotbarSlot >= Inventory.getSelectionSize()) {
            return;
        }

        ItemStack hotbar = player.getInventory().getItem(hotbarSlot);
        // Not a true swap: an empty hotbar slot receives the whole visible stack, while an
        // occupied one is inserted into the drawer and the drawer's own items stay put.
        if (hotbar.isEmpty()) {
            ItemStack visible = storage.getMenuStackInSlot(menuSlot);
            if (!visible.isEmpty()) {
                player.getInventory().setItem(hotbarSlot, storage.extractMenuItem(menuSlot, visible.getCount(), false));
            }
            return;
        }

        ItemStack offered = hotbar.copy();
        ItemStack remainder = storage.insertMenuItem(menuSlot, offered, false);
        int inserted = offered.getCount() - remainder.getCount();
        if (inserted > 0) {
            hotbar.shrink(inserted);
            player.getInventory().setItem(hotbarSlot, hotbar.isEmpty() ? ItemStack.EMPTY : hotbar);
        }
    }

    private void handleClone(int menuSlot, Player player) {
        // Creative players only; puts a max-size stack of the shown item in hand without
        // extracting anything from storage.
        if (!player.getAbilities().instabuild) {
            return;
        }

        ItemStack visible = storage.getMenuStackInSlot(menuSlot);
        if (!visible.isEmpty()) {
            visible.setCount(visible.getMaxStackSize());
            this.setCarried(visible);
        }
    }

    private void handleThrow(int menuSlot, int button, Player player) {
        ItemStack visible = storage.getMenuStackInSlot(menuSlot);
        if (visible.isEmpty()) {
            return;
        }

        // Button 0 drops one item; any other button drops the whole visible stack.
        int amount = button == 0 ? 1 : visible.getCount();
        ItemStack extracted = storage.extractMenuItem(menuSlot, amount, false);
        if (!extracted.isEmpty()) {
            player.drop(extracted, true);
        }
    }

    private void handlePickupAll() {
        ItemStack carried = this.getCarried();
        if (carried.isEmpty()) {
            return;
        }

        // Pulls matching items (same item and components) from the drawer slots in order until the
        // carried stack is full; carrying 60 of a 64 maximum leaves room for 4.
        int room = carried.getMaxStackSize() - carried.getCount();
        for (int menuSlot = 0; menuSlot < drawerSlots && room > 0; menuSlot++) {
            ItemStack visible = storage.getMenuStackInSlot(menuSlot);
            if (ItemStack.isSameItemSameComponents(carried, visible)) {
                ItemStack extracted = storage.extractMenuItem(menuSlot, room, false);
                carried.grow(extracted.getCount());
                room -= extracted.getCount();
            }
        }
        this.setCarried(carried);
    }

    private ItemStack quickExtractToPlayer(int menuSlot) {
        ItemStack visible = storage.getMenuStackInSlot(menuSlot);
        if (visible.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // A copy is first moved into the player slots, searching from the end, and storage then
        // gives up only the count that fit. This way items the inventory cannot hold stay in the
        // drawer.
        ItemStack remainder = visible.copy();
        if (!this.moveItemStackTo(remainder, drawerSlots, this.slots.size(), true)) {
            return ItemStack.EMPTY;
        }

        int moved = visible.getCount() - remainder.getCount();
        if (moved <= 0) {
            return ItemStack.EMPTY;
        }

        ItemStack extracted = storage.extractMenuItem(menuSlot, moved, false);
        refreshDisplay();
        return extracted;
    }

    private boolean isDrawerSlot(int slotId) {
        return slotId >= 0 && slotId < drawerSlots;
    }

    /**
     * On the client there is no storage to copy from; the display is filled by menu sync instead.
     */
    private void refreshDisplay() {
        if (storage == null) {
            return;
        }

        for (int slot = 0; slot < drawerSlots; slot++) {
            display.update(slot, storage.getMenuStackInSlot(slot));
        }
    }

    /**
     * When server-owned, this container refuses every ordinary edit: setItem does nothing,
     * removals return empty and placement is denied, so only update writes to it. When
     * client-owned, it acts as a plain SimpleContainer, so synced stacks land.
     */
    private static final class MenuDisplayContainer extends SimpleContainer {
        private final boolean serverOwned;

        private MenuDisplayContainer(int size, boolean serverOwned) {
            super(size);
            this.serverOwned = serverOwned;
        }

        @SuppressWarnings("deprecation")
        private void update(int slot, ItemStack stack) {
            // Calling super.setItem directly bypasses this class's refusing override, so refreshes
            // still write on the server.
            super.setItem(slot, stack);
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            if (!serverOwned) {
                super.setItem(slot, stack);
            }
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            return serverOwned ? ItemStack.EMPTY : super.removeItem(slot, amount);
        }

        @SuppressWarnings("deprecation")
        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            return serverOwned ? ItemStack.EMPTY : super.removeItemNoUpdate(slot);
        }

        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            return !serverOwned;
        }
    }
}

/*
 * Runs a fixed sequence of in-game integration cases against the drawer mounted storage once the
 * server is up, records a pass or fail entry for each case, writes the entries to a JSON report
 * and then halts the server. Most cases build a drawer block entity that is never placed in the
 * world and mount it through the registered mounted storage type. They then drive inserts,
 * extracts and menu clicks, round-trip the storage through its codec and unmount it into a second
 * fixture, asserting exact slot counts at each step. The contraption case instead uses real world
 * blocks, a cart assembler and NBT save and load. A failed assertion throws, and runCase turns
 * that into a failed entry.
 */
package dev.allaro.storage;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerAttributesModifiable;
import com.jaquadro.minecraft.storagedrawers.api.storage.attribute.LockAttribute;
import com.jaquadro.minecraft.storagedrawers.block.BlockDrawers;
import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import com.jaquadro.minecraft.storagedrawers.capabilities.PlatformDrawerItemHandler;
import com.mojang.serialization.DataResult;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;
import com.simibubi.create.content.contraptions.AssemblyException;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.MountedStorageManager;
import com.simibubi.create.content.contraptions.OrientedContraptionEntity;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.contraptions.mounted.MountedContraption;

import dev.allaro.AllaRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.wrapper.CombinedInvWrapper;

/** In-game integration checks for the mounted drawer storage, run once the server has started. */
public final class SelfTest {
    /**
     * Position handed to every unplaced fixture and to mount and unmount; the fixture cases never
     * set a block here.
     */
    private static final BlockPos TEST_POS = new BlockPos(0, 128, 0);
    private SelfTest() {}

    /**
     * Cases run in the order listed, and each runs even if an earlier one failed. The report is
     * written before the overall check, so a failing run still leaves its JSON. The finally block
     * halts the server whether the cases pass, fail or the report write throws.
     */
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        List<Map<String, Object>> results = new ArrayList<>();
        try {
            ServerLevel level = server.overworld();
            runCase(results, "drawer-provider-coverage", SelfTest::verifyProviderCoverage);
            runCase(results, "standard-transfer-upgrades-locks-serialization", () -> verifyStandardDrawer(level));
            runCase(results, "compacting-conversions-and-simulation", () -> verifyCompactingDrawer(level));
            runCase(results, "menu-layouts-and-transfers", () -> verifyMenuLayouts(level));
            runCase(results, "real-contraption-assembly-save-load-disassembly", () -> verifyContraptionLifecycle(level));
            runCase(results, "item-components-preserved", () -> verifyComponents(level));
            TestReport.write("allaro.serverReport", results);
            check(results.stream().allMatch(r -> Boolean.TRUE.equals(r.get("passed"))), "Integration test failures; see JSON report");
            AllaRo.LOGGER.info("SELFTEST PASS: all {} integration cases", results.size());
        } finally {
            server.halt(false);
        }
    }

    /**
     * Catches Throwable rather than only exceptions, so an error in one case is recorded as a
     * failure instead of aborting the remaining cases. A failed entry carries an extra error key
     * holding the throwable's toString.
     */
    private static void runCase(List<Map<String, Object>> results, String name, Runnable test) {
        try {
            test.run();
            results.add(Map.of("name", name, "passed", true));
            AllaRo.LOGGER.info("TEST PASS: {}", name);
        } catch (Throwable error) {
            results.add(Map.of("name", name, "passed", false, "error", error.toString()));
            AllaRo.LOGGER.error("TEST FAIL: " + name, error);
        }
    }

    /**
     * Checks that a custom name survives mounting and the codec round trip. Insertion goes through
     * slot 0 while stored contents are read back from slot 1, the same layout the standard drawer
     * case asserts. The recovered stack must match in item, components and all 11 items.
     */
    private static void verifyComponents(Level level) {
        DrawerFixture source = newFixture(level, "storagedrawers:oak_full_drawers_1");
        ItemStack named = new ItemStack(Items.DIAMOND, 11);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Component preservation"));
        DrawerMountedStorage mounted = mount(level, source);
        check(mounted.insertItem(0, named, false).isEmpty(), "Named item insertion failed");
        DrawerMountedStorage decoded = roundTrip(mounted);
        ItemStack recovered = decoded.extractItem(1, 11, false);
        check(ItemStack.isSameItemSameComponents(named, recovered) && recovered.getCount() == 11, "Item data components changed during serialization");
    }

    /**
     * For each drawer kind this places stone, a cart assembler on it and the drawer on top, in
     * columns 8 blocks apart on x. It then assembles a real mounted contraption, checks that
     * Create's combined inventory can insert and extract, saves and reloads the contraption, and
     * disassembles it back into the world. The count is 64 placed + 16 from the actor - 7
     * extracted = 73 at every later stage.
     */
    private static void verifyContraptionLifecycle(ServerLevel level) {
        String[] ids = {"oak_full_drawers_1", "oak_full_drawers_2", "oak_full_drawers_4", "compacting_drawers_3"};
        for (int index = 0; index < ids.length; index++) {
            BlockPos anchor = new BlockPos(index * 8, 128, 0);
            BlockPos pos = anchor.above();
            level.setBlockAndUpdate(anchor.below(), Blocks.STONE.defaultBlockState());
            level.setBlockAndUpdate(anchor, AllBlocks.CART_ASSEMBLER.getDefaultState());
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("storagedrawers:" + ids[index]));
            level.setBlockAndUpdate(pos, block.defaultBlockState());
            BlockEntityDrawers original = (BlockEntityDrawers) level.getBlockEntity(pos);
            check(original != null, "Drawer was not placed in the test world");
            // The compacting drawer gets iron ingots so the item sits in its middle tier; the
            // other drawers get cobblestone.
            Item item = index == 3 ? Items.IRON_INGOT : Items.COBBLESTONE;
            check(itemHandler(original).insertItem(0, new ItemStack(item, 64), false).isEmpty(), "World drawer insertion failed");
            MountedContraption contraption = new MountedContraption();
            try {
                // Both a false return from assemble and an AssemblyException count as failures.
                check(contraption.assemble(level, anchor), "Real cart assembly failed for " + ids[index]);
            } catch (AssemblyException e) {
                throw new IllegalStateException("Cart assembly threw", e);
            }
            // Wraps the assembled contraption in an oriented entity facing south before the
            // captured blocks are removed from the world.
            OrientedContraptionEntity.create(level, contraption, Direction.SOUTH);
            contraption.removeBlocksFromWorld(level, BlockPos.ZERO);
            check(level.getBlockState(pos).isAir(), "Assembled drawer remained in the world");
            MountedStorageManager storage = contraption.getStorage();
            // Takes the first drawer storage among all mounted item storages and throws if none
            // was mounted.
            DrawerMountedStorage mounted = storage.getAllItemStorages().values().stream()
                    .filter(DrawerMountedStorage.class::isInstance)
                    .map(DrawerMountedStorage.class::cast)
                    .findFirst()
                    .orElseThrow();
            CombinedInvWrapper combined = storage.getAllItems();
            check(ItemHandlerHelper.insertItem(combined, new ItemStack(item, 16), false).isEmpty(), "Create's combined storage rejected actor insertion");
            // Slot of the item inside the mounted storage: 2 for the compacting drawer, whose
            // slots 1, 2 and 3 hold blocks, ingots and nuggets, and 1 for a standard drawer.
            int tier = index == 3 ? 2 : 1;
            int combinedSlot = -1;
            // Combined slot indexes differ from the drawer's own, so the item is found by scanning
            // for the first slot that holds it.
            for (int slot = 0; slot < combined.getSlots(); slot++) {
                if (combined.getStackInSlot(slot).is(item)) { combinedSlot = slot; break; }
            }
            check(combinedSlot >= 0, "Create actors cannot see the drawer contents");
            assertSlotCount(combined.extractItem(combinedSlot, 7, false), item, 7, "actor extraction");
            assertSlot(mounted, tier, item, 73, "post-actor inventory");
            // Writes the contraption to NBT with the level's registry access and rebuilds a fresh
            // Contraption from that tag, so the 73 items must survive serialization.
            CompoundTag saved = contraption.writeNBT(level.registryAccess(), false);
            Contraption restored = Contraption.fromNBT(level, saved, false);
            OrientedContraptionEntity.create(level, restored, Direction.SOUTH);
            DrawerMountedStorage loadedMounted = restored.getStorage().getAllItemStorages().values().stream()
                    .filter(DrawerMountedStorage.class::isInstance).map(DrawerMountedStorage.class::cast).findFirst().orElseThrow();
            assertSlot(loadedMounted, tier, item, 73, "loaded contraption " + ids[index]);
            // Places the restored blocks back with the anchor as origin and zero rotation; the
            // drawer is then expected at pos again.
            restored.addBlocksToWorld(level, new StructureTransform(anchor, 0, 0, 0));
            BlockEntityDrawers target = (BlockEntityDrawers) level.getBlockEntity(pos);
            check(target != null, "Disassembly did not recreate the drawer");
            assertSlot(itemHandler(target), tier, item, 73, "disassembled " + ids[index]);
            // Removes the drawer, assembler and stone placed for this iteration.
            level.removeBlock(pos, false);
            level.removeBlock(anchor, false);
            level.removeBlock(anchor.below(), false);
        }
    }

    /**
     * Walks every registered block, and each BlockDrawers subtype must resolve a mounted storage
     * type. Requiring at least one drawer block keeps the case from passing with nothing checked
     * when none are registered.
     */
    private static void verifyProviderCoverage() {
        int drawerBlocks = 0;
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!(block instanceof BlockDrawers)) continue;
            drawerBlocks++;
            check(MountedItemStorageType.REGISTRY.get(block) != null,
                    "No mounted storage type was resolved for " + BuiltInRegistries.BLOCK.getKey(block));
        }
        check(drawerBlocks > 0, "Storage Drawers registered no physical drawer blocks");
    }

    /**
     * Traces 130 cobblestone inserted, then a simulated 17 that must leave the count at 130, then
     * a real 17 (147) and 12 extracted, giving 135. The obsidian upgrade, void upgrade and
     * populated lock are set on the source so that their restoration on the target can be
     * asserted. The obsidian upgrade is expected to give a storage multiplier of 2.
     */
    private static void verifyStandardDrawer(Level level) {
        DrawerFixture source = newFixture(level, "storagedrawers:oak_full_drawers_1");
        Item obsidianUpgrade = registeredItem("storagedrawers:obsidian_storage_upgrade");
        Item voidUpgrade = registeredItem("storagedrawers:void_upgrade");
        check(source.drawer().upgrades().addUpgrade(new ItemStack(obsidianUpgrade)),
                "Could not install the storage upgrade used by the preservation test");
        check(source.drawer().upgrades().addUpgrade(new ItemStack(voidUpgrade)),
                "Could not install the void upgrade used by the preservation test");
        check(((IDrawerAttributesModifiable) source.drawer().getDrawerAttributes()).setItemLocked(LockAttribute.LOCK_POPULATED, true),
                "Could not enable the populated lock used by the preservation test");
        IItemHandler sourceHandler = itemHandler(source.drawer());
        ItemStack initial = new ItemStack(Items.COBBLESTONE, 130);
        check(sourceHandler.insertItem(0, initial, false).isEmpty(), "Initial standard drawer insertion failed");
        assertSlot(sourceHandler, 1, Items.COBBLESTONE, 130, "initial standard drawer");
        DrawerMountedStorage mounted = mount(level, source);
        int beforeSimulation = mounted.getStackInSlot(1).getCount();
        ItemStack simulatedRemainder = mounted.insertItem(0, new ItemStack(Items.COBBLESTONE, 17), true);
        check(simulatedRemainder.isEmpty(), "Simulated standard drawer insertion was rejected");
        check(mounted.getStackInSlot(1).getCount() == beforeSimulation, "Simulated standard drawer insertion changed stored contents");
        check(mounted.insertItem(0, new ItemStack(Items.COBBLESTONE, 17), false).isEmpty(), "Mounted standard drawer insertion failed");
        ItemStack extracted = mounted.extractItem(1, 12, false);
        check(extracted.is(Items.COBBLESTONE) && extracted.getCount() == 12, "Mounted standard drawer extraction failed");
        assertSlot(mounted, 1, Items.COBBLESTONE, 135, "mounted standard drawer");
        // Contents changed after mounting, so the storage must report itself dirty.
        check(mounted.isDirty(), "Mounted standard drawer did not report changed contents");
        // Runs the menu checks on the live mounted storage; they leave it back at 135 before
        // serialization.
        verifyAssembledMenu((ServerLevel) level, mounted);
        DrawerMountedStorage decoded = roundTrip(mounted);
        assertSlot(decoded, 1, Items.COBBLESTONE, 135, "decoded standard drawer");
        DrawerFixture target = newFixture(level, "storagedrawers:oak_full_drawers_1");
        // Unmounts into a second unplaced drawer, so restoration is checked on a block entity that
        // never held items.
        decoded.unmount(level, target.state(), TEST_POS, target.drawer());
        assertSlot(itemHandler(target.drawer()), 1, Items.COBBLESTONE, 135, "restored standard drawer");
        check(target.drawer().upgrades().getStorageMultiplier() == 2, "Storage upgrade was not restored");
        check(target.drawer().getDrawerAttributes().isVoid(), "Void upgrade state was not restored");
        check(target.drawer().getDrawerAttributes().isItemLocked(LockAttribute.LOCK_POPULATED), "Populated lock was not restored");
    }

    /**
     * Ten ingots inserted through the menu path spread across the three tiers: 10 / 9 = 1 iron
     * block, 10 ingots and 10 * 9 = 90 nuggets. A simulated insert must first leave every slot
     * empty, including the derived tiers.
     */
    private static void verifyCompactingDrawer(Level level) {
        DrawerFixture source = newFixture(level, "storagedrawers:compacting_drawers_3");
        DrawerMountedStorage mounted = mount(level, source);
        check(mounted.insertMenuItem(0, new ItemStack(Items.IRON_INGOT, 10), true).isEmpty(), "Simulated compacting drawer menu insertion was rejected");
        check(allSlotsEmpty(mounted), "Simulated compacting drawer menu insertion changed its conversion layout");
        check(mounted.insertMenuItem(0, new ItemStack(Items.IRON_INGOT, 10), false).isEmpty(), "Mounted compacting drawer menu insertion failed");
        assertSlot(mounted, 1, Items.IRON_BLOCK, 1, "mounted compacting drawer high tier");
        assertSlot(mounted, 2, Items.IRON_INGOT, 10, "mounted compacting drawer input tier");
        assertSlot(mounted, 3, Items.IRON_NUGGET, 90, "mounted compacting drawer low tier");
        DrawerMountedStorage decoded = roundTrip(mounted);
        assertSlot(decoded, 1, Items.IRON_BLOCK, 1, "decoded compacting drawer high tier");
        assertSlot(decoded, 2, Items.IRON_INGOT, 10, "decoded compacting drawer input tier");
        assertSlot(decoded, 3, Items.IRON_NUGGET, 90, "decoded compacting drawer low tier");
        DrawerFixture target = newFixture(level, "storagedrawers:compacting_drawers_3");
        decoded.unmount(level, target.state(), TEST_POS, target.drawer());
        IItemHandler targetHandler = itemHandler(target.drawer());
        assertSlot(targetHandler, 1, Items.IRON_BLOCK, 1, "restored compacting drawer high tier");
        assertSlot(targetHandler, 2, Items.IRON_INGOT, 10, "restored compacting drawer input tier");
        assertSlot(targetHandler, 3, Items.IRON_NUGGET, 90, "restored compacting drawer low tier");
    }

    /**
     * Expects a single menu slot showing a 64-item window over the 135 stored. A pickup click with
     * an empty cursor takes 64 and leaves 71, and a second click puts them back to 135. A
     * shift-click moves 64 into the emptied player inventory (71 again), and shift-clicking that
     * player slot must return all 64. The closed flag proves that removed reached the provider's
     * close callback.
     */
    private static void verifyAssembledMenu(ServerLevel level, DrawerMountedStorage mounted) {
        check(mounted.getMenuSlotCount() == 1, "Single drawer did not expose exactly one menu slot");
        assertSlot(mounted, 1, Items.COBBLESTONE, 135, "pre-menu standard drawer");
        assertSlotCount(mounted.getMenuStackInSlot(0), Items.COBBLESTONE, 64, "menu display window");
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        // The fake player starts and ends on its own inventory menu.
        player.containerMenu = player.inventoryMenu;
        AtomicBoolean closed = new AtomicBoolean();
        // The validity predicate always allows, the close callback records the close, and 1 is the
        // container id.
        AbstractContainerMenu created = DrawerMountedMenu.createProvider(
                Component.literal("Mounted drawer self-test"), mounted, ignored -> true, ignored -> closed.set(true)
        ).createMenu(1, player.getInventory(), player);
        check(created instanceof DrawerMountedMenu, "Mounted drawer provider created an unexpected menu");
        DrawerMountedMenu menu = (DrawerMountedMenu) created;
        check(menu.getType() == ModMenus.DRAWER_1.get(), "Mounted drawer menu did not select its one-drawer type");
        // One drawer slot plus 36 player inventory slots.
        check(menu.slots.size() == 37, "Mounted drawer menu has an unexpected slot layout");
        menu.setCarried(ItemStack.EMPTY);
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertSlotCount(menu.getCarried(), Items.COBBLESTONE, 64, "menu cursor extraction");
        assertSlot(mounted, 1, Items.COBBLESTONE, 71, "post-menu extraction drawer");
        menu.clicked(0, 0, ClickType.PICKUP, player);
        check(menu.getCarried().isEmpty(), "Menu cursor did not empty after reinsertion");
        assertSlot(mounted, 1, Items.COBBLESTONE, 135, "post-menu reinsertion drawer");
        // Empties the player inventory so the shift-clicked 64 land where the scan can find them
        // and the later noneMatch check means something.
        player.getInventory().clearContent();
        ItemStack quickExtracted = menu.quickMoveStack(player, 0);
        assertSlotCount(quickExtracted, Items.COBBLESTONE, 64, "menu shift-click extraction");
        assertSlot(mounted, 1, Items.COBBLESTONE, 71, "post-shift-click extraction drawer");
        int occupiedPlayerSlot = -1;
        // Player slots follow the drawer slots in the menu, so the scan starts at
        // getDrawerSlotCount.
        for (int slot = menu.getDrawerSlotCount(); slot < menu.slots.size(); slot++) {
            if (menu.getSlot(slot).getItem().is(Items.COBBLESTONE)) { occupiedPlayerSlot = slot; break; }
        }
        check(occupiedPlayerSlot >= 0, "Shift-click extraction did not reach the player inventory");
        menu.quickMoveStack(player, occupiedPlayerSlot);
        assertSlot(mounted, 1, Items.COBBLESTONE, 135, "post-shift-click reinsertion drawer");
        check(player.getInventory().items.stream().noneMatch(stack -> stack.is(Items.COBBLESTONE)),
                "Shift-click reinsertion left cobblestone in the player inventory");
        menu.removed(player);
        check(closed.get(), "Mounted drawer menu did not run its close callback");
        player.containerMenu = player.inventoryMenu;
    }

    /**
     * Arguments are drawer slots, columns, rows and menu type; the four-drawer block is laid out 2
     * by 2 and the others as one column.
     */
    private static void verifyMenuLayouts(ServerLevel level) {
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        verifyMenuLayout(level, player, "storagedrawers:oak_full_drawers_1", 1, 1, 1, ModMenus.DRAWER_1.get());
        verifyMenuLayout(level, player, "storagedrawers:oak_full_drawers_2", 2, 1, 2, ModMenus.DRAWER_2.get());
        verifyMenuLayout(level, player, "storagedrawers:compacting_drawers_3", 3, 1, 3, ModMenus.DRAWER_3.get());
        verifyMenuLayout(level, player, "storagedrawers:oak_full_drawers_4", 4, 2, 2, ModMenus.DRAWER_4.get());
    }

    /**
     * Mounts a fresh fixture and opens a menu with container id 2 and a no-op close callback. It
     * checks the grid dimensions, the type and a total of drawer slots plus 36 player slots, then
     * closes the menu.
     */
    private static void verifyMenuLayout(
            ServerLevel level, FakePlayer player, String blockId, int expectedSlots, int expectedColumns, int expectedRows,
            MenuType<?> expectedType
    ) {
        DrawerMountedStorage mounted = mount(level, newFixture(level, blockId));
        AbstractContainerMenu created = DrawerMountedMenu.createProvider(
                Component.literal("Layout self-test"), mounted, ignored -> true, ignored -> {}
        ).createMenu(2, player.getInventory(), player);
        check(created instanceof DrawerMountedMenu, "Layout test did not create a drawer menu for " + blockId);
        DrawerMountedMenu menu = (DrawerMountedMenu) created;
        check(menu.getDrawerSlotCount() == expectedSlots, "Unexpected drawer slot count for " + blockId);
        check(menu.getDrawerColumns() == expectedColumns, "Unexpected drawer column count for " + blockId);
        check(menu.getDrawerRows() == expectedRows, "Unexpected drawer row count for " + blockId);
        check(menu.getType() == expectedType, "Unexpected menu type for " + blockId);
        check(menu.slots.size() == expectedSlots + 36, "Unexpected total menu slots for " + blockId);
        menu.removed(player);
    }

    /**
     * Resolves the type from the block state, requires it to be this mod's DRAWER type, and mounts
     * the unplaced fixture at TEST_POS.
     */
    private static DrawerMountedStorage mount(Level level, DrawerFixture fixture) {
        MountedItemStorageType<?> type = MountedItemStorageType.REGISTRY.get(fixture.state());
        check(type != null, "No mounted storage type for " + fixture.id());
        check(type == ModMountedStorages.DRAWER.get(), "Unexpected mounted storage type for baseline drawer " + fixture.id());
        Object mounted = type.mount(level, fixture.state(), TEST_POS, fixture.drawer());
        check(mounted instanceof DrawerMountedStorage, "Mounted storage was not the compatibility implementation");
        return (DrawerMountedStorage) mounted;
    }

    /**
     * Encodes with registry-aware NBT ops from RegistryContext, then decodes the tag into a new
     * storage; getOrThrow turns any codec error into an exception that fails the case.
     */
    private static DrawerMountedStorage roundTrip(DrawerMountedStorage mounted) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, RegistryContext.lookup());
        DataResult<Tag> encoded = DrawerMountedStorage.CODEC.codec().encodeStart(ops, mounted);
        Tag tag = encoded.getOrThrow();
        return DrawerMountedStorage.CODEC.codec().parse(ops, tag).getOrThrow();
    }

    /**
     * Creates the block entity through the block's EntityBlock factory without placing anything in
     * the world, then sets its level. A bad id, a block that makes no entity, or a non-drawer
     * entity each fails the case.
     */
    private static DrawerFixture newFixture(Level level, String idText) {
        ResourceLocation id = ResourceLocation.tryParse(idText);
        check(id != null, "Invalid test block id " + idText);
        Block block = BuiltInRegistries.BLOCK.get(id);
        check(block instanceof EntityBlock, "Missing drawer block " + id);
        BlockState state = block.defaultBlockState();
        BlockEntity created = ((EntityBlock) block).newBlockEntity(TEST_POS, state);
        check(created instanceof BlockEntityDrawers, "Block did not create a drawer block entity: " + id);
        BlockEntityDrawers drawer = (BlockEntityDrawers) created;
        drawer.setLevel(level);
        return new DrawerFixture(id, state, drawer);
    }

    /**
     * A fresh handler over the drawer group, so world-side reads use the same slot numbering the
     * assertions use for mounted storages.
     */
    private static IItemHandler itemHandler(BlockEntityDrawers drawer) {
        return new PlatformDrawerItemHandler(drawer.getGroup());
    }

    /**
     * Unknown ids resolve to air in the item registry rather than null, so air counts as missing.
     */
    private static Item registeredItem(String idText) {
        ResourceLocation id = ResourceLocation.tryParse(idText);
        check(id != null, "Invalid test item id " + idText);
        Item item = BuiltInRegistries.ITEM.get(id);
        check(item != null && item != Items.AIR, "Missing test item " + id);
        return item;
    }

    private static boolean allSlotsEmpty(IItemHandler handler) {
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (!handler.getStackInSlot(slot).isEmpty()) return false;
        }
        return true;
    }

    private static void assertSlot(IItemHandler handler, int slot, Item item, int count, String label) {
        ItemStack stack = handler.getStackInSlot(slot);
        assertSlotCount(stack, item, count, label);
    }

    /**
     * Requires both the item and the exact count; the message shows the expected registry id and
     * the actual stack.
     */
    private static void assertSlotCount(ItemStack stack, Item item, int count, String label) {
        check(stack.is(item) && stack.getCount() == count,
                label + " expected " + count + "x " + BuiltInRegistries.ITEM.getKey(item) + " but got " + stack);
    }

    /**
     * Throws IllegalStateException, which runCase records as a failed case.
     */
    private static void check(boolean condition, String message) {
        if (!condition) throw new IllegalStateException(message);
    }

    /**
     * id is used in messages; drawer is the unplaced block entity built for state.
     */
    private record DrawerFixture(ResourceLocation id, BlockState state, BlockEntityDrawers drawer) {}
}

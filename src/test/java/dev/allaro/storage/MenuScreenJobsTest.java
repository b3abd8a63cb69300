/*
 * Tests the menu and screen that open for a drawer carried on a contraption. open builds a fresh
 * assembler and drawer block at the next anchor and mounts it by assembly. It keeps the mounted
 * storage in the static storage field and opens the menu through Create's player interaction, so
 * stored always reads the drawer from the latest open. The menu lists drawer slots first, then the
 * 27 main inventory slots, then the 9 hotbar slots. The tests check that layout, each click type,
 * closing, and the screen the client shows.
 */
package dev.allaro.storage;

import static net.minecraft.world.inventory.ClickType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import com.jaquadro.minecraft.storagedrawers.capabilities.PlatformDrawerItemHandler;
import com.mojang.blaze3d.platform.NativeImage;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.OrientedContraptionEntity;
import com.simibubi.create.content.contraptions.mounted.MountedContraption;

import dev.allaro.client.ClientModEvents;
import dev.allaro.client.DrawerMountedScreen;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuScreenJobsTest {
    private static final BlockPos LOCAL = new BlockPos(0, 1, 0);
    private static ServerLevel level;
    /**
     * Raised by 16 before each use, so the anchors are x 216, 232 and so on, and no two opens
     * share blocks.
     */
    private static int nextX = 200;
    /**
     * Overwritten by every open, so a test must read it before opening another drawer.
     */
    private static DrawerMountedStorage storage;

    @BeforeAll
    static void boot() throws Exception {
        StandInHost.load(Dist.DEDICATED_SERVER);
        level = StandInHost.startServer().overworld();
    }

    /** Opens, through Create, the menu of a carried drawer block with cobblestone in its first drawer. */
    private static ServerPlayer open(ServerPlayer player, String block, int cobblestone) throws Exception {
        BlockPos anchor = new BlockPos(nextX += 16, 64, 0);
        level.setBlockAndUpdate(anchor, AllBlocks.CART_ASSEMBLER.getDefaultState());
        level.setBlockAndUpdate(anchor.above(), BuiltInRegistries.BLOCK.get(ResourceLocation.parse("storagedrawers:" + block)).defaultBlockState());
        // With cobblestone 0 this inserts an empty stack, leaving the drawer empty.
        ItemHandlerHelper.insertItem(new PlatformDrawerItemHandler(((BlockEntityDrawers) level.getBlockEntity(anchor.above())).getGroup()),
                new ItemStack(Items.COBBLESTONE, cobblestone), false);
        MountedContraption contraption = new MountedContraption();
        assertTrue(contraption.assemble(level, anchor));
        OrientedContraptionEntity entity = OrientedContraptionEntity.create(level, contraption, Direction.SOUTH);
        storage = (DrawerMountedStorage) contraption.getStorage().getAllItemStorages().get(LOCAL);
        // Standing at the anchor's x keeps the player within reach for the interaction.
        player.setPos(anchor.getX(), 64, 0);
        assertTrue(entity.handlePlayerInteraction(player, LOCAL));
        return player;
    }

    private static int stored() {
        // Slot 1 is the first drawer's full count, which can go past the 64 the menu slot shows,
        // as with 100 below.
        return storage.getStackInSlot(1).getCount();
    }

    @Test
    void createInteractionOpensMenuInDrawerLayout() throws Exception {
        String[] blocks = {"oak_full_drawers_1", "oak_full_drawers_2", "compacting_drawers_3", "oak_full_drawers_4"};
        // Per drawer count: x, y of the last drawer slot; y of the first inventory slot.
        int[][] layout = {{79, 18, 58}, {79, 36, 76}, {79, 54, 94}, {88, 36, 76}};
        var types = List.of(ModMenus.DRAWER_1, ModMenus.DRAWER_2, ModMenus.DRAWER_3, ModMenus.DRAWER_4);
        for (int n = 1; n <= 4; n++) {
            DrawerMountedMenu menu = (DrawerMountedMenu) open(new ServerPlayer(level), blocks[n - 1], 0).containerMenu;
            assertSame(types.get(n - 1).get(), menu.getType());
            // The menu has n drawer slots plus 36 player slots.
            assertEquals(n + 36, menu.slots.size());
            int[] at = layout[n - 1];
            Slot last = menu.getSlot(n - 1);
            // Slot n is the first main inventory slot and slot n + 27 the first hotbar slot, 58
            // below it; for n = 2 the rows sit at y 76 and 134. For up to three drawers each
            // drawer row is 18 lower, and the inventory starts 40 under the last drawer.
            assertEquals(List.of(at[0], at[1], at[2], at[2] + 58), List.of(last.x, last.y, menu.getSlot(n).y, menu.getSlot(n + 27).y));
        }
    }

    @Test
    void clicksMoveItemsBetweenDrawerCursorAndInventory() throws Exception {
        ServerPlayer player = open(new ServerPlayer(level), "oak_full_drawers_1", 100);
        DrawerMountedMenu menu = (DrawerMountedMenu) player.containerMenu;
        menu.clicked(0, 1, PICKUP, player); // half of the 64 shown
        menu.clicked(0, 1, PICKUP, player); // one back
        // Right-clicking again while holding the 32 puts one back: 31 held, and 100 - 32 + 1 = 69
        // stored.
        assertEquals(31, menu.getCarried().getCount());
        assertEquals(69, stored());
        // A left click (button 0) drops all 31 back: 69 + 31 = 100.
        menu.clicked(0, 0, PICKUP, player);
        assertEquals(100, stored());
        // Lifts a full 64 of the 100, leaving 36 for the swap below.
        menu.clicked(0, 0, PICKUP, player);
        menu.clicked(1, 0, PICKUP, player); // into inventory slot 9
        assertEquals(64, player.getInventory().getItem(9).getCount());
        menu.clicked(0, 0, SWAP, player); // the 36 left, to hotbar 0
        assertEquals(36, player.getInventory().getItem(0).getCount());

        // An empty drawer with an empty cursor, a button outside the hotbar: nothing happens.
        menu.clicked(0, 0, PICKUP, player);
        // Button 9 names no hotbar slot, since the hotbar runs from 0 to 8.
        menu.clicked(0, 9, SWAP, player);
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(0, stored());
        assertEquals(36, player.getInventory().getItem(0).getCount());

        menu.clicked(0, 0, SWAP, player); // hotbar 0 back into the drawer
        assertEquals(36, stored());
        menu.clicked(0, 0, QUICK_MOVE, player); // to the last free inventory slot
        // Quick move from the drawer lands in index 8, the menu's last slot, even though hotbar 0
        // is free too.
        assertEquals(36, player.getInventory().getItem(8).getCount());
        menu.clicked(1, 0, QUICK_MOVE, player); // inventory slot 9 to the drawer
        // The move before emptied the drawer, so it now holds just the 64 from slot 9.
        assertEquals(64, stored());
        assertTrue(player.getInventory().getItem(9).isEmpty());

        menu.clicked(0, 0, THROW, player);
        menu.clicked(0, 1, THROW, player);
        // Button 0 throws one item and button 1 throws the rest of the 64 shown: 1 + 63.
        assertEquals(List.of(1, 63), player.dropped.stream().map(ItemStack::getCount).toList());
        assertEquals(0, stored());
        menu.clicked(menu.slots.size() - 1, 0, PICKUP, player); // the 36 from hotbar 8
        menu.clicked(0, 0, PICKUP, player);
        assertEquals(36, stored());
        menu.clicked(0, 0, CLONE, player); // not in instant-build mode
        assertTrue(menu.getCarried().isEmpty());
        player.getAbilities().instabuild = true;
        menu.clicked(0, 0, CLONE, player);
        // Clone gives a full 64 stack of the drawer's item without taking any from the drawer.
        assertEquals(64, menu.getCarried().getCount());
        assertEquals(36, stored());

        menu.setCarried(new ItemStack(Items.COBBLESTONE, 50));
        // The cursor's 50 collects 14 more up to 64, so the drawer drops from 36 to 22.
        menu.clicked(0, 0, PICKUP_ALL, player);
        assertEquals(64, menu.getCarried().getCount());
        assertEquals(22, stored());
    }

    @Test
    void closingReturnsCursorAndRunsCallbackOnce() throws Exception {
        ServerPlayer player = open(new ServerPlayer(level), "oak_full_drawers_1", 10);
        AtomicInteger closes = new AtomicInteger();
        // A separate menu over the same storage, whose close callback counts calls; 7 is its
        // container id.
        DrawerMountedMenu menu = (DrawerMountedMenu) DrawerMountedMenu.createProvider(Component.literal("Drawer"), storage,
                p -> true, p -> closes.incrementAndGet()).createMenu(7, player.getInventory(), player);
        // The cursor takes the drawer's 10.
        menu.clicked(0, 0, PICKUP, player);
        menu.removed(player);
        menu.removed(player);
        assertEquals(1, closes.get());
        // The cursor's 10 end up in inventory index 0, the first hotbar slot.
        assertEquals(10, player.getInventory().getItem(0).getCount());
    }

    @Test
    void openingMenuShowsDrawerScreenWithSyncedStacks(@TempDir Path dir) throws Exception {
        // The screens are registered first, so the client can show DrawerMountedScreen for the
        // drawer menu types.
        ClientModEvents.onRegisterScreens(new RegisterMenuScreensEvent());
        Minecraft mc = new Minecraft(dir);
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        ServerPlayer player = new ServerPlayer(level);
        // Marks hotbar slot 0, so the client menu's slot 2 + 27 can be checked.
        player.getInventory().setItem(0, new ItemStack(Items.IRON_INGOT, 5));
        open(player, "oak_full_drawers_2", 100);

        assertEquals("Oak Full Drawers 2", ((DrawerMountedScreen) mc.screen).getTitle().getString());
        DrawerMountedMenu shown = (DrawerMountedMenu) mc.player.containerMenu;
        assertEquals(2, shown.getDrawerSlotCount());
        // The drawer holds 100, but its slot shows at most 64.
        assertEquals(64, shown.getSlot(0).getItem().getCount());
        assertTrue(shown.getSlot(2 + 27).getItem().is(Items.IRON_INGOT));

        mc.renderFrame();
        Path file = dir.resolve("drawer.png");
        try (NativeImage image = Screenshot.takeScreenshot(mc.getMainRenderTarget())) {
            image.writeToFile(file);
        }
        // 176x158 panel centred in the 320x240 GUI, scale 2: filled drawer slot (79, 18) unlike empty (79, 36).
        BufferedImage png = ImageIO.read(file.toFile());
        // 72 and 41 are the panel offsets (320 - 176) / 2 and (240 - 158) / 2. Adding 8 to a
        // slot's corner reaches its middle: 79 + 8 = 87, 18 + 8 = 26 and 36 + 8 = 44.
        assertNotEquals(png.getRGB(2 * (72 + 87), 2 * (41 + 26)), png.getRGB(2 * (72 + 87), 2 * (41 + 44)));
        // Outside the panel, the frame's black is darkened once (0xC0101010 over black), not twice (0x0F0F0F).
        assertEquals(0xFF0C0C0C, png.getRGB(0, 0));
    }
}

/*
 * Runs an automated client check when the allaro.clientSmoke property is true. From the title
 * screen it opens the CompatTest world and checks once that a drawer submits label rendering
 * inside a Create virtual render world but nothing in the real level at a far position. It then
 * opens DrawerMountedScreen for each drawer count from 1 to MAX_DRAWER_SLOTS and screenshots each.
 * The tick handler arms a capture that the frame handler completes. Results accumulate in RESULTS
 * and are written once, on success or first failure, before the client stops.
 */
package dev.allaro.client;

import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import com.jaquadro.minecraft.storagedrawers.capabilities.PlatformDrawerItemHandler;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import dev.allaro.AllaRo;
import dev.allaro.storage.DrawerMountedMenu;
import dev.allaro.storage.TestReport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

/**
 * Normal-world client check for drawer rendering and every generated drawer screen.
 *
 * <p>Each drawer screen is captured as a Blaze3D screenshot from Minecraft's frame loop.</p>
 */
@EventBusSubscriber(modid = AllaRo.MOD_ID, value = Dist.CLIENT)
public final class ClientSmokeTest {
    private static final boolean ENABLED = Boolean.getBoolean("allaro.clientSmoke");
    private static final List<Map<String, Object>> RESULTS = new ArrayList<>();
    /**
     * Captured when the class loads, so the timeout counts from mod loading, not from world entry.
     */
    private static final long START = System.nanoTime();
    /**
     * opening prevents a second openWorld call, renderingChecked runs the renderer check once, and
     * ticks counts ticks on the current screen. capture hands control to the frame handler, which
     * counts captureFrames.
     */
    private static boolean opening;
    private static boolean done;
    private static boolean renderingChecked;
    /**
     * Current drawer size under test, from 1 up to MAX_DRAWER_SLOTS; it also names each screenshot
     * file.
     */
    private static int drawerCount = 1;
    private static int ticks;
    private static int captureFrames;
    private static boolean capture;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        if (!ENABLED || done) return;
        Minecraft mc = Minecraft.getInstance();
        try {
            // 240_000_000_000 ns is 240 seconds; throwing here lets the catch below report it
            // through fail.
            if (System.nanoTime() - START > 240_000_000_000L) {
                throw new IllegalStateException("Client smoke test timed out");
            }
            // Waits for the title screen with no loading overlay; a failed open reports through
            // fail via the callback.
            if (!opening && mc.screen instanceof TitleScreen && mc.getOverlay() == null) {
                opening = true;
                mc.createWorldOpenFlows().openWorld("CompatTest", () -> fail(new IllegalStateException("Could not open test world")));
                return;
            }
            if (mc.level == null || mc.player == null || mc.getOverlay() != null) return;
            if (!renderingChecked) {
                verifyRenderer(mc);
                renderingChecked = true;
                showMenu(mc);
            }
            // After 12 ticks on the current screen, arms a capture and restarts the frame count
            // for the frame handler.
            if (++ticks >= 12 && !capture) {
                capture = true;
                captureFrames = 0;
            }
        } catch (Throwable e) {
            fail(e);
        }
    }

    private static void verifyRenderer(Minecraft mc) {
        BlockState state = BuiltInRegistries.BLOCK
                .get(ResourceLocation.parse("storagedrawers:oak_full_drawers_1"))
                .defaultBlockState();
        // The second render below relies on this far-off position to observe ordinary distance
        // culling.
        BlockPos pos = new BlockPos(1_000_000, 1, 1_000_000);
        BlockEntityDrawers drawer = (BlockEntityDrawers) ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);

        // The block state is placed before the entity is attached, and the entity's level is set
        // to the virtual world.
        VirtualRenderWorld virtual = new VirtualRenderWorld(mc.level, 0, 16, BlockPos.ZERO, () -> { });
        virtual.setBlock(pos, state, Block.UPDATE_ALL);
        drawer.setLevel(virtual);
        virtual.setBlockEntity(drawer);
        PlatformDrawerItemHandler handler = new PlatformDrawerItemHandler(drawer.getGroup());
        // insertItem with simulate false returns what did not fit, so any remainder means the 32
        // cobblestone were not all stored.
        if (!handler.insertItem(0, new ItemStack(Items.COBBLESTONE, 32), false).isEmpty()) {
            throw new IllegalStateException("Could not populate renderer test drawer");
        }

        BlockEntityRenderer<BlockEntityDrawers> renderer = mc.getBlockEntityRenderDispatcher().getRenderer(drawer);
        if (renderer == null) throw new IllegalStateException("No Storage Drawers renderer registered");
        AtomicInteger requests = new AtomicInteger();
        // Forwards to the real buffer source while counting requests; zero requests means the
        // renderer drew nothing.
        MultiBufferSource counting = type -> {
            requests.incrementAndGet();
            return mc.renderBuffers().bufferSource().getBuffer(type);
        };
        // Renders at partial tick 0 with a fixed packed light value and no overlay.
        renderer.render(drawer, 0F, new PoseStack(), counting, 0xF000F0, OverlayTexture.NO_OVERLAY);
        mc.renderBuffers().bufferSource().endBatch();
        if (requests.get() == 0) throw new IllegalStateException("Mounted drawer submitted no item-label rendering");
        RESULTS.add(Map.of("name", "virtual-drawer-item-label-rendering", "passed", true, "bufferRequests", requests.get()));

        // Moves the same drawer into the real client level at the same far position; the check
        // expects zero requests there.
        drawer.setLevel(mc.level);
        requests.set(0);
        renderer.render(drawer, 0F, new PoseStack(), counting, 0xF000F0, OverlayTexture.NO_OVERLAY);
        if (requests.get() != 0) throw new IllegalStateException("Ordinary far-away drawer culling was disabled");
        RESULTS.add(Map.of("name", "ordinary-drawer-culling-preserved", "passed", true));
    }

    private static void showMenu(Minecraft mc) {
        // Uses a client-side menu with container id 99. The checks assume slots 0 to drawerCount-1
        // are drawers and slot drawerCount is the first player slot.
        DrawerMountedMenu menu = DrawerMountedMenu.client(99, mc.player.getInventory(), drawerCount);
        for (int i = 0; i < drawerCount; i++) menu.getSlot(i).set(new ItemStack(Items.COBBLESTONE, 64));
        Slot lastDrawer = menu.getSlot(drawerCount - 1);
        Slot firstPlayer = menu.getSlot(drawerCount);
        // Needs 16 pixels between the bottom of the last 16-pixel drawer slot and the first player
        // slot. For example, a last drawer at y 35 ends at 51, so the player slot must be at y 67
        // or more.
        if (firstPlayer.y - (lastDrawer.y + 16) < 16) {
            throw new IllegalStateException("Drawer/player sections overlap");
        }
        mc.setScreen(new DrawerMountedScreen(
                menu, mc.player.getInventory(), Component.literal("Oak Full Drawers " + drawerCount)));
        // Resets the count so each new screen waits its own 12 ticks before capture.
        ticks = 0;
    }

    @SubscribeEvent
    public static void frame(RenderFrameEvent.Post event) {
        if (!ENABLED || done || !capture) return;
        // Skips two frames after arming so the capture happens on the third, after the screen has
        // rendered.
        if (++captureFrames < 3) return;
        try {
            Minecraft mc = Minecraft.getInstance();
            // Saves screenshots beside the report file named by allaro.clientReport, for example
            // drawer-3.png.
            Path imagePath = Path.of(System.getProperty("allaro.clientReport")).getParent()
                    .resolve("drawer-" + drawerCount + ".png");
            Files.createDirectories(imagePath.getParent());
            try (NativeImage image = Screenshot.takeScreenshot(mc.getMainRenderTarget())) {
                image.writeToFile(imagePath);
            }
            RESULTS.add(Map.of("name", "menu-" + drawerCount + "-render-and-layout", "passed", true,
                    "screenshot", imagePath.getFileName().toString()));
            capture = false;
            // Opens the next size until MAX_DRAWER_SLOTS is passed, then writes the report and
            // stops the client.
            if (++drawerCount <= DrawerMountedMenu.MAX_DRAWER_SLOTS) {
                showMenu(mc);
            } else {
                TestReport.write("allaro.clientReport", RESULTS);
                AllaRo.LOGGER.info("CLIENT SMOKE PASS: label rendering, normal culling, and all drawer screens");
                done = true;
                mc.stop();
            }
        } catch (Throwable e) {
            fail(e);
        }
    }

    private static void fail(Throwable error) {
        // Only the first failure is recorded and written, even if later ticks or frames fail
        // again.
        if (done) return;
        done = true;
        AllaRo.LOGGER.error("CLIENT SMOKE FAILED", error);
        RESULTS.add(Map.of("name", "client-smoke", "passed", false, "error", error.toString()));
        TestReport.write("allaro.clientReport", RESULTS);
        Minecraft.getInstance().stop();
    }
}

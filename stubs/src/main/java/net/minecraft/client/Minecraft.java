// Stand-in for the Minecraft client: 20 ticks a second, each posting ClientTickEvent.Post and
// rendering the screen (GUI 320x240, scale 2).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    private final Path gameDirectory;
    private final RenderTarget mainRenderTarget = new RenderTarget(640, 480);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private boolean running = true;

    public Minecraft(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    // The stand-in loads nothing, so no loading overlay is ever shown.
    public Overlay getOverlay() {
        return null;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 320, 240);
        }
    }

    public void stop() {
        running = false;
    }

    public void run() throws InterruptedException {
        setScreen(new TitleScreen());
        long next = System.nanoTime();
        while (running) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            // Renders one frame per tick here, so 20 frames a second; the real client runs 20
            // ticks a second but renders frames separately, up to its frame limit.
            renderFrame();
            next += 50_000_000L;
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
        }
    }

    public void renderFrame() {
        GuiGraphics graphics = new GuiGraphics(mainRenderTarget, 2);
        graphics.fill(0, 0, 320, 240, 0xFF000000);
        if (screen != null) {
            screen.render(graphics, -1, -1, 0F);
        }
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post());
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows();
    }

    public final class WorldOpenFlows {
        // Opens saves/levelId in an integrated server ticking on its own thread.
        public void openWorld(String levelId, Runnable onFail) {
            if (!Files.isDirectory(gameDirectory.resolve("saves").resolve(levelId))) {
                onFail.run();
                return;
            }
            MinecraftServer server = StandInHost.startServer();
            Executors.newSingleThreadExecutor().submit(() -> {
                server.runServer();
                return null;
            });
            // The client level and player are made at once and empty, whereas the real client gets
            // its level from the integrated server over a connection.
            level = new ClientLevel();
            player = new LocalPlayer(level);
            setScreen(null);
        }
    }
}

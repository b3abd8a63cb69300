// Stand-in for Minecraft's server: one overworld, ticked twenty times a second until it is halted.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final RegistryAccess registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final ServerLevel overworld = new ServerLevel(this);
    private volatile boolean running = true;

    public ServerLevel overworld() {
        return overworld;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** Asks the tick loop to end; it returns at once, as the loop finishes its tick by itself. */
    public void halt(boolean waitForShutdown) {
        running = false;
    }

    public void tickServer() {
        overworld.tick();
    }

    /** Ticks every 50 ms until halted. */
    public void runServer() throws InterruptedException {
        long next = System.nanoTime();
        while (running) {
            tickServer();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
    }
}

package dev.allaro.storage;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The registries to save and load drawers with, wherever no level is at hand.
 */
public final class RegistryContext {
    /**
     * Set by the client; what it yields is null while no level is loaded.
     */
    public static volatile Supplier<HolderLookup.Provider> clientLookup = () -> null;

    private RegistryContext() {
    }

    /**
     * The running server's registries, else the client's, else the built-in ones.
     */
    public static HolderLookup.Provider lookup() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            return server.registryAccess();
        }
        HolderLookup.Provider client = clientLookup.get();
        return client != null ? client : RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    }
}

// Stand-in for Minecraft's RegistryAccess: every registry, found through the registry of registries.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    @SuppressWarnings("unchecked")
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            @Override
            public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<T> registry = (Registry<T>) registries.get(key.location());
                if (registry == null) {
                    throw new IllegalStateException("Missing registry " + key.location());
                }
                return registry;
            }
        };
    }
}

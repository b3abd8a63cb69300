/*
 * Registers the drawer mounted storage type as "drawer" under the "allaro" namespace in Create's
 * mounted item storage registry. DRAWER is the type DrawerMountedStorage passes to its super
 * constructor, so register(modBus) must run before any drawer storage is created.
 */
package dev.allaro.storage;

import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;
import com.simibubi.create.api.registry.CreateRegistries;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMountedStorages {

    private static final DeferredRegister<MountedItemStorageType<?>> TYPES = DeferredRegister.create(
            CreateRegistries.MOUNTED_ITEM_STORAGE_TYPE,
            "allaro");

    public static final DeferredHolder<MountedItemStorageType<?>, DrawerMountedStorageType> DRAWER =
            TYPES.register("drawer", DrawerMountedStorageType::new);

    private ModMountedStorages() {
    }

    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
    }
}

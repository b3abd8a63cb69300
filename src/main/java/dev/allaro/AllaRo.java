/*
 * Bootstraps the mod. The constructor registers the mounted-storage and menu registries on the mod
 * bus and schedules common setup. It hooks the server self-test only when the allaro.selftest
 * property is set. Common setup registers the drawer provider with Create's mounted item storage
 * registry and logs both mods' loaded versions.
 */
package dev.allaro;

import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;

import dev.allaro.storage.DrawerStorageProvider;
import dev.allaro.storage.ModMenus;
import dev.allaro.storage.ModMountedStorages;
import dev.allaro.storage.SelfTest;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NeoForge entrypoint for the Create compatibility provider.
 */
@Mod(AllaRo.MOD_ID)
public final class AllaRo {
    public static final String MOD_ID = "allaro";
    public static final Logger LOGGER = LoggerFactory.getLogger("Create: Storage Drawers Compat");

    public AllaRo(IEventBus modBus) {
        ModMountedStorages.register(modBus);
        ModMenus.register(modBus);
        modBus.addListener(this::commonSetup);
        // Boolean.getBoolean is true only for a property equal to "true", ignoring case. Server
        // start fires on the game bus, not the mod bus.
        if (Boolean.getBoolean("allaro.selftest")) {
            NeoForge.EVENT_BUS.addListener(SelfTest::onServerStarted);
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers this to the main thread instead of the parallel setup workers.
        event.enqueueWork(() -> {
            MountedItemStorageType.REGISTRY.registerProvider(DrawerStorageProvider.INSTANCE);
            String createVersion = versionOf("create");
            String drawersVersion = versionOf("storagedrawers");
            LOGGER.info("Mounted drawer compatibility enabled (Create {}, Storage Drawers {}). Baseline: Minecraft 1.21.1 / NeoForge, Create 6.0.10, Storage Drawers 13.11.4.",
                    createVersion, drawersVersion);
        });
    }

    /**
     * Falls back to "unknown" when no mod with that id is loaded, so the log line still prints.
     */
    private static String versionOf(String modId) {
        return ModList.get().getModContainerById(modId)
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("unknown");
    }
}

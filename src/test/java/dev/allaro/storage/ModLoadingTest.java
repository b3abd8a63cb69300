/*
 * Checks the mod after loading on the dedicated-server side. It confirms that Create's storage
 * registry and the menu registry hold the drawer type and menus. It confirms that
 * RegistryContext.lookup picks the server, then the client, then the built-in registries. It also
 * confirms that TestReport.write refuses to run from loose classes when packaging is required.
 * boot only loads the host; no server is started here.
 */
package dev.allaro.storage;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadingTest {
    @BeforeAll
    static void boot() throws Exception {
        StandInHost.load(Dist.DEDICATED_SERVER);
    }

    @Test
    void loadedModRegistersDrawerTypeAndMenus() {
        // orElseThrow fails the test if Create's mod container is absent.
        assertTrue(ModList.get().getModContainerById("create").orElseThrow().getModInfo().getVersion().contains("stand-in"));
        assertSame(ModMountedStorages.DRAWER.get(), MountedItemStorageType.REGISTRY.get(
                BuiltInRegistries.BLOCK.get(ResourceLocation.parse("storagedrawers:oak_full_drawers_1"))));
        // Stone is not a drawer block, so no type is given.
        assertNull(MountedItemStorageType.REGISTRY.get(Blocks.STONE));
        assertSame(ModMenus.DRAWER_1.get(), BuiltInRegistries.MENU.get(ResourceLocation.parse("allaro:mounted_drawer_1")));
        assertSame(ModMenus.DRAWER_4.get(), BuiltInRegistries.MENU.get(ResourceLocation.parse("allaro:mounted_drawer_4")));
    }

    @Test
    void lookupPrefersServerThenClientThenBuiltIn() {
        // Kept so the finally block can make it current again for whatever runs next.
        MinecraftServer previous = ServerLifecycleHooks.getCurrentServer();
        MinecraftServer server = new MinecraftServer();
        HolderLookup.Provider client = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        try {
            // Makes server the current server, so lookup must return its registryAccess.
            ServerLifecycleHooks.handleServerAboutToStart(server);
            RegistryContext.clientLookup = () -> client;
            assertSame(server.registryAccess(), RegistryContext.lookup());
            // With no current server, the client supplier is used.
            ServerLifecycleHooks.handleServerStopped(server);
            assertSame(client, RegistryContext.lookup());
            RegistryContext.clientLookup = () -> null;
            // client was built the same way, so only identity tells the built-in fallback apart
            // from it.
            assertTrue(RegistryContext.lookup() != null && RegistryContext.lookup() != client);
        } finally {
            RegistryContext.clientLookup = () -> null;
            ServerLifecycleHooks.handleServerAboutToStart(previous);
        }
    }

    @Test
    void packagedReportRefusesLooseClasses(@TempDir Path dir) {
        System.setProperty("allaro.testReport", dir.resolve("report.json").toString());
        // With packaging required, write must throw here and create no file.
        System.setProperty("allaro.requirePackaged", "true");
        try {
            assertThrows(IllegalStateException.class, () -> TestReport.write("allaro.testReport", List.of(Map.of("passed", true))));
            assertFalse(Files.exists(dir.resolve("report.json")));
        } finally {
            System.clearProperty("allaro.requirePackaged");
        }
    }
}

/*
 * Client-only mod-bus handler that runs when menu screens are registered. It installs a client
 * registry lookup into RegistryContext and binds all four drawer menu types to
 * DrawerMountedScreen.
 */
package dev.allaro.client;

import dev.allaro.AllaRo;
import dev.allaro.storage.ModMenus;
import dev.allaro.storage.RegistryContext;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Dist.CLIENT keeps this class from being registered on a dedicated server, where the screen
 * classes cannot load.
 */
@EventBusSubscriber(modid = AllaRo.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        // The supplier reads the current level on every call, so it follows world changes and
        // returns null while no world is loaded.
        RegistryContext.clientLookup = () -> Minecraft.getInstance().level == null
                ? null : Minecraft.getInstance().level.registryAccess();
        // All four drawer sizes share one screen class.
        event.register(ModMenus.DRAWER_1.get(),
                (menu, inventory, title) -> new DrawerMountedScreen(menu, inventory, title));
        event.register(ModMenus.DRAWER_2.get(),
                (menu, inventory, title) -> new DrawerMountedScreen(menu, inventory, title));
        event.register(ModMenus.DRAWER_3.get(),
                (menu, inventory, title) -> new DrawerMountedScreen(menu, inventory, title));
        event.register(ModMenus.DRAWER_4.get(),
                (menu, inventory, title) -> new DrawerMountedScreen(menu, inventory, title));
    }
}

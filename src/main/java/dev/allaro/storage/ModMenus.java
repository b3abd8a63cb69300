/*
 * Registers four menu types under the "allaro" namespace, "mounted_drawer_1" to
 * "mounted_drawer_4", one per drawer slot count, so a client builds a menu with the right slot
 * count from its type alone. register(modBus) must run on the mod event bus before any holder's
 * get is called.
 */
package dev.allaro.storage;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
            Registries.MENU,
            "allaro");

    public static final DeferredHolder<MenuType<?>, MenuType<DrawerMountedMenu>> DRAWER_1 = register(1);
    public static final DeferredHolder<MenuType<?>, MenuType<DrawerMountedMenu>> DRAWER_2 = register(2);
    public static final DeferredHolder<MenuType<?>, MenuType<DrawerMountedMenu>> DRAWER_3 = register(3);
    public static final DeferredHolder<MenuType<?>, MenuType<DrawerMountedMenu>> DRAWER_4 = register(4);

    private ModMenus() {
    }

    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }

    /**
     * Counts 1 to 3 map directly; any other value, including 0 or more than 4, gets the four-slot
     * type.
     */
    static MenuType<DrawerMountedMenu> typeFor(int drawerSlots) {
        return switch (drawerSlots) {
            case 1 -> DRAWER_1.get();
            case 2 -> DRAWER_2.get();
            case 3 -> DRAWER_3.get();
            default -> DRAWER_4.get();
        };
    }

    private static DeferredHolder<MenuType<?>, MenuType<DrawerMountedMenu>> register(int drawerSlots) {
        // Each factory captures its fixed slot count and builds the client-side menu with it.
        return MENUS.register("mounted_drawer_" + drawerSlots, () -> new MenuType<>(
                (containerId, inventory) -> DrawerMountedMenu.client(containerId, inventory, drawerSlots),
                FeatureFlags.VANILLA_SET));
    }
}

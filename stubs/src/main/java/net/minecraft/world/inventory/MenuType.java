// Stand-in for Minecraft's MenuType: a kind of menu, with the client's factory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> factory;

    public MenuType(MenuSupplier<T> factory, FeatureFlagSet flags) {
        // Flags are ignored; Minecraft's MenuType stores them as required features.
        this.factory = factory;
    }

    public T create(int containerId, Inventory inventory) {
        return factory.create(containerId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}

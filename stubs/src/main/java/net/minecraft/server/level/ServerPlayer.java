// Stand-in for Minecraft's ServerPlayer. Opening a menu also opens it on the local player of the
// client in this process, with its screen, and syncs slots straight into it.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.util.FakePlayer;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            containerMenu.removed(this);
        }
        containerCounter = containerCounter % 100 + 1;
        // A null menu is not checked here; Minecraft's ServerPlayer returns an empty result for
        // it.
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.player != null && !(this instanceof FakePlayer)) {
            AbstractContainerMenu clientMenu = menu.getType().create(menu.containerId, mc.player.getInventory());
            mc.player.containerMenu = clientMenu;
            mc.setScreen(RegisterMenuScreensEvent.create(clientMenu, mc.player.getInventory(), provider.getDisplayName()));
            menu.setSynchronizer((stack, slot) -> {
                if (mc.player.containerMenu == clientMenu) {
                    clientMenu.getSlot(slot).set(stack);
                }
            });
        }
        containerMenu = menu;
        menu.broadcastChanges();
        return OptionalInt.of(containerCounter);
    }
}

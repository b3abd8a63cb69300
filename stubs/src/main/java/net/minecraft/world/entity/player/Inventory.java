// Stand-in for Minecraft's Inventory: 36 stacks, the hotbar at 0 to 8.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public final Player player;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    public static int getSelectionSize() {
        return 9;
    }
}

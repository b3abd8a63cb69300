// Stand-in for Minecraft's Player: inventory, abilities, open menu.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final List<ItemStack> dropped = new ArrayList<>();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void drop(ItemStack stack, boolean includeThrowerName) {
        // Only records the stack; Minecraft's Player.drop spawns an item entity in the level.
        dropped.add(stack);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }
}

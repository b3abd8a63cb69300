// Stand-in for Minecraft's items: the ones that the sources and stand-ins use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item STONE = register("stone");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item DIAMOND = register("diamond");
    public static final Item IRON_NUGGET = register("iron_nugget");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item IRON_BLOCK = register("iron_block");
    public static final Item GOLD_NUGGET = register("gold_nugget");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item GOLD_BLOCK = register("gold_block");

    private Items() {
    }

    private static Item register(String id) {
        // Every one is a plain Item stacking to 64; Minecraft registers block items as BlockItem.
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
    }
}

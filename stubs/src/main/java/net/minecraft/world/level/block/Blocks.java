// Stand-in for Minecraft's blocks: the ones that the sources use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Blocks {
    public static final Block AIR = Registry.register(BuiltInRegistries.BLOCK, "air", new Block());
    public static final Block STONE = Registry.register(BuiltInRegistries.BLOCK, "stone", new Block());

    private Blocks() {
    }
}

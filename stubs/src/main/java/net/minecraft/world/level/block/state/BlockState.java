// Stand-in for Minecraft's BlockState: a block without properties, saved as its block's id.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    public static final Codec<BlockState> CODEC = Codec.STRING.fieldOf("Name").codec().comapFlatMap(
            name -> {
                ResourceLocation id = ResourceLocation.tryParse(name);
                return id != null && BuiltInRegistries.BLOCK.containsKey(id)
                        ? DataResult.success(BuiltInRegistries.BLOCK.get(id).defaultBlockState())
                        : DataResult.error(() -> "Unknown block " + name);
            },
            state -> BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /**
     * Only Blocks.AIR counts as air in this stub, whereas in Minecraft cave air and void air are
     * air too.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}

// Stand-in for Create's blocks: the ones that the sources use.
package com.simibubi.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AllBlocks {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, Create.ID);
    /**
     * Registered as a plain Block, not Create's cart assembler block, so it has none of that
     * block's own behavior.
     */
    public static final BlockEntry<Block> CART_ASSEMBLER = new BlockEntry<>(BLOCKS.register("cart_assembler", Block::new));

    private AllBlocks() {
    }

    static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }

    // Stand-in for Registrate's BlockEntry.
    public record BlockEntry<T extends Block>(DeferredHolder<Block, T> holder) {
        public T get() {
            return holder.get();
        }

        public BlockState getDefaultState() {
            return get().defaultBlockState();
        }
    }
}

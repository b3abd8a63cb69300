// Stand-in for Minecraft's BlockEntityRenderDispatcher: a renderer per block entity type.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    /**
     * Static, so every dispatcher shares it; registering a type again replaces its renderer.
     */
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> RENDERERS = new HashMap<>();

    public static void register(BlockEntityType<?> type, BlockEntityRenderer<?> renderer) {
        RENDERERS.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) RENDERERS.get(blockEntity.getType());
    }
}

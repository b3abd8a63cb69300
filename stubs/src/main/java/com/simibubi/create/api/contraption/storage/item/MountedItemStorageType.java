// Stand-in for Create's MountedItemStorageType: turns a block on a contraption into its mounted storage.
package com.simibubi.create.api.contraption.storage.item;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.api.registry.SimpleRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class MountedItemStorageType<T extends MountedItemStorage> {
    public static final SimpleRegistry<Block, MountedItemStorageType<?>> REGISTRY = new SimpleRegistry<>();
    public final MapCodec<T> codec;

    protected MountedItemStorageType(MapCodec<T> codec) {
        this.codec = codec;
    }

    /** The storage for the block, or null to leave it unmounted. */
    @Nullable
    public abstract T mount(Level level, BlockState state, BlockPos pos, @Nullable BlockEntity blockEntity);
}

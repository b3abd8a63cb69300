// Stand-in for Storage Drawers' drawer block: its drawer count and whether it compacts.
package com.jaquadro.minecraft.storagedrawers.block;

import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockDrawers extends Block implements EntityBlock {
    public final int drawerCount;
    public final boolean compacting;

    /**
     * Takes no block properties, unlike Minecraft's Block constructor, which requires them.
     */
    public BlockDrawers(int drawerCount, boolean compacting) {
        this.drawerCount = drawerCount;
        this.compacting = compacting;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntityDrawers(pos, state);
    }
}

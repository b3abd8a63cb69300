// Stand-in for Create's MountedContraption: what a cart assembler lifts, the column of blocks standing on it.
package com.simibubi.create.content.contraptions.mounted;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.AssemblyException;
import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class MountedContraption extends Contraption {
    /** Answers whether there was anything on the assembler to carry. */
    public boolean assemble(Level level, BlockPos pos) throws AssemblyException {
        if (!level.getBlockState(pos).is(AllBlocks.CART_ASSEMBLER.get())) {
            throw new AssemblyException("No cart assembler at " + pos);
        }
        anchor = pos;
        for (BlockPos above = pos.above(); !level.getBlockState(above).isAir(); above = above.above()) {
            addBlock(level, above);
        }
        return !getBlocks().isEmpty();
    }
}

// Stand-in for Create's StructureTransform: where and how turned a contraption's blocks go back into the world.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;

/** The stand-in supports rotation 0 only. */
public record StructureTransform(BlockPos offset, int xRotation, int yRotation, int zRotation) {
}

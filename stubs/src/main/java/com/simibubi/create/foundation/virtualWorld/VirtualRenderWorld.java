// Stand-in for Create's VirtualRenderWorld: a client-side level of the blocks to render, in a real level.
package com.simibubi.create.foundation.virtualWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class VirtualRenderWorld extends Level {
    private final Level level;

    /** The stand-in draws nothing, so it keeps no bounds, origin or callback. */
    public VirtualRenderWorld(Level level, int minY, int height, BlockPos origin, Runnable onUpdate) {
        super(true);
        this.level = level;
    }

    /** The real level the contraption is in. */
    public Level getLevel() {
        return level;
    }
}

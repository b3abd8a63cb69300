// Stand-in for Minecraft's Screenshot: a copy of the last frame.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;

public final class Screenshot {
    private Screenshot() {
    }

    public static NativeImage takeScreenshot(RenderTarget target) {
        return new NativeImage(new BufferedImage(target.image.getColorModel(), target.image.copyData(null), false, null));
    }
}

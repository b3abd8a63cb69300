// Stand-in for Blaze3D's NativeImage, written out as PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    public NativeImage(BufferedImage image) {
        this.image = image;
    }

    public void writeToFile(Path path) throws IOException {
        ImageIO.write(image, "png", path.toFile());
    }

    /**
     * Does nothing, unlike Blaze3D, which frees native memory.
     */
    @Override
    public void close() {
    }
}

// Stand-in for Minecraft's Font: AWT sans-serif, 8 GUI pixels high.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class Font {
    final java.awt.Font face = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(face);

    /**
     * Widths come from AWT font metrics, so they differ from Minecraft's own glyph widths.
     */
    public int width(String text) {
        return (int) Math.ceil(metrics.getStringBounds(text, null).getWidth());
    }

    public int width(Component text) {
        return width(text.getString());
    }
}

// Stand-in for Minecraft's GuiGraphics, drawing into the render target's image. No textures: a blit
// draws a plain slot frame, an item a square coloured from its id.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(RenderTarget target, int scale) {
        graphics = target.image.createGraphics();
        graphics.scale(scale, scale);
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        // A second corner left of or above the first gives a negative size and draws nothing here,
        // whereas Minecraft swaps the corners first.
        graphics.fillRect(x1 + (int) pose.last()[0], y1 + (int) pose.last()[1], x2 - x1, y2 - y1);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawString(font, text.getString(), x, y, color, shadow);
    }

    // A colour without alpha is opaque. No shadows are drawn.
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        graphics.setFont(font.face);
        graphics.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        graphics.drawString(text, x + pose.last()[0], y + pose.last()[1] + 7);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        fill(x, y, x + width, y + height, 0xFF373737);
        fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF8B8B8B);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            fill(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode());
        }
    }

    /**
     * Only the count is drawn, with none of the durability bar or cooldown that Minecraft adds.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) {
            drawString(font, "" + stack.getCount(), x + 17 - font.width("" + stack.getCount()), y + 9, 0xFFFFFF, true);
        }
    }
}

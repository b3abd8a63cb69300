// Stand-in for Minecraft's AbstractContainerScreen: a centred panel, slot items and labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle = Component.literal("Inventory");
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected int leftPos;
    protected int topPos;
    private Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            // The hovered slot is found, but no highlight or carried item is drawn over it, unlike
            // Minecraft.
            if (mouseX - leftPos >= slot.x && mouseX - leftPos < slot.x + 16 && mouseY - topPos >= slot.y && mouseY - topPos < slot.y + 16) {
                hoveredSlot = slot;
            }
            graphics.renderItem(slot.getItem(), slot.x, slot.y);
            graphics.renderItemDecorations(font, slot.getItem(), slot.x, slot.y);
        }
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
    }

    // The screen's panel is part of its background.
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected abstract void renderLabels(GuiGraphics graphics, int mouseX, int mouseY);

    // The name of the item in the slot under the mouse, beside the mouse.
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the item's name appears, on a flat box, instead of Minecraft's full bordered
        // tooltip of lines.
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            Component name = hoveredSlot.getItem().getHoverName();
            graphics.fill(mouseX + 8, mouseY - 16, mouseX + 14 + font.width(name), mouseY - 4, 0xF0100010);
            graphics.drawString(font, name, mouseX + 11, mouseY - 15, 0xFFFFFF, true);
        }
    }
}

/*
 * Draws a mounted drawer menu using filled rectangles instead of a background sheet. The drawer
 * panel and player-inventory panel are bordered rectangles, and each slot is an 18-pixel cell
 * copied from the vanilla chest texture. The drawer panel's height follows the menu's row count
 * and bottom padding. The drawer slot grid is centred horizontally by its column count.
 */
package dev.allaro.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.allaro.storage.DrawerMountedMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for mounted drawer menus, drawing slots with the vanilla chest texture.
 */
public final class DrawerMountedScreen extends AbstractContainerScreen<DrawerMountedMenu> {
    private static final ResourceLocation CHEST_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "minecraft", "textures/gui/container/generic_54.png");

    public DrawerMountedScreen(DrawerMountedMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        // Each drawer row adds 18 pixels; for example, 2 rows give 114 + 36 + padding = 150 +
        // padding. The inventory label sits 93 pixels above the bottom edge.
        this.imageHeight = 114 + menu.getDrawerRows() * 18 + DrawerMountedMenu.DRAWER_BOTTOM_PADDING;
        this.inventoryLabelY = this.imageHeight - 93;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        // Height covers a 17-pixel title strip, the drawer rows and the bottom padding. The player
        // panel starts directly below.
        int drawerHeight = 17 + menu.getDrawerRows() * 18 + DrawerMountedMenu.DRAWER_BOTTOM_PADDING;
        int gridWidth = menu.getDrawerColumns() * 18;
        int panelLeft = leftPos;
        int panelRight = leftPos + imageWidth;
        // An outer fill followed by one inset by 2 pixels on every side leaves a 2-pixel border.
        graphics.fill(panelLeft, topPos, panelRight, topPos + drawerHeight, 0xFF555555);
        graphics.fill(panelLeft + 2, topPos + 2, panelRight - 2, topPos + drawerHeight - 2, 0xFFC6C6C6);
        // Centres the grid in the 176-pixel width. For example, 3 columns give gridWidth 54 and
        // slotsLeft = leftPos + 61, so the first cell is drawn at leftPos + 60.
        int slotsLeft = leftPos + (imageWidth - gridWidth) / 2;
        for (int row = 0; row < menu.getDrawerRows(); row++) {
            for (int column = 0; column < menu.getDrawerColumns(); column++) {
                drawVanillaSlot(graphics, slotsLeft + column * 18 - 1, topPos + 17 + row * 18);
            }
        }
        drawPlayerInventoryBackground(graphics, topPos + drawerHeight);
    }

    private void drawPlayerInventoryBackground(GuiGraphics graphics, int y) {
        // The panel is 96 pixels tall. Three inventory rows start at +14, and the hotbar at +72
        // leaves a 4-pixel gap after the last row ends at +68.
        graphics.fill(leftPos, y, leftPos + imageWidth, y + 96, 0xFF555555);
        graphics.fill(leftPos + 2, y + 2, leftPos + imageWidth - 2, y + 94, 0xFFC6C6C6);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawVanillaSlot(graphics, leftPos + 7 + column * 18, y + 14 + row * 18);
            }
        }
        for (int column = 0; column < 9; column++) drawVanillaSlot(graphics, leftPos + 7 + column * 18, y + 72);
    }

    private void drawVanillaSlot(GuiGraphics graphics, int x, int y) {
        // Copies the 18 by 18 cell at u 7, v 17 of the chest texture for every slot, drawer and
        // player alike.
        graphics.blit(CHEST_TEXTURE, x, y, 7, 17, 18, 18);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The parent render draws the background first; the tooltip goes last, so it draws above
        // the slots and items.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Centres the title within imageWidth instead of using titleLabelX.
        graphics.drawString(font, title, (imageWidth - font.width(title)) / 2, titleLabelY, 0x404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }
}

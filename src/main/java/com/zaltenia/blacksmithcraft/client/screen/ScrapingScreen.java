/*
 * Shows a grid of hide cells and lets the player scrape it by pressing the left button on a cell
 * and dragging across others. Each new cell entered during a stroke sends a ScrapePayload with
 * that cell's column and row. The grid's size, the fat bits in each row and the tear count all
 * come from the menu's synced data, and the screen reads them again on every frame. The scraping
 * flag and the last sent cell are shared by the three mouse handlers: a press resets them, a drag
 * reads them and a release ends the stroke.
 */
package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.leather.ScrapingMenu;
import com.zaltenia.blacksmithcraft.network.ScrapePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ScrapingScreen extends AbstractContainerScreen<ScrapingMenu> {
    /**
     * HIDE_X and HIDE_Y place the grid's top-left corner relative to the panel, and CELL is the
     * side of each square cell in pixels.
     */
    private static final int HIDE_X = 34;
    private static final int HIDE_Y = 18;
    private static final int CELL = 10;
    private static final int BACKGROUND = 0xFFC6C6C6;
    private static final int BORDER_DARK = 0xFF555555;
    private static final int BORDER_LIGHT = 0xFFFFFFFF;
    private static final int HIDE = 0xFFB98B5E;
    private static final int HIDE_LINE = 0xFFA97B50;
    private static final int FAT = 0xFFEDE0A6;
    private static final int FAT_SPECK = 0xFFD9C37C;
    private static final int HOVER = 0x50FFFFFF;

    /**
     * Set from a left press on the grid until the next release, and drags only scrape while it is
     * set.
     */
    private boolean scraping;
    /**
     * lastX and lastY hold the last cell sent in the current stroke, and -1 matches no real cell.
     */
    private int lastX = -1;
    private int lastY = -1;

    public ScrapingScreen(ScrapingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 194);
        this.inventoryLabelY = 101;
    }

    // Menu data: 0..11 are the fat bitmask rows, 12 the tear count, 13 the width, 14 the height.
    private int width() {
        return this.menu.data(ScrapingMenu.DATA_WIDTH);
    }

    private int height() {
        return this.menu.data(ScrapingMenu.DATA_HEIGHT);
    }

    private int[] cellAt(double mouseX, double mouseY) {
        // Math.floor is used instead of a plain int cast so that points left of or above the grid
        // map to negative cells. For example, a point 3 pixels left of the grid gives -0.3, which
        // floors to -1 and is rejected, whereas a cast would round it to column 0.
        int cellX = (int) Math.floor((mouseX - this.leftPos - HIDE_X) / CELL);
        int cellY = (int) Math.floor((mouseY - this.topPos - HIDE_Y) / CELL);
        // When the width or height is 0, no point lands on a cell, so clicks fall through to the
        // container.
        if (cellX < 0 || cellY < 0 || cellX >= this.width() || cellY >= this.height()) {
            return null;
        }
        return new int[]{cellX, cellY};
    }

    private void scrapeAt(double mouseX, double mouseY) {
        int[] cell = this.cellAt(mouseX, mouseY);
        // Staying inside one cell sends a single payload. Moving off the grid keeps the last cell,
        // so coming back to that same cell does not send it again.
        if (cell == null || (cell[0] == this.lastX && cell[1] == this.lastY)) {
            return;
        }
        this.lastX = cell[0];
        this.lastY = cell[1];
        ClientPlayNetworking.send(new ScrapePayload(cell[0], cell[1]));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only a left press that lands on a cell starts a stroke; any other click goes on to the
        // normal slot handling.
        if (event.button() == 0 && this.cellAt(event.x(), event.y()) != null) {
            this.scraping = true;
            // Clearing the last cell makes sure the first cell of a new stroke is sent, even if it
            // is where the previous stroke ended.
            this.lastX = -1;
            this.lastY = -1;
            this.scrapeAt(event.x(), event.y());
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // A drag that leaves the grid keeps the stroke alive; scrapeAt simply sends nothing until
        // the pointer returns to a cell.
        if (this.scraping) {
            this.scrapeAt(event.x(), event.y());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (this.scraping) {
            this.scraping = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int px = this.leftPos;
        int py = this.topPos;

        // The three fills make a bevel: dark under everything, light inset by one pixel on the
        // right and bottom, then grey inset on all sides. This leaves light edges on the top and
        // left and dark edges on the right and bottom.
        graphics.fill(px, py, px + this.imageWidth, py + this.imageHeight, BORDER_DARK);
        graphics.fill(px, py, px + this.imageWidth - 1, py + this.imageHeight - 1, BORDER_LIGHT);
        graphics.fill(px + 1, py + 1, px + this.imageWidth - 1, py + this.imageHeight - 1, BACKGROUND);

        DrawingTableScreen.slot(graphics, px + ScrapingMenu.SLOT_X - 1, py + ScrapingMenu.SLOT_Y - 1);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                DrawingTableScreen.slot(graphics, px + ScrapingMenu.INVENTORY_X + col * 18 - 1,
                        py + ScrapingMenu.INVENTORY_Y + row * 18 - 1);
            }
        }
        // The hotbar frames sit 57 pixels below the inventory origin, below the three main rows
        // whose frames start at -1, 17 and 35.
        for (int col = 0; col < 9; col++) {
            DrawingTableScreen.slot(graphics, px + ScrapingMenu.INVENTORY_X + col * 18 - 1,
                    py + ScrapingMenu.INVENTORY_Y + 57);
        }

        int width = this.width();
        int height = this.height();
        // With no hide loaded, only the panel and slots are drawn, and the label shows the hint
        // instead.
        if (width == 0 || height == 0) {
            return;
        }

        int hx = px + HIDE_X;
        int hy = py + HIDE_Y;
        // This fill is one pixel larger than the grid on every side, so the cells drawn over it
        // leave a dark border.
        graphics.fill(hx - 1, hy - 1, hx + width * CELL + 1, hy + height * CELL + 1, BORDER_DARK);

        for (int cy = 0; cy < height; cy++) {
            int row = this.menu.data(cy);
            for (int cx = 0; cx < width; cx++) {
                // Bit cx of row cy marks fat. For example, a row value of 0b101 marks columns 0
                // and 2.
                boolean fat = (row & (1 << cx)) != 0;
                int tx = hx + cx * CELL;
                int ty = hy + cy * CELL;
                graphics.fill(tx, ty, tx + CELL, ty + CELL, fat ? FAT : HIDE);
                // The bottom pixel row of each cell is redrawn in a darker shade as a separating
                // line.
                graphics.fill(tx, ty + CELL - 1, tx + CELL, ty + CELL, fat ? FAT_SPECK : HIDE_LINE);
                // Specks appear only on fat cells where cx + cy is even, which gives a
                // checkerboard pattern.
                if (fat && (cx + cy) % 2 == 0) {
                    graphics.fill(tx + 3, ty + 3, tx + 5, ty + 5, FAT_SPECK);
                }
            }
        }

        // The translucent hover square is drawn after the cells so that it tints them.
        int[] hovered = this.cellAt(mouseX, mouseY);
        if (hovered != null) {
            int tx = hx + hovered[0] * CELL;
            int ty = hy + hovered[1] * CELL;
            graphics.fill(tx, ty, tx + CELL, ty + CELL, HOVER);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);

        // The hint is shown when the width is 0; otherwise the tear count from menu data is shown.
        Component info = this.width() == 0
                ? Component.translatable("gui.blacksmithcraft.scrape_hint")
                : Component.translatable("gui.blacksmithcraft.tears", this.menu.data(ScrapingMenu.DATA_TEARS));
        // Right-aligned 8 pixels in from the panel's right edge, on the same line as the title.
        graphics.text(this.font, info, this.imageWidth - 8 - this.font.width(info), this.titleLabelY, 0xFF404040, false);
    }
}

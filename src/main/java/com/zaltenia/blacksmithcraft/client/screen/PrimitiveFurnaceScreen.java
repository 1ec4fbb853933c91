/*
 * Draws the furnace's GUI texture and lays live gauges over it, read from the menu's data slots: a
 * progress arrow, a fuel flame strip, vertical crucible and heat bars, and a lava bar whenever the
 * lava capacity slot is above zero. ratio() turns a value slot and a maximum slot into a fraction,
 * and fillBar() draws that fraction from the bottom up. hasLavaTank() gates both the lava bar and
 * its tooltip. The labels add the temperature, and tooltips over the bars show the raw values next
 * to their maxima.
 */
package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceBlockEntity;
import com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * Furnace screen: temperature, fuel, progress, the crucible and heat gauges, and the lava tank
 * when present.
 */
public class PrimitiveFurnaceScreen extends AbstractContainerScreen<PrimitiveFurnaceMenu> {
    private static final Identifier TEXTURE = Blacksmithcraft.id("textures/gui/container/primitive_furnace.png");
    /**
     * All positions are offsets from the screen's top-left corner; the three bars share BAR_Y,
     * BAR_W and BAR_H and differ only in x.
     */
    private static final int ARROW_X = 85;
    private static final int ARROW_Y = 39;
    private static final int ARROW_W = 22;
    private static final int ARROW_H = 6;
    private static final int FLAME_X = 37;
    private static final int FLAME_Y = 62;
    private static final int FLAME_W = 14;
    private static final int CRUCIBLE_BAR_X = 137;
    private static final int THERMO_X = 155;
    private static final int LAVA_BAR_X = 146;
    private static final int BAR_Y = 17;
    private static final int BAR_W = 6;
    private static final int BAR_H = 54;
    private static final int MOLTEN_COLOR = 0xFFE8641E;
    private static final int HEAT_COLOR = 0xFFD8341A;
    private static final int LAVA_COLOR = 0xFFFF8A1C;
    private static final int GAUGE_FRAME = 0xFF373737;
    private static final int GAUGE_INSIDE = 0xFF8B8B8B;

    public PrimitiveFurnaceScreen(PrimitiveFurnaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // Centres the title across the screen's width.
        this.titleLabelX = (this.imageWidth - this.font.width(this.title)) / 2;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = this.leftPos;
        int y = this.topPos;
        // Copies an imageWidth × imageHeight region from the top-left of the 256 × 256 texture
        // sheet.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0.0f, 0.0f,
                this.imageWidth, this.imageHeight, 256, 256);

        int progress = 0;
        // The arrow shows whichever of the six progress values from DATA_PROGRESS is furthest
        // along. Each is a percent, so 50 gives 11 of 22 pixels.
        for (int i = 0; i < 6; i++) {
            progress = Math.max(progress, this.menu.data(PrimitiveFurnaceBlockEntity.DATA_PROGRESS + i));
        }
        // Integer division rounds down, so 99 percent gives 21 of the 22 pixels.
        graphics.fill(x + ARROW_X, y + ARROW_Y,
                x + ARROW_X + (ARROW_W * progress) / 100, y + ARROW_Y + ARROW_H, 0xFFF0F0F0);
        int litTotal = this.menu.data(PrimitiveFurnaceBlockEntity.DATA_LIT_TOTAL);
        int litRemaining = this.menu.data(PrimitiveFurnaceBlockEntity.DATA_LIT_REMAINING);
        // Both values have to be positive, since a zero total would divide by zero. The width is
        // at least 1 so that nearly spent fuel still shows: 5 of 100 left gives 14 * 5 / 100 = 0,
        // which is raised to 1.
        if (litRemaining > 0 && litTotal > 0) {
            int width = Math.max(1, (FLAME_W * litRemaining) / litTotal);
            graphics.fill(x + FLAME_X, y + FLAME_Y, x + FLAME_X + width, y + FLAME_Y + 2, 0xFFFF9A2E);
        }
        // ratio() is given raw slot indices as value and maximum, so these numbers have to follow
        // the block entity's data layout.
        fillBar(graphics, x + CRUCIBLE_BAR_X, y + BAR_Y, ratio(4, 5), MOLTEN_COLOR);
        fillBar(graphics, x + THERMO_X, y + BAR_Y, ratio(0, 3), HEAT_COLOR);
        if (hasLavaTank()) {
            // Three layers frame the lava bar. The dark fill starts one pixel outside it. The
            // white fill is one pixel wider and taller than the inside, so it shows along the
            // right and bottom. The grey inside goes on last, before the level itself.
            graphics.fill(x + LAVA_BAR_X - 1, y + BAR_Y - 1,
                    x + LAVA_BAR_X + BAR_W + 1, y + BAR_Y + BAR_H + 1, GAUGE_FRAME);
            graphics.fill(x + LAVA_BAR_X, y + BAR_Y,
                    x + LAVA_BAR_X + BAR_W + 1, y + BAR_Y + BAR_H + 1, 0xFFFFFFFF);
            graphics.fill(x + LAVA_BAR_X, y + BAR_Y,
                    x + LAVA_BAR_X + BAR_W, y + BAR_Y + BAR_H, GAUGE_INSIDE);
            fillBar(graphics, x + LAVA_BAR_X, y + BAR_Y, ratio(12, 13), LAVA_COLOR);
        }
    }

    private boolean hasLavaTank() {
        return this.menu.data(PrimitiveFurnaceBlockEntity.DATA_LAVA_CAPACITY) > 0;
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // super draws the title and the inventory label; the temperature line goes at 8, 22 in
        // screen-relative coordinates.
        super.extractLabels(graphics, mouseX, mouseY);
        Component temperature = Component.translatable("gui.blacksmithcraft.temperature",
                this.menu.data(PrimitiveFurnaceBlockEntity.DATA_TEMPERATURE));
        graphics.text(this.font, temperature, 8, 22, 0xFF404040, false);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        // isHovering takes positions relative to the screen's corner. The else-if chain sets at
        // most one tooltip, and the lava area counts only while a tank exists.
        if (isHovering(CRUCIBLE_BAR_X, BAR_Y, BAR_W, BAR_H, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.translatable(
                    "gui.blacksmithcraft.crucible_fill",
                    this.menu.data(PrimitiveFurnaceBlockEntity.DATA_CRUCIBLE_MB),
                    this.menu.data(PrimitiveFurnaceBlockEntity.DATA_CRUCIBLE_CAPACITY)), mouseX, mouseY);
        } else if (hasLavaTank() && isHovering(LAVA_BAR_X, BAR_Y, BAR_W, BAR_H, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.translatable(
                    "status.blacksmithcraft.lava_amount",
                    this.menu.data(PrimitiveFurnaceBlockEntity.DATA_LAVA_MB),
                    this.menu.data(PrimitiveFurnaceBlockEntity.DATA_LAVA_CAPACITY)), mouseX, mouseY);
        } else if (isHovering(THERMO_X, BAR_Y, BAR_W, BAR_H, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, Component.translatable(
                    "gui.blacksmithcraft.temperature_of",
                    this.menu.data(PrimitiveFurnaceBlockEntity.DATA_TEMPERATURE),
                    this.menu.data(PrimitiveFurnaceBlockEntity.DATA_MAX_TEMPERATURE)), mouseX, mouseY);
        }
    }

    private float ratio(int valueIndex, int maxIndex) {
        int max = this.menu.data(maxIndex);
        // A zero or negative maximum gives an empty bar instead of a division by it. The result is
        // capped at 1, so a value above its maximum just fills the bar.
        if (max <= 0) return 0.0f;
        return Math.min(1.0f, (float) this.menu.data(valueIndex) / max);
    }

    private static void fillBar(GuiGraphicsExtractor graphics, int x, int y, float ratio, int color) {
        // Rounds to the nearest pixel and grows up from the bottom: a ratio of 0.75 gives 40.5,
        // which rounds to 41 of the 54 pixels, and a height of 0 draws nothing.
        int height = Math.round(BAR_H * ratio);
        if (height > 0) graphics.fill(x, y + BAR_H - height, x + BAR_W, y + BAR_H, color);
    }
}

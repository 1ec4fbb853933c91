/*
 * Draws the shaping grid and the material's list of shapes from the menu's removed-cell bitmask
 * and material, and turns left clicks into network messages. Bit n of menu.removed() stands for
 * cell n, numbered row by row as row * 5 + column. Every method here reads that mask to decide
 * which cells are holes, which shapes match and which are still reachable. A click on an intact
 * cell sends its index, and the finish button sends -1. A click on a list icon only pins or unpins
 * that shape on this screen. The finish button's state, the target overlay and the counter are all
 * worked out again from the mask on each frame.
 */
package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.forge.shaping.GridShapingMenu;
import com.zaltenia.blacksmithcraft.forge.shaping.ShapingData;
import com.zaltenia.blacksmithcraft.forge.shaping.ShapingMaterial;
import com.zaltenia.blacksmithcraft.forge.shaping.ShapingRecipe;
import com.zaltenia.blacksmithcraft.network.ShapeCellPayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * The shaping grid: a 5×5 grid where clicking a cell removes it, plus the list of shapes the
 * material can be shaped into.
 */
public class GridShapingScreen extends AbstractContainerScreen<GridShapingMenu> {
    /**
     * Five by five gives 25 cells, so every cell index from 0 to 24 fits as one bit of the int
     * mask.
     */
    private static final int GRID = 5;
    private static final int CELL = 24;
    /**
     * GRID_X, GRID_Y and LIST_X are offsets from the screen's top-left corner; with 24-pixel cells
     * the grid spans 120 pixels each way from GRID_X and GRID_Y.
     */
    private static final int GRID_X = 14;
    private static final int GRID_Y = 22;
    private static final int LIST_X = 148;

    private static final int BACKGROUND = 0xFF3B2E26;
    private static final int PANEL = 0xFF2A211C;
    private static final int BORDER_LIGHT = 0xFF8A6A3E;
    private static final int BORDER_DARK = 0xFF1A1411;
    private static final int HOLE = 0xFF15110E;
    private static final int HOVER = 0xFFF0D080;
    private static final int TEXT = 0xFFEADBC0;
    private static final int TEXT_DIM = 0xFF8C7C66;
    private static final int TARGET = 0xA04A78D8;
    private static final int TARGET_SOLID = 0xFF4A78D8;

    /** The shape the player has pinned by clicking it in the list, or -1. */
    private int pinned = -1;

    private Button finish;

    public GridShapingScreen(GridShapingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 214, 200);
    }

    @Override
    protected void init() {
        // super.init() sets leftPos and topPos, which the button bounds below read, so it has to
        // run first. The button's bottom lines up with the grid's: its top is GRID_Y + 5 * 24 - 20
        // = 122 pixels down and it is 20 tall. Pressing it sends -1 in place of a cell index.
        super.init();
        /* The result button stays disabled until the shape matches a recipe. */
        finish = addRenderableWidget(Button.builder(
                        Component.translatable("gui.blacksmithcraft.shaping_finish"),
                        b -> ClientPlayNetworking.send(new ShapeCellPayload(-1)))
                .bounds(leftPos + LIST_X - 4, topPos + GRID_Y + GRID * CELL - 20, 60, 20)
                .build());
    }

    /** The recipe the piece just became, or null if it matches none. */
    private ShapingRecipe matched() {
        // Reads the mask once and returns the first recipe, in list order, that matches() accepts;
        // extractBackground calls this on every frame to decide whether the finish button is
        // active.
        int removed = menu.removed();
        return ShapingData.recipes(menu.material()).stream()
                .filter(recipe -> recipe.matches(removed))
                .findFirst()
                .orElse(null);
    }

    /** The grid cell under the cursor, or -1. */
    private int cellAt(double mouseX, double mouseY) {
        // Math.floor matters for points left of or above the grid: a plain int cast would turn
        // -0.5 into 0 and count that pixel as column 0. For example, 10 pixels right and 30 pixels
        // down into the grid gives column 0, row 1, so cell 5.
        int col = (int) Math.floor((mouseX - leftPos - GRID_X) / CELL);
        int row = (int) Math.floor((mouseY - topPos - GRID_Y) / CELL);
        if (col < 0 || row < 0 || col >= GRID || row >= GRID) return -1;
        return row * GRID + col;
    }

    /** The list entry under the cursor, or -1. Three to a row. */
    private int listAt(double mouseX, double mouseY) {
        // Icons are 16 pixels square on an 18-pixel column pitch and a 20-pixel row pitch, so the
        // gaps between icons return -1. Entry 4, for example, is column 1, row 1: 18 pixels right
        // of and 20 pixels below the list origin.
        int lx = leftPos + LIST_X;
        int ly = topPos + GRID_Y;
        int count = ShapingData.recipes(menu.material()).size();
        for (int i = 0; i < count; i++) {
            int ix = lx + (i % 3) * 18;
            int iy = ly + (i / 3) * 20;
            if (mouseX >= ix && mouseX < ix + 16 && mouseY >= iy && mouseY < iy + 16) return i;
        }
        return -1;
    }

    /** The recipe whose shape is currently shown as the target: hovered, pinned, or unambiguous. */
    private ShapingRecipe shown(int mouseX, int mouseY) {
        // Hovering beats pinning. A pin counts only while its index is inside the current list and
        // the piece can still reach that shape. Without a usable pin, null comes back whenever no
        // shape, or more than one, is still reachable.
        List<ShapingRecipe> recipes = ShapingData.recipes(menu.material());
        int hovered = listAt(mouseX, mouseY);
        if (hovered >= 0) return recipes.get(hovered);
        if (pinned >= 0 && pinned < recipes.size()
                && recipes.get(pinned).reachable(menu.removed())) return recipes.get(pinned);
        /* A shape is shown on its own only when the piece can still only become that shape. */
        List<ShapingRecipe> possible = recipes.stream()
                .filter(r -> r.reachable(menu.removed())).toList();
        return possible.size() == 1 ? possible.get(0) : null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The list is checked first, and a left click there is consumed: clicking the pinned entry
        // again clears the pin, and clicking another entry moves the pin to it.
        int listed = listAt(event.x(), event.y());
        if (event.button() == 0 && listed >= 0) {
            pinned = pinned == listed ? -1 : listed;
            return true;
        }
        int cell = cellAt(event.x(), event.y());
        // Only a left click on an intact cell sends anything; a click on a hole, whose bit is
        // already set, falls through to the container's own handling.
        if (event.button() == 0 && cell >= 0 && (menu.removed() & (1 << cell)) == 0) {
            ClientPlayNetworking.send(new ShapeCellPayload(cell));
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // finish stays null until init() has run; the button is enabled only while the current
        // mask matches some recipe.
        if (finish != null) finish.active = matched() != null;

        int x = leftPos;
        int y = topPos;
        bevel(graphics, x, y, imageWidth, imageHeight, BACKGROUND);

        /* The metal's colour, from the material. */
        int color = 0xFF000000 | ShapingData.material(menu.material())
                .map(ShapingMaterial::color).orElse(0x808080);
        // The mask is read once here, so the grid and the list below agree with each other within
        // a frame.
        int removed = menu.removed();
        int hovered = cellAt(mouseX, mouseY);
        ShapingRecipe target = shown(mouseX, mouseY);

        // The dark border reaches 2 pixels past the 120-pixel grid on every side.
        graphics.fill(x + GRID_X - 2, y + GRID_Y - 2,
                x + GRID_X + GRID * CELL + 2, y + GRID_Y + GRID * CELL + 2, BORDER_DARK);
        for (int cell = 0; cell < GRID * GRID; cell++) {
            int cx = x + GRID_X + (cell % GRID) * CELL;
            int cy = y + GRID_Y + (cell / GRID) * CELL;
            // A removed cell is drawn as a flat hole and gets no target mark and no hover outline.
            if ((removed & (1 << cell)) != 0) {
                graphics.fill(cx, cy, cx + CELL, cy + CELL, HOLE);
                continue;
            }
            // Three layered fills bevel each cell. The darker full square (colour × 0.55) stays
            // visible only along the right and bottom edges. The lighter square (× 1.25), one
            // pixel shorter, shows only along the top and left. The base colour fills the inside.
            graphics.fill(cx, cy, cx + CELL, cy + CELL, shade(color, 0.55f));
            graphics.fill(cx, cy, cx + CELL - 1, cy + CELL - 1, shade(color, 1.25f));
            graphics.fill(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, color);
            /* The target shape: still to be removed, so translucent. */
            if (target != null && (target.removedMask() & (1 << cell)) != 0) {
                // Inset by 3 pixels on each side, so the cell's bevel stays visible around the
                // 18-pixel mark.
                graphics.fill(cx + 3, cy + 3, cx + CELL - 3, cy + CELL - 3, TARGET);
            }
            if (cell == hovered) outline(graphics, cx, cy, CELL, HOVER);
        }

        /* The shapes of this material. */
        int lx = x + LIST_X;
        int ly = y + GRID_Y;
        // The panel starts 4 pixels up and left of the first icon and is 60 by 102, the same width
        // as the finish button, which sits at the same x.
        bevel(graphics, lx - 4, ly - 4, 60, 102, PANEL);
        List<ShapingRecipe> recipes = ShapingData.recipes(menu.material());
        int index = 0;
        for (ShapingRecipe recipe : recipes) {
            boolean possible = recipe.reachable(removed);
            // The icon is built from the recipe's result id looked up in the item registry.
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(recipe.result()));
            int ix = lx + (index % 3) * 18;
            int iy = ly + (index / 3) * 20;
            graphics.item(stack, ix, iy);
            // A matching shape always gets the light outline, even when it is pinned; the blue
            // pinned outline shows only on a pinned entry that does not match.
            if (recipe.matches(removed)) {
                /* The shape is here: it can be taken out. */
                outline(graphics, ix - 1, iy - 1, 18, HOVER);
            } else if (index == pinned) {
                outline(graphics, ix - 1, iy - 1, 18, TARGET_SOLID);
            }
            // The dimming covers only the 16-pixel icon; the outline lies one pixel outside it and
            // stays undimmed.
            if (!possible) graphics.fill(ix, iy, ix + 16, iy + 16, 0xB0201814);
            index++;
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Label positions are relative to the screen's top-left corner, unlike the background
        // drawing, which adds leftPos and topPos itself.
        graphics.text(this.font, this.title, 12, 8, TEXT, true);
        /* Above the list it names. */
        Component possible = Component.translatable("gui.blacksmithcraft.shaping_possible");
        graphics.text(this.font, possible, LIST_X - 2, 8, TEXT_DIM, true);

        /* The hint, wrapped and below both panels. */
        Component hint = Component.translatable(
                "gui.blacksmithcraft.shaping_hint." + menu.material().getPath());
        // The hint's key ends with the path of the material's id. The text starts 8 pixels below
        // the grid (22 + 120 + 8 = 150) and wraps at 214 - 28 + 4 = 190 pixels.
        graphics.textWithWordWrap(font, hint, 12, GRID_Y + GRID * CELL + 8, imageWidth - 28 + 4, TEXT_DIM);

        /* The legend for the target colour. */
        ShapingRecipe target = shown(mouseX, mouseY);
        // The 7-pixel swatch beside the legend text uses the solid target colour and starts one
        // pixel below the text's top at y 182.
        int legendY = 182;
        graphics.fill(12, legendY + 1, 19, legendY + 8, TARGET_SOLID);
        graphics.text(this.font, Component.translatable("gui.blacksmithcraft.shaping_legend"), 23, legendY, TEXT_DIM, true);

        if (target != null) {
            // needed counts the cells the target shape removes, and done counts those already
            // removed; a 6-cell target with 4 holes made gives done 4 of needed 6. The counter is
            // right-aligned 14 pixels from the screen's right edge.
            int needed = Integer.bitCount(target.removedMask());
            int done = Integer.bitCount(target.removedMask() & menu.removed());
            Component counter = Component.translatable(
                    "gui.blacksmithcraft.shaping_counter", done, needed);
            graphics.text(this.font, counter,
                    imageWidth - 14 - this.font.width(counter), legendY, TEXT, true);
        }
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Repeats listAt's hit test, with the same 18 by 20 pitch and 16-pixel icons, so the
        // tooltip names the hovered shape's result item.
        super.extractTooltip(graphics, mouseX, mouseY);
        int lx = leftPos + LIST_X;
        int ly = topPos + GRID_Y;
        List<ShapingRecipe> recipes = ShapingData.recipes(menu.material());
        for (int i = 0; i < recipes.size(); i++) {
            int ix = lx + (i % 3) * 18;
            int iy = ly + (i / 3) * 20;
            if (mouseX >= ix && mouseX < ix + 16 && mouseY >= iy && mouseY < iy + 16) {
                ItemStack stack = new ItemStack(
                        BuiltInRegistries.ITEM.getValue(recipes.get(i).result()));
                graphics.setTooltipForNextFrame(this.font, stack.getHoverName(), mouseX, mouseY);
            }
        }
    }

    private static void bevel(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int fill) {
        // The dark fill stays visible only along the right and bottom edges, and the light fill,
        // one pixel shorter, only along the top and left. The given fill colour covers the rest.
        graphics.fill(x, y, x + width, y + height, BORDER_DARK);
        graphics.fill(x, y, x + width - 1, y + height - 1, BORDER_LIGHT);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, fill);
    }

    private static void outline(GuiGraphicsExtractor graphics, int x, int y, int size, int color) {
        // Four one-pixel strips: top, bottom, left and right. Drawn at ix - 1 with size 18, they
        // frame a 16-pixel icon.
        graphics.fill(x, y, x + size, y + 1, color);
        graphics.fill(x, y + size - 1, x + size, y + size, color);
        graphics.fill(x, y, x + 1, y + size, color);
        graphics.fill(x + size - 1, y, x + size, y + size, color);
    }

    /** Darkens or lightens an opaque ARGB colour by a factor. */
    private static int shade(int argb, float factor) {
        // Each channel is scaled and capped at 255, and alpha is forced opaque. A channel of 128
        // becomes 160 with a factor of 1.25 and 70 with 0.55, after truncation.
        int r = Math.min(255, (int) (((argb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((argb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((argb & 0xFF) * factor));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}

/*
 * Draws a box just below the crosshair with the targeted block's name and the status lines its
 * block entity supplies. register adds extract as a HUD element, which rechecks the hit result
 * each call. The box shows only when a level is loaded, no screen is open, the GUI is visible and
 * the block entity is a StatusProvider.
 */
package com.zaltenia.blacksmithcraft.client.render;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.StatusProvider;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** A HUD panel showing the targeted block's name and its {@link StatusProvider} lines. */
public final class StatusHud {
    private static final int PADDING = 4;
    /**
     * Vertical distance between text rows.
     */
    private static final int LINE = 10;
    /**
     * Colours are ARGB; the background's alpha leaves it partly see-through.
     */
    private static final int BACKGROUND = 0xB0101014;
    private static final int BORDER = 0xFF6A4A2A;
    private static final int TITLE = 0xFFF0C080;
    private static final int TEXT = 0xFFE0E0E0;

    private StatusHud() {}

    public static void register() {
        // The element is added after those already registered.
        HudElementRegistry.addLast(Blacksmithcraft.id("block_status"), StatusHud::extract);
    }

    private static void extract(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.screen != null || minecraft.options.hideGui) return;
        // Misses and entity hits return without drawing.
        if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        BlockEntity entity = minecraft.level.getBlockEntity(hit.getBlockPos());
        if (!(entity instanceof StatusProvider provider)) return;

        Component title = entity.getBlockState().getBlock().getName();
        List<Component> lines = provider.statusLines();
        int width = minecraft.font.width(title);
        for (Component line : lines) width = Math.max(width, minecraft.font.width(line));
        // The box is the widest of the title and lines plus padding on both sides.
        int boxWidth = width + PADDING * 2;
        // One row for the title plus one per line, less one pixel: two lines give 8 + 30 - 1 = 37.
        int boxHeight = PADDING * 2 + LINE * (lines.size() + 1) - 1;
        int x = (graphics.guiWidth() - boxWidth) / 2;
        // The box is centred horizontally, with its top 14 pixels below the screen's vertical
        // middle.
        int y = graphics.guiHeight() / 2 + 14;

        // A fill one pixel larger on each side is covered by the background, leaving a one-pixel
        // frame.
        graphics.fill(x - 1, y - 1, x + boxWidth + 1, y + boxHeight + 1, BORDER);
        graphics.fill(x, y, x + boxWidth, y + boxHeight, BACKGROUND);
        graphics.text(minecraft.font, title, x + PADDING, y + PADDING, TITLE, true);
        for (int i = 0; i < lines.size(); i++) {
            // Line i sits i + 1 rows below the title's row.
            graphics.text(minecraft.font, lines.get(i), x + PADDING, y + PADDING + LINE * (i + 1), TEXT, true);
        }
    }
}

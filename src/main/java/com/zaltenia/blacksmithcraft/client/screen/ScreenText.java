package com.zaltenia.blacksmithcraft.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * Small GUI text and framing helpers.
 */
public final class ScreenText {
    /** Colour of the selection frame. */
    public static final int SELECTED = 0xFFF0C040;

    private ScreenText() {
    }

    /**
     * Draws a one-pixel frame around a widget in the selection colour.
     */
    public static void frame(GuiGraphicsExtractor graphics, AbstractWidget widget) {
        graphics.outline(widget.getX() - 1, widget.getY() - 1,
                widget.getWidth() + 2, widget.getHeight() + 2, SELECTED);
    }

    /** Pixel height a paragraph of {@code text} occupies when wrapped to {@code width}. */
    public static int height(Font font, Component text, int width) {
        return font.split(text, width).size() * font.lineHeight;
    }
}

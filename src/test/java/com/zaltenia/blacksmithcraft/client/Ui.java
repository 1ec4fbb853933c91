/*
 * Turns test calls into the client's own mouse, key and text events on the open screen, and reads
 * back widgets, the container's panel corner and a frame's text. Every method acts on whatever
 * screen Minecraft has open at the time, so a call with no screen open fails on a null screen. The
 * clicks and drags go through Minecraft's input methods, so each event reaches the screen the same
 * way real input would.
 */
package com.zaltenia.blacksmithcraft.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/** The player's hand on the client: clicks, drags and typing into the open screen. */
final class Ui {
    private Ui() {}

    /**
     * Returns the open screen's children of the given type, in the screen's own order; tests index
     * buttons by that order.
     */
    static <T> List<T> widgets(Class<T> type) {
        return Minecraft.getInstance().screen.children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The widget whose label reads text. */
    static AbstractWidget widget(String text) {
        // The first widget whose label text matches wins; the error lists every label on the
        // screen, to show what was there.
        return widgets(AbstractWidget.class).stream().filter(w -> w.getMessage().getString().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget " + text + " in " + widgets(AbstractWidget.class).stream()
                        .map(w -> w.getMessage().getString()).toList()));
    }

    /**
     * Clicks the middle of the widget; for example, x 10 and width 20 give x 20.0.
     */
    static void click(AbstractWidget widget) {
        click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    /**
     * Presses and then releases at the same point, so the screen receives a full click.
     */
    static void click(double x, double y, int button) {
        Minecraft.getInstance().clickMouse(new MouseButtonEvent(x, y, button));
        // Without the release, the screen would still see the button as held for later events.
        Minecraft.getInstance().releaseMouse(new MouseButtonEvent(x, y, button));
    }

    /**
     * Presses at the start, moves in steps no longer than 2 pixels, and releases at the end point.
     */
    static void drag(double x0, double y0, double x1, double y1) {
        Minecraft mc = Minecraft.getInstance();
        mc.clickMouse(new MouseButtonEvent(x0, y0, 0));
        // A moving mouse reports every few pixels.
        int steps = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / 2);
        // Each step sends its absolute position and the per-step delta; a 32-pixel stroke gives 16
        // steps of 2 pixels, and a zero-length drag gives 0 steps, a bare press and release.
        for (int i = 1; i <= steps; i++) {
            mc.dragMouse(new MouseButtonEvent(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0),
                    (x1 - x0) / steps, (y1 - y0) / steps);
        }
        // The release is sent at the end point.
        mc.releaseMouse(new MouseButtonEvent(x1, y1, 0));
    }

    /**
     * Presses and then releases the key, as a single keystroke.
     */
    static void key(int key) {
        Minecraft.getInstance().pressKey(new KeyEvent(key));
        Minecraft.getInstance().releaseKey(new KeyEvent(key));
    }

    /** Clears the box and types text into it. */
    static void type(EditBox box, String text) {
        // Clicking the box first gives it focus, so the keys and characters that follow go to it.
        click(box);
        // Sends key 269 once, then key 259 as many times as the box has characters; for example, a
        // box holding "100" gets three presses.
        key(269);
        for (int i = box.getValue().length(); i > 0; i--) key(259);
        // Each character of the text is typed as its own character event.
        text.chars().forEach(c -> Minecraft.getInstance().typeChar(new CharacterEvent((char) c)));
    }

    /** The open container screen's top-left corner, where its panel is drawn. */
    static int[] origin() {
        // Reads leftPos and topPos from AbstractContainerScreen by reflection.
        try {
            // An AssertionError results if either field is not found.
            java.lang.reflect.Field left = AbstractContainerScreen.class.getDeclaredField("leftPos");
            java.lang.reflect.Field top = AbstractContainerScreen.class.getDeclaredField("topPos");
            left.setAccessible(true);
            top.setAccessible(true);
            // A screen that is not an AbstractContainerScreen makes getInt throw
            // IllegalArgumentException, which this method does not catch.
            Object screen = Minecraft.getInstance().screen;
            return new int[] {left.getInt(screen), top.getInt(screen)};
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Draws one frame of the open screen with the mouse at the given point and returns that
     * frame's texts; tooltips and hover states follow that point.
     */
    static List<String> texts(int mouseX, int mouseY) {
        return Minecraft.getInstance().extractScreen(mouseX, mouseY).texts();
    }
}

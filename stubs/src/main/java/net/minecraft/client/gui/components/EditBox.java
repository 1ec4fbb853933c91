/** Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters while focused. */
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean editable = true;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public EditBox(Font font, int width, int height, Component message) {
        this(font, 0, 0, width, height, message);
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            cursorPos = value.length();
            changed();
        }
    }

    public String getValue() {
        return value;
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.clamp(pos, 0, value.length());
    }

    public void moveCursorToStart() {
        cursorPos = 0;
    }

    public void moveCursorToEnd() {
        cursorPos = value.length();
    }

    /**
     * Unlike the game, no selection is replaced and the inserted text is not stripped of
     * characters chat disallows.
     */
    public void insertText(String text) {
        String room = text.length() > maxLength - value.length()
                ? text.substring(0, Math.max(0, maxLength - value.length())) : text;
        String next = value.substring(0, cursorPos) + room + value.substring(cursorPos);
        if (filter.test(next)) {
            value = next;
            cursorPos += room.length();
            changed();
        }
    }

    public void deleteChars(int count) {
        if (value.isEmpty() || count == 0) {
            return;
        }
        int from = Math.min(cursorPos, cursorPos + count);
        int to = Math.max(cursorPos, cursorPos + count);
        from = Math.clamp(from, 0, value.length());
        to = Math.clamp(to, 0, value.length());
        if (from == to) {
            return;
        }
        String next = value.substring(0, from) + value.substring(to);
        if (filter.test(next)) {
            value = next;
            cursorPos = from;
            changed();
        }
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Uses fixed 6-pixel columns and ignores horizontal scroll, where the game measures the
        // shown text with the font.
        int column = (int) ((event.x() - getX() - 4) / Font.CHAR_WIDTH);
        setCursorPosition(column);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput()) {
            return false;
        }
        int codepoint = event.codepoint();
        if (codepoint < 32 || codepoint == 127 || codepoint == 167) {
            return false;
        }
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) {
            return false;
        }
        // Only these keys are handled: no Shift selection, word jumps, select-all or clipboard
        // shortcuts as in the game.
        switch (event.key()) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> setCursorPosition(cursorPos + 1);
            case 263 -> setCursorPosition(cursorPos - 1);
            case 268 -> moveCursorToStart();
            case 269 -> moveCursorToEnd();
            default -> {
                return false;
            }
        }
        return true;
    }
}

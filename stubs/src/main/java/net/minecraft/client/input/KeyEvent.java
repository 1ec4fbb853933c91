/** Stand-in for Minecraft's KeyEvent: a key press or release delivered to a screen. */
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public KeyEvent(int key) {
        this(key, 0, 0);
    }
}

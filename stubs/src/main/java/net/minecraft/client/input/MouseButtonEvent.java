/** Stand-in for Minecraft's MouseButtonEvent: a click at a gui position. */
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public MouseButtonEvent(double x, double y, int button) {
        this(x, y, new MouseButtonInfo(button, 0));
    }

    public int button() {
        return buttonInfo.button();
    }

    public boolean hasShiftDown() {
        return (buttonInfo.modifiers() & 1) != 0;
    }
}

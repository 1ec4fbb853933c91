/** Stand-in for Minecraft's client Options: only what Blacksmithcraft and the stand-in read. */
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    public boolean hideGui;
    public final KeyMapping keySprint =
            new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, KeyMapping.Category.MOVEMENT);
}

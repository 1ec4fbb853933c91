/** Stand-in for Minecraft's InteractionHand: only what Blacksmithcraft calls. */
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}

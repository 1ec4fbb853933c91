/** Stand-in for Minecraft's InsideBlockEffectType: only what Blacksmithcraft calls. */
package net.minecraft.world.entity;

public enum InsideBlockEffectType {
    EXTINGUISH
}

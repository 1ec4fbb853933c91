/** Stand-in for Minecraft's GameRule: only what Blacksmithcraft calls. */
package net.minecraft.world.level.gamerules;

/** A named game rule with its default value. */
public record GameRule<T>(String id, Class<T> type, T defaultValue) {
}

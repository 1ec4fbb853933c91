/** Stand-in for Minecraft's Orientation: only what Blacksmithcraft calls. */
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

/** Which way a neighbour update travels. */
public record Orientation(Direction front, Direction up) {
}

/** Stand-in for Minecraft's PlacedFeature: only what Blacksmithcraft calls. */
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.resources.Identifier;

/** A placed feature by name; placement itself is world generation, which the stand-in does not run. */
public record PlacedFeature(Identifier feature) {
}

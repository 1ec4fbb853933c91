/** Stand-in for Minecraft's BlockAndTintGetter: the block view a tint source reads. */
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;

public interface BlockAndTintGetter extends BlockGetter {
}

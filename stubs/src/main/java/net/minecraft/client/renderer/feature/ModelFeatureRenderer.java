/** Stand-in for Minecraft's ModelFeatureRenderer: only its nested types. */
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

public class ModelFeatureRenderer {
    /** The block-breaking overlay of a frame. */
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {
    }
}

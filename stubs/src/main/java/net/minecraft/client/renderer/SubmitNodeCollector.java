/** Stand-in for Minecraft's SubmitNodeCollector: where renderers submit what they draw. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface SubmitNodeCollector {
    void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer);

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    /** A collector that runs each submitted geometry at once and counts its vertices; nothing is drawn. */
    final class Recording implements SubmitNodeCollector {
        private final List<RenderType> renderTypes = new ArrayList<>();
        private int vertices;

        @Override
        public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
            // Runs the renderer at once on a copy of the last pose and only counts vertices,
            // whereas the game keeps the submission and draws it later.
            renderTypes.add(renderType);
            renderer.render(poseStack.last().copy(), new VertexConsumer() {
                @Override public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }
                @Override public VertexConsumer setColor(int argb) { return this; }
                @Override public VertexConsumer setUv(float u, float v) { return this; }
                @Override public VertexConsumer setOverlay(int overlay) { return this; }
                @Override public VertexConsumer setLight(int light) { return this; }
                @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
            });
        }

        public List<RenderType> renderTypes() {
            return Collections.unmodifiableList(renderTypes);
        }

        public int vertices() {
            return vertices;
        }
    }
}

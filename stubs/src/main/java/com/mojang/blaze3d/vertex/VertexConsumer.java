/** Stand-in for Blaze3D's VertexConsumer: only what Blacksmithcraft calls. */
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        org.joml.Vector3f v = pose.pose().transformPosition(x, y, z, new org.joml.Vector3f());
        return addVertex(v.x, v.y, v.z);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        // Minecraft normalizes the transformed normal, but this stub does not.
        org.joml.Vector3f v = pose.normal().transform(x, y, z, new org.joml.Vector3f());
        return setNormal(v.x, v.y, v.z);
    }
}

/*
 * Draws the belt between a shaft and its partner as two flat strips, one on each side of the
 * shaft. The strips run from this block's center toward the partner, with the part of the offset
 * along the shaft axis removed. submit chooses which shaft of a pair draws and works out the
 * directions. It then queues custom geometry whose callback calls band once per side. band builds
 * a two-sided quad, and vertex writes each corner.
 */
package com.zaltenia.blacksmithcraft.client.render.machine;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.steam.ShaftBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.RotatedPillarBlock;

import org.joml.Vector3f;

/**
 * Sabuk antara dua poros: dua lajur datar di kedua sisi poros, masing-masing
 * digambar bolak-balik, membentang dari poros ini ke poros pasangannya.
 */
final class BeltRenderer {
    private BeltRenderer() {}

    private static final Identifier TEXTURE = Blacksmithcraft.id("textures/block/machine/belt.png");

    /**
     * Distance of each strip from the block center along the sideways direction, in block units.
     */
    private static final float RADIUS = 0.19f;
    /**
     * Strip width measured along the shaft axis; band puts half of it on each side of the strip's
     * center line.
     */
    private static final float WIDTH = 0.3f;

    /** Sabuk digambar sekali, dari poros dengan posisi terendah. */
    static void submit(BlockPos pos, int light, PoseStack poseStack, SubmitNodeCollector submit) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || !(level.getBlockEntity(pos) instanceof ShaftBlockEntity shaft)) {
            return;
        }
        BlockPos partner = shaft.beltPartner(level);
        // A pair is drawn once, by the shaft whose packed position is not greater than its
        // partner's. A shaft paired with itself gets past this check, but its offset is zero, so
        // the length check below drops it.
        if (partner == null || pos.asLong() > partner.asLong()) {
            return;
        }
        Direction.Axis axis = shaft.getBlockState().getValue(RotatedPillarBlock.AXIS);
        // Unit vector along the shaft, e.g. (1, 0, 0) for axis X.
        var along = new Vector3f(axis == Direction.Axis.X ? 1f : 0f, axis == Direction.Axis.Y ? 1f : 0f,
                axis == Direction.Axis.Z ? 1f : 0f);
        var world = new Vector3f(
                partner.getX() - pos.getX(), partner.getY() - pos.getY(), partner.getZ() - pos.getZ());
        // Removes the offset's component along the shaft, so both strips lie in the plane the
        // shaft turns in; with axis X and offset (3, 4, 0) this leaves (0, 4, 0).
        world.sub(new Vector3f(along).mul(world.dot(along)));
        // A partner straight along the axis leaves a near-zero vector; the cross product below
        // would then be zero, and normalizing it gives NaN.
        if (world.lengthSquared() < 1.0e-4f) {
            return;
        }
        // Unit vector across both the shaft and the belt's run; (1, 0, 0) × (0, 4, 0) normalizes
        // to (0, 0, 1).
        var side = new Vector3f(along).cross(world).normalize();
        var bottom = new Vector3f(0.5f, 0.5f, 0.5f);
        var top = new Vector3f(bottom).add(world);

        submit.submitCustomGeometry(poseStack, RenderTypes.entitySolid(TEXTURE), (pose, buffer) -> {
            // sign is -1 then 1, giving one strip on each side, each with its normal facing
            // outward.
            for (int sign = -1; sign <= 1; sign += 2) {
                var offset = new Vector3f(side).mul(sign * RADIUS);
                band(pose, buffer, new Vector3f(bottom).add(offset), new Vector3f(top).add(offset), along,
                        new Vector3f(side).mul(sign), light);
            }
        });
    }

    private static void band(PoseStack.Pose pose, VertexConsumer buffer, Vector3f a, Vector3f b,
            Vector3f along, Vector3f normal, int light) {
        var lengthwise = new Vector3f(along).mul(WIDTH / 2f);
        var a0 = new Vector3f(a).sub(lengthwise);
        var a1 = new Vector3f(a).add(lengthwise);
        var b0 = new Vector3f(b).sub(lengthwise);
        var b1 = new Vector3f(b).add(lengthwise);

        // u runs across the width and v along the whole length, so a single copy of the texture is
        // stretched over the full belt.
        vertex(pose, buffer, a0, 0f, 0f, normal, light);
        vertex(pose, buffer, a1, 1f, 0f, normal, light);
        vertex(pose, buffer, b1, 1f, 1f, normal, light);
        vertex(pose, buffer, b0, 0f, 1f, normal, light);

        // The same corners in reverse order with a flipped normal make a back face, so each strip
        // shows from both sides.
        var back = new Vector3f(normal).negate();
        vertex(pose, buffer, b0, 0f, 1f, back, light);
        vertex(pose, buffer, b1, 1f, 1f, back, light);
        vertex(pose, buffer, a1, 1f, 0f, back, light);
        vertex(pose, buffer, a0, 0f, 0f, back, light);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer, Vector3f p, float u, float v,
            Vector3f normal, int light) {
        buffer.addVertex(pose, p.x, p.y, p.z)
                .setColor(0xFFFFFFFF)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, normal.x, normal.y, normal.z);
    }
}

/** Stand-in helper for Minecraft's block ray trace (BlockGetter.clip): walks the ray block by block. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

final class BlockRaycast {
    private BlockRaycast() {
    }

    /** Visits the blocks the segment passes through in order (3D DDA) and returns the first shape hit. */
    static BlockHitResult clip(BlockGetter level, ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        if (from.equals(to)) {
            return miss(from, to);
        }
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x);
        int endY = (int) Math.floor(to.y);
        int endZ = (int) Math.floor(to.z);
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? 1.0 - frac(from.x) : frac(from.x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? 1.0 - frac(from.y) : frac(from.y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? 1.0 - frac(from.z) : frac(from.z));
        // This 4096-step cap belongs to the stub; Minecraft's traversal runs to the end point, so
        // a longer ray here ends as a miss.
        for (int guard = 0; guard < 4096; guard++) {
            BlockHitResult hit = hitAt(level, context, new BlockPos(x, y, z), from, to);
            if (hit != null) {
                return hit;
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return miss(from, to);
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    private static BlockHitResult hitAt(BlockGetter level, ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = level.getBlockState(pos);
        // An empty collision context is used where Minecraft takes the one ClipContext holds, and
        // every mode but COLLIDER reads the outline shape.
        VoxelShape shape = context.block() == ClipContext.Block.COLLIDER
                ? state.getCollisionShape(level, pos, CollisionContext.empty())
                : state.getShape(level, pos, CollisionContext.empty());
        BlockHitResult hit = hitShape(shape, pos, from, to);
        // A fluid is tried only when the block shape misses, and as a full cube; Minecraft clips
        // the fluid's own shape as well and keeps whichever hit is nearer.
        if (hit == null && context.fluid().canPick(level.getFluidState(pos))) {
            hit = hitShape(net.minecraft.world.phys.shapes.Shapes.block(), pos, from, to);
        }
        return hit;
    }

    private static BlockHitResult hitShape(VoxelShape shape, BlockPos pos, Vec3 from, Vec3 to) {
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AABB box : shape.toAabbs()) {
            AABB moved = box.move(pos);
            var clip = moved.clip(from, to);
            if (clip.isPresent()) {
                double dist = clip.get().distanceToSqr(from);
                if (dist < bestDist) {
                    bestDist = dist;
                    Direction face = faceOf(moved, clip.get());
                    best = new BlockHitResult(clip.get(), face, pos, false);
                }
            } else if (moved.contains(from)) {
                return new BlockHitResult(from, Direction.getApproximateNearest(from.x - to.x, from.y - to.y, from.z - to.z), pos, true);
            }
        }
        return best;
    }

    private static Direction faceOf(AABB box, Vec3 point) {
        double eps = 1.0E-6;
        if (Math.abs(point.x - box.minX) < eps) return Direction.WEST;
        if (Math.abs(point.x - box.maxX) < eps) return Direction.EAST;
        if (Math.abs(point.y - box.minY) < eps) return Direction.DOWN;
        if (Math.abs(point.y - box.maxY) < eps) return Direction.UP;
        if (Math.abs(point.z - box.minZ) < eps) return Direction.NORTH;
        return Direction.SOUTH;
    }

    private static BlockHitResult miss(Vec3 from, Vec3 to) {
        Vec3 d = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getApproximateNearest(d.x, d.y, d.z), BlockPos.containing(to.x, to.y, to.z));
    }
}

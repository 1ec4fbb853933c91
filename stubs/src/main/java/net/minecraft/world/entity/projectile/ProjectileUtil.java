/** Stand-in for Minecraft's ProjectileUtil: only what Blacksmithcraft calls. */
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import org.jspecify.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The nearest entity (within maxDistanceSqr of from) whose box the segment from..to crosses. */
    public static @Nullable EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area,
                                                               Predicate<Entity> filter, double maxDistanceSqr) {
        return getEntityHitResult(shooter.level(), shooter, from, to, area, filter, maxDistanceSqr);
    }

    public static @Nullable EntityHitResult getEntityHitResult(Level level, @Nullable Entity shooter, Vec3 from, Vec3 to,
                                                               AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity hitEntity = null;
        Vec3 hitLocation = null;
        for (Entity candidate : level.getEntities(shooter, area, filter)) {
            // Each box is grown by a fixed 0.3 here, whereas Minecraft's shooter-based overload
            // grows it by the candidate's pick radius.
            AABB box = candidate.getBoundingBox().inflate(0.3);
            Optional<Vec3> clip = box.clip(from, to);
            if (box.contains(from)) {
                if (best >= 0.0) {
                    hitEntity = candidate;
                    hitLocation = clip.orElse(from);
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                double distance = from.distanceToSqr(clip.get());
                // Minecraft also handles a candidate that shares the shooter's root vehicle
                // separately at this point; this stub has no such check.
                if (distance < best || best == 0.0 && hitEntity == null) {
                    hitEntity = candidate;
                    hitLocation = clip.get();
                    best = distance;
                }
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitLocation);
    }
}

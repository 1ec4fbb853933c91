/** Stand-in for Minecraft's BaseSpawner: the spawner's logic the host runs (a few mobs near a player, then a delay). */
package net.minecraft.world.level;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class BaseSpawner {
    private @Nullable EntityType<?> type;
    private int spawnDelay = 20;
    private final int spawnCount = 4;
    private final int spawnRange = 4;
    private final int requiredPlayerRange = 16;

    public void setEntityId(EntityType<?> type, @Nullable Level level, RandomSource random, BlockPos pos) {
        this.type = type;
    }

    /** Counts down while a player is near; then spawns up to spawnCount mobs around the spawner and waits again. */
    public void serverTick(ServerLevel level, BlockPos pos) {
        if (type == null || level.players().stream().noneMatch(p -> p.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5) < requiredPlayerRange * requiredPlayerRange)) {
            return;
        }
        if (spawnDelay > 0) {
            spawnDelay--;
            return;
        }
        RandomSource random = level.getRandom();
        for (int i = 0; i < spawnCount; i++) {
            Entity entity = type.create(level);
            if (entity == null) break;
            entity.setPos(pos.getX() + (random.nextDouble() - random.nextDouble()) * spawnRange + 0.5,
                    pos.getY() + random.nextInt(3) - 1, pos.getZ() + (random.nextDouble() - random.nextDouble()) * spawnRange + 0.5);
            if (!level.tryAddFreshEntityWithPassengers(entity)) break;
        }
        spawnDelay = 200 + random.nextInt(600);
    }
}

package com.zaltenia.blacksmithcraft.mixin;

import com.zaltenia.blacksmithcraft.world.MobState;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BaseSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Mobs a spawner adds are marked, so their scaling state records them as spawner-made. */
@Mixin(BaseSpawner.class)
public abstract class BaseSpawnerMixin {
    @ModifyArg(method = "serverTick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerLevel;tryAddFreshEntityWithPassengers(Lnet/minecraft/world/entity/Entity;)Z"))
    private Entity blacksmithcraft$markSpawned(Entity entity) {
        entity.setAttached(MobState.SPAWNER_MARK, true);
        return entity;
    }
}

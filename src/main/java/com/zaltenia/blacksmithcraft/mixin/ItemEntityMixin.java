package com.zaltenia.blacksmithcraft.mixin;

import com.zaltenia.blacksmithcraft.combat.Tempering;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A hot forged piece dropped into a cauldron is quenched as it lies there. */
@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {
    @Inject(method = "tick", at = @At("HEAD"))
    private void blacksmithcraft$quenchDropped(CallbackInfo ci) {
        Tempering.quenchDropped((ItemEntity) (Object) this);
    }
}

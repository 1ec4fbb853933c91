/*
 * Stops the local player's sprint check before any vanilla logic when Stamina reports this player
 * exhausted, and leaves the check untouched otherwise.
 */
package com.zaltenia.blacksmithcraft.mixin.client;

import com.zaltenia.blacksmithcraft.player.Stamina;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Blocks sprinting while stamina is exhausted. */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {

    /**
     * Injecting at HEAD means the vanilla conditions only run once the stamina test has passed.
     */
    @Inject(method = "isSprintingPossible", at = @At("HEAD"), cancellable = true)
    private void blacksmithcraft$exhausted(boolean flying, CallbackInfoReturnable<Boolean> cir) {
        if (Stamina.exhausted((LocalPlayer) (Object) this)) {
            // On a cancellable callback, setting the return value also cancels the method, so it
            // returns false.
            cir.setReturnValue(false);
        }
    }
}

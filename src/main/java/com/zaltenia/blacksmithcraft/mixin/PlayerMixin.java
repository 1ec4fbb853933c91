package com.zaltenia.blacksmithcraft.mixin;

import com.zaltenia.blacksmithcraft.player.PlayerData;
import com.zaltenia.blacksmithcraft.player.PlayerRules;
import com.zaltenia.blacksmithcraft.player.PlayerSettings;
import com.zaltenia.blacksmithcraft.world.early.EarlyGame;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Player hooks: the XP curve goes through {@code PlayerRules}, and blocks the
 * player may not break yet get a break speed of zero.
 */
@Mixin(Player.class)
public abstract class PlayerMixin {
    @Shadow
    public int experienceLevel;

    /** XP needed for the next level, scaled by the configured curve multiplier. */
    @Inject(method = "getXpNeededForNextLevel", at = @At("HEAD"), cancellable = true)
    private void blacksmithcraft$steeperCurve(CallbackInfoReturnable<Integer> callback) {
        // Without player settings the multiplier is 1.0.
        float multiplier = PlayerData.settings()
            .map(PlayerSettings::xpCurveMultiplier)
            .orElse(1.0F);
        // Setting the value at HEAD cancels the vanilla formula, so the XP needed comes only from
        // PlayerRules.
        callback.setReturnValue(PlayerRules.xpForNextLevel(this.experienceLevel, multiplier));
    }

    /** Blocks that {@code EarlyGame} does not allow breaking get no break speed. */
    @Inject(method = "getDestroySpeed", at = @At("RETURN"), cancellable = true)
    private void blacksmithcraft$logsNeedAnAxe(BlockState state, CallbackInfoReturnable<Float> callback) {
        // At RETURN the vanilla speed is already computed, so allowed blocks keep it unchanged and
        // only forbidden ones are overridden.
        Player player = (Player) (Object) this;
        if (!EarlyGame.canBreak(player, state)) {
            // A break speed of zero adds no mining progress, so the block cannot be broken however
            // long it is mined.
            callback.setReturnValue(0f);
        }
    }
}

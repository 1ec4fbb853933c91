package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.forge.Quality;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Mythic ascension: a piece forged at LEGENDARY by a smith carrying more than
 * {@code mythic.above_levels} experience levels rises to MYTHIC, for {@code mythic.cost} levels.
 */
public final class Mythic {
    private Mythic() {
    }

    /** The quality the forged piece ends with; anything short of LEGENDARY stays as it is. */
    public static Quality ascend(ServerPlayer player, Quality quality, BlockPos anvilPos) {
        GemSettings.Mythic mythic = GemData.settings().map(GemSettings::mythic).orElse(null);
        if (quality != Quality.LEGENDARY || mythic == null || player.experienceLevel <= mythic.aboveLevels()
                || player.experienceLevel < mythic.cost() && !player.hasInfiniteMaterials()) {
            return quality;
        }
        if (!player.hasInfiniteMaterials()) {
            player.giveExperienceLevels(-mythic.cost());
        }
        player.level().playSound(null, anvilPos, SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 0.8F, 1.2F);
        if (player.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.END_ROD, anvilPos.getX() + 0.5, anvilPos.getY() + 1.2,
                    anvilPos.getZ() + 0.5, 24, 0.3, 0.3, 0.3, 0.05);
        }
        player.sendSystemMessage(Component.translatable("message.blacksmithcraft.mythic_ascended", mythic.cost()));
        return Quality.MYTHIC;
    }
}

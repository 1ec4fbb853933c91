package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.config.BlacksmithcraftConfig;
import com.zaltenia.blacksmithcraft.config.ConfigManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * Buys skill points with experience: the next point costs a number of levels, converted into
 * experience points through the configured curve.
 */
public final class SkillShop {

    private SkillShop() {}

    /** Level cost of the next skill point. */
    public static int nextCost(Player player) {
        BlacksmithcraftConfig.Player c = ConfigManager.get().player();
        int level = PlayerAttachments.skills(player).level();
        // The cost depends on total level across all skills, not on the skill being bought.
        return PlayerRules.pointCost(level, c.skillPointBaseCost(),
                c.skillPointEarlyDivisor(), c.skillPointLateFrom(), c.skillPointLateDivisor());
    }

    /** The next cost converted into experience points. */
    public static int nextCostPoints(Player player) {
        return PlayerRules.pointsForLevels(nextCost(player), multiplier());
    }

    /** Carried XP in points: whole levels (converted through the curve) + the partial bar. */
    public static int carriedPoints(Player player) {
        // The partial bar is progress times the points needed for the next level, rounded.
        return PlayerRules.pointsForLevels(player.experienceLevel, multiplier())
                + Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
    }

    private static float multiplier() {
        return PlayerData.settings()
                .map(PlayerSettings::xpCurveMultiplier)
                .orElse(1.0F);
    }

    /** Buys a skill point: checks the balance, deducts the experience, raises the skill. */
    public static void buy(ServerPlayer player, Skill skill) {
        // The level cost is used only in the refusal message; the check below compares points.
        int levels = nextCost(player);
        int points = nextCostPoints(player);
        // players with infinite materials buy for free
        if (carriedPoints(player) < points && !player.hasInfiniteMaterials()) {
            player.sendOverlayMessage(Component.translatable(
                    "message.blacksmithcraft.not_enough_levels", levels, points));
            return;
        }
        if (!player.hasInfiniteMaterials()) {
            // Removing points can drop whole levels as well.
            player.giveExperiencePoints(-points);
        }
        var skills = PlayerAttachments.skills(player);
        PlayerAttachments.setSkills(player, skills.with(skill, skills.spent(skill) + 1));
        // Applies the new modifiers now rather than on the next server tick.
        PlayerStats.update(player, PlayerData.settings().orElse(null));
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS, 0.6F, 1.2F);
    }
}

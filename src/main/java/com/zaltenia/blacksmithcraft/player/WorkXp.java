/*
 * Grants vanilla experience points for crafting work and for first encounters, keeping per-player
 * state in the skills attachment. award() reads a work key's recent-repeat count, scales the
 * picked base XP by the resulting fatigue and records the repeat. first() records a key once and
 * pays its category's bonus. Both do nothing when no player settings are loaded.
 */
package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.forge.Quality;

import java.util.function.ToIntFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Work XP with exercise fatigue, plus one-time first-encounter bonuses.
 */
public final class WorkXp {
    private WorkXp() {
    }

    /** Awards work XP, scaled by recent-repeat fatigue. */
    public static void award(ServerPlayer player, String work,
                             ToIntFunction<PlayerSettings.WorkXp> pick) {
        PlayerSettings settings = PlayerData.settings().orElse(null);
        if (settings == null) {
            return;
        }
        PlayerSettings.WorkXp cfg = settings.workXp();
        PlayerSkills skills = PlayerAttachments.skills(player);
        // Fatigue reads the repeat count before this work is recorded below, so the current action
        // is scaled only by earlier repeats.
        float fatigue = PlayerRules.fatigue(skills.repeats(work), cfg.fatiguePerRepeat(), cfg.fatigueFloor());
        // A base of 7 at fatigue 0.5 gives 3.5, which rounds to 4.
        int xp = Math.round(pick.applyAsInt(cfg) * fatigue);
        // The repeat is recorded even when the rounded XP is zero.
        PlayerAttachments.setSkills(player, skills.withRecent(work, cfg.fatigueWindow()));
        if (xp > 0) {
            player.giveExperiencePoints(xp);
        }
    }

    /** Per-quality forging XP, or 0 for an unconfigured quality. */
    public static int forging(PlayerSettings.WorkXp cfg, Quality quality) {
        return cfg.forging().getOrDefault(quality, 0);
    }

    /** First-encounter bonus, granted once per key. */
    public static void first(ServerPlayer player, String key, String category) {
        PlayerSettings settings = PlayerData.settings().orElse(null);
        PlayerSkills skills = PlayerAttachments.skills(player);
        if (settings == null || skills.firsts().contains(key)) {
            return;
        }
        // The key is marked seen before the bonus is looked up, so a category with no configured
        // bonus still uses up the key and gives no XP or message.
        PlayerAttachments.setSkills(player, skills.withFirst(key));
        int bonus = settings.firstTimeXp().getOrDefault(category, 0);
        if (bonus > 0) {
            player.giveExperiencePoints(bonus);
            player.sendSystemMessage(Component.translatable("message.blacksmithcraft.first_time." + category, bonus));
        }
    }
}

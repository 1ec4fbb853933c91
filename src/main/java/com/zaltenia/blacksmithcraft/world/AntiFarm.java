package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.config.BlacksmithcraftConfig;
import com.zaltenia.blacksmithcraft.config.ConfigManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Mob farming controls: spawner-born mobs and mobs the same player keeps re-killing inside a window
 * yield scaled-down experience, and experience orbs are discarded where too many already crowd.
 */
public final class AntiFarm {
    /** Player → entity type → recent kill timestamps (ticks). */
    private static final Map<UUID, Map<EntityType<?>, Deque<Long>>> KILLS = new HashMap<>();

    private AntiFarm() {
    }

    /**
     * Registers entity events: capping ExperienceOrbs around crowded drop points.
     */
    public static void register() {
        // Runs for every orb as it is loaded into a server level, not only freshly dropped ones.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof ExperienceOrb orb) capOrbs(orb, level);
        });
    }

    /**
     * Applies the player's fatigue and spawner scaling to a mob's experience reward. Mobs not killed
     * by a player yield no experience.
     *
     * @return the experience to actually grant to the killer
     */
    public static int experience(final LivingEntity dying, final ServerLevel level, final Entity killer, final int amount) {
        // Non-positive amounts and player deaths pass through unscaled.
        if (amount <= 0 || dying instanceof Player) return amount;
        // Kills without a player killer grant no experience at all.
        if (!(killer instanceof Player player)) return 0;

        final BlacksmithcraftConfig.AntiFarm config = ConfigManager.get().antiFarm();
        float multiplier = 1.0f;
        final MobState state = dying.getAttached(MobState.ATTACHMENT);
        if (state != null && state.fromSpawner()) multiplier *= config.spawnerXpMultiplier();

        // Fatigue receives the number of this player's earlier kills of this type inside the
        // window, so the first kill gets 0.
        final int fresh = recordKill(player, dying.getType(), level.getGameTime(), config);
        multiplier *= ScalingMath.fatigue(fresh, config);
        // For example, 10 experience with a spawner multiplier of 0.5 and fatigue of 0.8 rounds to
        // 4.
        return Math.round(amount * multiplier);
    }

    /**
     * Prunes this player+type's window and records a kill, returning the previous fresh-kill count —
     * the {@code n} fed to {@link ScalingMath#fatigue}. State is kept in memory only.
     */
    private static int recordKill(final Player player, final EntityType<?> type, final long now, final BlacksmithcraftConfig.AntiFarm config) {
        // Player and type entries are never removed here; pruned deques stay in the map until the
        // server stops.
        final Deque<Long> kills = KILLS.computeIfAbsent(player.getUUID(), k -> new HashMap<>())
                .computeIfAbsent(type, t -> new ArrayDeque<>());
        // Seconds become ticks at 20 per second. A kill exactly one window old is kept, because
        // the comparison is strict.
        final long window = config.fatigueWindowSeconds() * 20L;
        while (!kills.isEmpty() && now - kills.peekFirst() > window) kills.pollFirst();
        final int fresh = kills.size();
        kills.addLast(now);
        return fresh;
    }

    /**
     * Discards a newly loaded orb when enough other orbs are already within the configured radius.
     */
    private static void capOrbs(final ExperienceOrb orb, final ServerLevel level) {
        final BlacksmithcraftConfig.AntiFarm config = ConfigManager.get().antiFarm();
        final int nearby = level.getEntitiesOfClass(ExperienceOrb.class,
                orb.getBoundingBox().inflate(config.orbRadius()), other -> other != orb).size();
        // The new orb is excluded from the count. A cap of 0 discards every orb that loads.
        if (nearby >= config.orbCap()) orb.discard();
    }
}

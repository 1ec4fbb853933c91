package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.WeaponStats;
import com.zaltenia.blacksmithcraft.combat.WeaponStatsApplier;
import com.zaltenia.blacksmithcraft.config.ConfigManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/**
 * Turns spent skill points into attribute modifiers on top of the vanilla base values, and
 * drives per-tick stamina, regeneration and last-safe-position tracking.
 */
public final class PlayerStats {

    /**
     * Fixed IDs let later updates replace the same modifier instead of stacking new ones.
     */
    private static final Identifier HEALTH_ID = Blacksmithcraft.id("health");
    private static final Identifier SPEED_ID = Blacksmithcraft.id("dexterity_speed");
    private static final double VANILLA_HEALTH = 20.0;

    /** A player's last safe position. */
    private static final Map<UUID, BlockPos> LAST_SAFE = new ConcurrentHashMap<>();

    private PlayerStats() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(PlayerStats::tick);
        ServerPlayerEvents.JOIN.register(player -> {
            // With no settings, update() does nothing and the player keeps vanilla attributes.
            update(player, PlayerData.settings().orElse(null));
            // a raised maximum would otherwise leave a player at vanilla health unfilled on join
            if (player.getHealth() == VANILLA_HEALTH && player.getMaxHealth() > VANILLA_HEALTH
                    && player.isAlive()) {
                player.setHealth(player.getMaxHealth());
            }
        });
        // reapply the modifiers after respawn and fill health to the new maximum
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            update(newPlayer, PlayerData.settings().orElse(null));
            newPlayer.setHealth(newPlayer.getMaxHealth());
            // Dropping the last-spent time lets stamina regenerate at once after respawn.
            Stamina.forget(newPlayer);
        });
        ServerPlayerEvents.LEAVE.register(player -> {
            // Entries are removed on leave, so the maps hold only online players.
            LAST_SAFE.remove(player.getUUID());
            Stamina.forget(player);
        });
    }

    /** The last remembered safe place, or the current one if never recorded. */
    public static BlockPos lastSafe(ServerPlayer player) {
        // Falls back to the current position when nothing has been recorded since joining.
        return LAST_SAFE.getOrDefault(player.getUUID(), player.blockPosition());
    }

    /** Modifiers, stamina, regeneration and last-safe tracking for every living player. */
    private static void tick(MinecraftServer server) {
        var settings = PlayerData.settings().orElse(null);
        // Without settings the whole tick is skipped: no modifiers, stamina or regeneration.
        if (settings == null) return;
        for (var player : server.getPlayerList().getPlayers()) {
            if (!player.isAlive() || player.isSpectator()) continue;
            update(player, settings);
            Stamina.tick(player, settings);
            regenerate(player, settings);
            // standing on ground outside lava and water, above the world bottom, counts as safe
            if (player.onGround() && !player.isInLava() && !player.isInWater()
                    && player.getY() > player.level().getMinY()) {
                LAST_SAFE.put(player.getUUID(), player.blockPosition());
            }
        }
    }

    /** Max health from the configured base and vitality; attack speed from dexterity minus
     *  the main-hand weapon's strength penalty. */
    static void update(ServerPlayer player, PlayerSettings s) {
        if (s == null) return;
        var skills = PlayerAttachments.skills(player);

        // Added to the vanilla 20. For example, baseHealth 24 and 3 vitality at 2 per point give
        // 24 - 20 + 6 = 10, so max health is 30.
        double healthDelta = ConfigManager.get().player().baseHealth() - VANILLA_HEALTH
                + skills.spent(Skill.VITALITY) * s.skills().healthPerVitality();
        setModifier(player.getAttribute(Attributes.MAX_HEALTH), HEALTH_ID, healthDelta,
                AttributeModifier.Operation.ADD_VALUE);
        // When the maximum drops, health is clamped down to it at once.
        if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());

        var check = WeaponRequirements.check(player.getMainHandItem(), skills, s);
        // This multiplies total attack speed by (1 + amount). For example, 4 dexterity at 0.05
        // minus a 0.1 penalty gives 0.1, so speed is ×1.1.
        double speed = skills.spent(Skill.DEXTERITY) * s.skills().speedPerDexterity()
                - check.strengthPenalty();
        setModifier(player.getAttribute(Attributes.ATTACK_SPEED), SPEED_ID, speed,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    /** Writes the transient modifier only when it is missing or its amount changed. */
    private static void setModifier(AttributeInstance attribute, Identifier id, double amount,
                                    AttributeModifier.Operation operation) {
        if (attribute == null) return;
        var current = attribute.getModifier(id);
        // Runs every tick, so an unchanged amount is skipped. The exact comparison holds because
        // the same inputs give the same double.
        if (current == null || current.amount() != amount) {
            attribute.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
        }
    }

    /** Passive regeneration of a fraction of max health, applied unscaled. */
    private static void regenerate(ServerPlayer player, PlayerSettings s) {
        var reg = s.regeneration();
        // The interval must not be zero, or this modulo throws.
        if (player.tickCount % reg.interval() != 0) return;
        if (player.getFoodData().getFoodLevel() < reg.minFood()) return;
        if (player.getHealth() >= player.getMaxHealth()) return;
        // For example, max health 30 and a fraction of 0.05 heal 1.5 health.
        HealingRules.unscaled(() -> player.heal(player.getMaxHealth() * reg.fraction()));
    }

    /** `[strength, dexterity]` requirements of an item, or null if it has none. */
    public static int[] requirements(ItemStack stack) {
        var settings = PlayerData.settings().orElse(null);
        WeaponStats stats = WeaponStatsApplier.stats(stack).orElse(null);
        if (settings == null || stats == null) return null;
        int dex = WeaponStatsApplier.combat(stack).map(c -> c.dexterity()).orElse(0);
        // Dexterity falls back to 0 when the stack has no combat data.
        return new int[] {WeaponRequirements.strength(stats, settings), dex};
    }
}

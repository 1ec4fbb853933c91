package com.zaltenia.blacksmithcraft.combat;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player combat state shared by the combat pieces: how charged the last attack was, and a
 * one-time parry bonus that expires at a given game time.
 */
public final class CombatEvents {

    private CombatEvents() {}

    /** How charged each player's last attack was. */
    private static final Map<Player, Float> CHARGE = new WeakHashMap<>();

    /** The game time until which each player's parry bonus can be spent. */
    private static final Map<Player, Long> PARRY_BONUS_UNTIL = new WeakHashMap<>();

    public static void register() {
        AttackEntityCallback.EVENT.register((player, level, hand, target, hit) -> {
            // The charge is recorded only on the server, so on a client lastCharge stays 0.
            if (!level.isClientSide())
                CHARGE.put(player, player.getAttackStrengthScale(0.5F));
            // PASS leaves the attack to proceed. This only records the charge.
            return InteractionResult.PASS;
        });
    }

    /** How charged the player's last attack was, 0 to 1 -- 0 when they never attacked. */
    public static float lastCharge(Player player) {
        return CHARGE.getOrDefault(player, 0.0F);
    }

    public static void grantParryBonus(Player player, long until) {
        // A new grant replaces any earlier, unspent one.
        PARRY_BONUS_UNTIL.put(player, until);
    }

    /** Removes the parry bonus and reports whether one was granted and has not expired. */
    public static boolean consumeParryBonus(Player player, long time) {
        // The bonus is removed even when it has expired, so any check spends or clears it.
        Long until = PARRY_BONUS_UNTIL.remove(player);
        // The bound is inclusive. Granted until 100, it counts at time 100 but not at 101.
        return until != null && until >= time;
    }
}

package com.zaltenia.blacksmithcraft.player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Stamina: drains while sprinting and regenerates after a delay. Running dry causes
 * exhaustion, which blocks sprinting and spending until stamina recovers to a fraction of
 * the maximum.
 */
public final class Stamina {

    /** Per-player game time of the last stamina use; regeneration waits for the regen delay after it. */
    private static final Map<UUID, Long> LAST_SPENT = new ConcurrentHashMap<>();

    private Stamina() {}

    public static float max(Player player, PlayerSettings s) {
        return s.stamina().max(PlayerAttachments.skills(player).spent(Skill.ENDURANCE));
    }

    public static float current(Player player, PlayerSettings s) {
        // With nothing stored yet, the bar counts as full.
        var value = player.getAttached(PlayerAttachments.STAMINA);
        return value == null ? max(player, s) : value;
    }

    public static boolean exhausted(Player player) {
        return Boolean.TRUE.equals(player.getAttached(PlayerAttachments.EXHAUSTED));
    }

    /** Spends stamina. `false` when exhausted, or when the cost exceeds what is left — which
     *  empties the bar and sets exhaustion. */
    public static boolean spend(Player player, float amount, PlayerSettings s) {
        float current = current(player, s);
        // Recorded even when the spend is refused, so failed attempts also delay regeneration.
        LAST_SPENT.put(player.getUUID(), player.level().getGameTime());
        if (exhausted(player)) return false;
        // A cost equal to what is left succeeds and leaves 0 without exhaustion.
        if (current < amount) {
            set(player, 0);
            setExhausted(player, true);
            return false;
        }
        set(player, current - amount);
        return true;
    }

    /** Regen and sprint drain, once per server tick. */
    public static void tick(Player player, PlayerSettings s) {
        float max = max(player, s);
        float current = Math.min(current(player, s), max); // a lowered max takes immediate effect
        boolean exhausted = exhausted(player);
        if (exhausted && player.isSprinting()) player.setSprinting(false); // no sprinting while exhausted

        if (player.isSprinting()) {
            // Sprinting drains every tick and restarts the regen delay.
            current -= s.stamina().sprintCost();
            LAST_SPENT.put(player.getUUID(), player.level().getGameTime());
            if (current <= 0) {
                current = 0;
                player.setSprinting(false);
                setExhausted(player, true);
            }
        } else {
            long since = player.level().getGameTime()
                    - LAST_SPENT.getOrDefault(player.getUUID(), 0L);
            if (since >= s.stamina().regenDelay()) {
                // Regeneration never goes above max.
                current = Math.min(max, current + s.stamina().regenPerTick());
            }
        }

        // exhaustion ends once stamina has recovered to a fraction of the maximum
        if (exhausted && current >= max * s.stamina().exhaustedRecover()) {
            setExhausted(player, false);
        }
        // store only noticeable changes, or the exact maximum once it is reached
        var stored = player.getAttached(PlayerAttachments.STAMINA);
        if (stored == null || Math.abs(stored - current) >= 0.5F
                || current == max && stored != max) {
            set(player, current);
        }
    }

    private static void setExhausted(Player player, boolean value) {
        // The attachment is written only when the value actually changes.
        if (exhausted(player) != value) player.setAttached(PlayerAttachments.EXHAUSTED, value);
    }

    private static void set(Player player, float stamina) {
        player.setAttached(PlayerAttachments.STAMINA, stamina);
    }

    public static void forget(Player player) {
        LAST_SPENT.remove(player.getUUID());
    }
}

/*
 * Runs the fragment effects found on a player's gear from three entry points: onHurt for damage, a
 * server tick that scans armor every fifth tick, and a death listener for kills. Each effect is
 * located on its item with Fragments.find and effectAt, and spends a charge through Fragments.use
 * when it fires. Ember run state and per-player effect cooldowns live in two static in-memory maps
 * keyed by player UUID. These maps are shared across all levels and are not saved with the world.
 */
package com.zaltenia.blacksmithcraft.secret;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Applies fragment effects. Weapon effects trigger on player attacks (Execute, Ember) and on kills
 * (Void Step). Armor effects run from the periodic armor tick (Forge Heart, Weightless), and
 * Unbreakable reduces incoming damage that would drop the wearer to its health threshold.
 */
public final class FragmentEffects {
    /**
     * Slot order matters: Unbreakable and the armor tick check pieces from head to feet, and for
     * Unbreakable the first matching piece wins.
     */
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /** playerId -> {hits in the current run, last hit time}. */
    private static final Map<UUID, long[]> EMBER = new HashMap<>();
    /** playerId + effect -> next allowed game time. */
    private static final Map<String, Long> COOLDOWNS = new HashMap<>();

    private FragmentEffects() {
    }

    public static void register() {
        // Armor-borne effects tick every 5 ticks for every player in the server.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Only tick counts divisible by 5 run the scan, so armor effects react within five
            // ticks.
            if (server.getTickCount() % 5 != 0) {
                return;
            }
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                armorTick(player);
            }
        });
        ServerLivingEntityEvents.AFTER_DEATH.register(FragmentEffects::voidStep);
    }

    /**
     * Damage hook: Execute and Ember on a player's direct hits, Unbreakable on damage taken by a
     * player. Returns the adjusted damage.
     */
    public static float onHurt(LivingEntity victim, ServerLevel level, DamageSource source, float amount) {
        float result = amount;
        // Requiring the direct entity to be the attacker limits these effects to hits dealt by the
        // player in person, excluding projectiles and self-damage.
        if (source.getEntity() instanceof Player attacker && source.getDirectEntity() == attacker && attacker != victim) {
            ItemStack weapon = attacker.getMainHandItem();
            // Execute runs before Ember, and Unbreakable below works on whatever damage the
            // attacker side produced, so a player hitting a player can trigger both.
            result = execute(weapon, victim, result);
            ember(attacker, weapon, victim, level, result);
        }
        if (victim instanceof Player player) {
            result = unbreakable(player, level, result);
        }
        return result;
    }

    private static float execute(ItemStack weapon, LivingEntity victim, float amount) {
        int index = Fragments.find(weapon, "execute");
        FragmentEffect effect = Fragments.effectAt(weapon, index).orElse(null);
        // With threshold 0.25 and 20 max health, Execute fires at 5 health or less.
        if (effect == null || victim.getHealth() > victim.getMaxHealth() * effect.threshold()) {
            return amount;
        }
        Fragments.use(weapon, index);
        // Scales the hit up to offset most of the target's armor reduction.
        float armor = Math.min(20f, victim.getArmorValue());
        // Armor 10 gives a divisor of 1 - 10/25 = 0.6, about 1.67 times the damage; armor 20 or
        // more reaches the 0.2 floor, five times the damage; no armor leaves the damage unchanged.
        return amount / Math.max(0.2f, 1f - armor / 25f);
    }

    private static void ember(Player attacker, ItemStack weapon, LivingEntity victim, ServerLevel level, float amount) {
        int index = Fragments.find(weapon, "ember");
        FragmentEffect effect = Fragments.effectAt(weapon, index).orElse(null);
        if (effect == null) {
            return;
        }
        long now = level.getGameTime();
        // A new entry starts with zero hits at the current time, so the first hit counts as 1.
        long[] run = EMBER.computeIfAbsent(attacker.getUUID(), k -> new long[]{0, now});
        // Consecutiveness is measured against the charge cooldown (floored at one second).
        run[0] = now - run[1] > Math.max(20, effect.cooldown()) ? 1 : run[0] + 1;
        run[1] = now;
        // With count 3, the first three consecutive hits only charge and the fourth fires.
        if (run[0] <= effect.count()) {
            return;
        }
        // This hit fires the burst and starts charging again.
        run[0] = 0;
        Fragments.use(weapon, index);
        Vec3 center = victim.position();
        // The search box is the victim's box grown by radius and includes the victim itself, so
        // the struck target also burns and takes amount fire damage.
        for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class,
                victim.getBoundingBox().inflate(effect.radius()),
                entity -> entity != attacker && entity.isAlive())) {
            nearby.igniteForTicks(effect.duration());
            nearby.hurtServer(level, level.damageSources().onFire(), effect.amount());
        }
        level.sendParticles(ParticleTypes.FLAME, center.x, center.y + 1, center.z,
                40, effect.radius() / 2, 0.5, effect.radius() / 2, 0.05);
        level.sendParticles(ParticleTypes.LAVA, center.x, center.y + 1, center.z, 10, 0.5, 0.5, 0.5, 0);
        level.playSound(null, victim.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1f, 0.6f);
    }

    /**
     * With 10 health, 20 max health and threshold 0.3, a 5-damage hit leaves 5, which is at or
     * below 6, so it triggers. When no unbreakable piece is worn the threshold is -1 and the loop
     * finds nothing, so the damage passes through unchanged.
     */
    private static float unbreakable(Player player, ServerLevel level, float amount) {
        // Only triggers when the hit would leave the player at or below the fragment's health threshold.
        if (player.getHealth() - amount > player.getMaxHealth() * unbreakableOf(player)) {
            return amount;
        }
        // The first armor piece (head, chest, legs, feet order) carrying the effect absorbs the hit.
        for (EquipmentSlot slot : ARMOR) {
            ItemStack piece = player.getItemBySlot(slot);
            int index = Fragments.find(piece, "unbreakable");
            FragmentEffect effect = Fragments.effectAt(piece, index).orElse(null);
            if (effect == null) {
                continue;
            }
            // The count returned by use is compared with the effect's count; reaching it cracks
            // the fragment, and this hit is still reduced.
            int uses = Fragments.use(piece, index);
            if (uses >= effect.count()) {
                Fragments.crack(piece, index);
                level.playSound(null, player.blockPosition(), SoundEvents.ANVIL_BREAK, SoundSource.PLAYERS, 0.6f, 1.4f);
            } else {
                level.playSound(null, player.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.4f, 1.6f);
            }
            // An amount of 0.5 halves the hit, and 1 cancels it entirely.
            return amount * (1f - effect.amount());
        }
        return amount;
    }

    /**
     * Reports the threshold of the first unbreakable piece in slot order, which is the same piece
     * the loop in unbreakable() picks, or -1 when none is worn.
     */
    private static float unbreakableOf(Player player) {
        for (EquipmentSlot slot : ARMOR) {
            ItemStack piece = player.getItemBySlot(slot);
            FragmentEffect effect = Fragments.effectAt(piece, Fragments.find(piece, "unbreakable")).orElse(null);
            if (effect != null) {
                return effect.threshold();
            }
        }
        return -1f;
    }

    private static void armorTick(ServerPlayer player) {
        long now = player.level().getGameTime();
        for (EquipmentSlot slot : ARMOR) {
            ItemStack piece = player.getItemBySlot(slot);
            int heart = Fragments.find(piece, "forge_heart");
            Fragments.effectAt(piece, heart).ifPresent(effect -> {
                // Because the cooldown key is per player and effect, a second forge heart piece
                // checked in the same scan finds the cooldown just set and does not fire.
                if (player.isOnFire() && ready(player, "forge_heart", now)) {
                    // Amplifier 1 is Regeneration II, lasting duration ticks.
                    player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, effect.duration(), 1));
                    cooldown(player, "forge_heart", now + effect.cooldown());
                    // The regeneration is an activation: it consumes one charge.
                    Fragments.use(piece, heart);
                }
            });
            int weightless = Fragments.find(piece, "weightless");
            Fragments.effectAt(piece, weightless).ifPresent(effect -> {
                // Skipping players who already have Slow Falling keeps a charge from being spent
                // while the effect is still active.
                if (player.fallDistance > effect.threshold()
                        && !player.hasEffect(MobEffects.SLOW_FALLING)
                        && ready(player, "weightless", now)) {
                    player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, effect.duration(), 0));
                    cooldown(player, "weightless", now + effect.cooldown());
                    // A successful trigger (and only then) consumes a weightless charge.
                    Fragments.use(piece, weightless);
                }
            });
        }
    }

    /** Void Step on kills: blink behind the nearest enemy. */
    private static void voidStep(LivingEntity dead, DamageSource source) {
        // AFTER_DEATH fires for every living entity, so only kills credited to a server player go
        // on.
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ServerLevel level = player.level();
        ItemStack weapon = player.getMainHandItem();
        int index = Fragments.find(weapon, "void_step");
        FragmentEffect effect = Fragments.effectAt(weapon, index).orElse(null);
        if (effect == null) {
            return;
        }
        Mob nearest = null;
        double best = Double.MAX_VALUE;
        // Candidates are living hostile mobs other than the dead one, inside the player's box
        // grown by radius; the closest by squared distance wins.
        for (Mob candidate : level.getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(effect.radius()),
                mob -> mob != dead && mob.isAlive() && mob instanceof Enemy)) {
            double distance = candidate.distanceToSqr(player);
            if (distance < best) {
                best = distance;
                nearest = candidate;
            }
        }
        if (nearest == null) {
            return;
        }
        // Steps 1.2 blocks back along the mob's look direction; the teleport takes its horizontal
        // position from this point and its height from the mob's feet, not from the vertical part
        // of the look vector.
        Vec3 behind = nearest.position().subtract(nearest.getLookAngle().scale(1.2));
        // The portal particles mark the player's old position because they are sent before the
        // teleport.
        level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1, player.getZ(), 30, 0.3, 0.6, 0.3, 0.2);
        player.teleportTo(behind.x, nearest.getY(), behind.z);
        level.playSound(null, nearest.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8f, 1.3f);
        // The charge is spent only after a target was found and the teleport happened.
        Fragments.use(weapon, index);
    }

    private static boolean ready(Player player, String effect, long now) {
        // A missing entry reads as 0, so an effect that has never fired is ready, and a stored
        // time equal to now also counts as ready.
        return COOLDOWNS.getOrDefault(player.getUUID() + effect, 0L) <= now;
    }

    private static void cooldown(Player player, String effect, long until) {
        COOLDOWNS.put(player.getUUID() + effect, until);
    }
}

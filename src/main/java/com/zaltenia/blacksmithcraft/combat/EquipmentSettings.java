/*
 * Defines the equipment and combat configuration as a tree of immutable records, each paired with
 * a Mojang Codec that maps one JSON object to it and rejects missing required fields or values
 * outside the stated ranges. The top-level CODEC composes the nested codecs, so a single bad value
 * anywhere fails the whole decode. Optional fields fall back to fixed defaults. Most records only
 * hold values; Tools.level resolves a metal's level. EquipmentStats reads the armor and shield
 * maps and the reference metal damage when it builds items.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/**
 * Data-driven equipment and combat settings: blunt weapons, armor
 * penetration, tools, armor and shield kinds, parry, ranged weapons
 * and firearms.
 */
public record EquipmentSettings(
        Blunt blunt,
        float penetrationPerArmor,
        Tools tools,
        Map<Identifier, ArmorKind> armor,
        Map<Identifier, ShieldKind> shields,
        Parry parry,
        Ranged ranged,
        Firearms firearms) {

    /**
     * All eight top-level fields are required, and penetration_per_armor must lie in 0..1. The
     * armor and shield maps are keyed by the kind identifiers that EquipmentStats.armor and
     * EquipmentStats.shield look up, so a kind missing here makes those builders return empty.
     */
    public static final Codec<EquipmentSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Blunt.CODEC.fieldOf("blunt").forGetter(EquipmentSettings::blunt),
            Codec.floatRange(0.0F, 1.0F).fieldOf("penetration_per_armor")
                    .forGetter(EquipmentSettings::penetrationPerArmor),
            Tools.CODEC.fieldOf("tools").forGetter(EquipmentSettings::tools),
            Codec.unboundedMap(Identifier.CODEC, ArmorKind.CODEC).fieldOf("armor")
                    .forGetter(EquipmentSettings::armor),
            Codec.unboundedMap(Identifier.CODEC, ShieldKind.CODEC).fieldOf("shields")
                    .forGetter(EquipmentSettings::shields),
            Parry.CODEC.fieldOf("parry").forGetter(EquipmentSettings::parry),
            Ranged.CODEC.fieldOf("ranged").forGetter(EquipmentSettings::ranged),
            Firearms.CODEC.fieldOf("firearms").forGetter(EquipmentSettings::firearms)
    ).apply(instance, EquipmentSettings::new));

    /** Blunt weapon settings: armor wear, stun, charge threshold and shield disabling/wear. */
    public record Blunt(float armorWear, int stunTicks, float chargeThreshold, float shieldDisableSeconds, float shieldWear) {
        /**
         * Every field is required. charge_threshold is a fraction in 0..1, and the other four only
         * need to be non-negative, so zero is accepted for each.
         */
        public static final Codec<Blunt> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.NON_NEGATIVE_FLOAT.fieldOf("armor_wear").forGetter(Blunt::armorWear),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("stun_ticks").forGetter(Blunt::stunTicks),
                Codec.floatRange(0.0F, 1.0F).fieldOf("charge_threshold").forGetter(Blunt::chargeThreshold),
                ExtraCodecs.NON_NEGATIVE_FLOAT.fieldOf("shield_disable_seconds").forGetter(Blunt::shieldDisableSeconds),
                ExtraCodecs.NON_NEGATIVE_FLOAT.fieldOf("shield_wear").forGetter(Blunt::shieldWear)
        ).apply(instance, Blunt::new));
    }

    /**
     * Tool settings. {@link #metalLevels} maps metal id to level
     * 0..{@link #MAX_LEVEL}; metals not listed fall back to their
     * hardness as level.
     */
    public record Tools(Map<String, Identifier> tiers, Map<Identifier, Integer> metalLevels,
                        float speedPerHardness, int sickleRadius, int fileCells,
                        int combatAxePenalty) {
        /**
         * Upper bound for every metal_levels entry and the cap applied to the hardness fallback in
         * level.
         */
        public static final int MAX_LEVEL = 5;

        /**
         * metal_levels defaults to an empty map, so when it is absent every metal uses the
         * hardness fallback. file_cells must be at least 1. combat_axe_penalty defaults to 2 when
         * omitted.
         */
        public static final Codec<Tools> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.unboundedMap(Codec.STRING, Identifier.CODEC).fieldOf("tiers").forGetter(Tools::tiers),
                Codec.unboundedMap(Identifier.CODEC, Codec.intRange(0, MAX_LEVEL))
                        .optionalFieldOf("metal_levels", Map.of()).forGetter(Tools::metalLevels),
                ExtraCodecs.NON_NEGATIVE_FLOAT.fieldOf("speed_per_hardness").forGetter(Tools::speedPerHardness),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("sickle_radius").forGetter(Tools::sickleRadius),
                ExtraCodecs.POSITIVE_INT.fieldOf("file_cells").forGetter(Tools::fileCells),
                ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("combat_axe_penalty", 2).forGetter(Tools::combatAxePenalty)
        ).apply(instance, Tools::new));

        /** Mechanic level of a metal (explicit map, hardness fallback, capped). */
        public int level(Identifier metal, int hardness) {
            // An explicit entry wins even when it is below the metal's hardness. Only the upper
            // bound is applied to the fallback. For example, an unlisted metal with hardness 7
            // gives 5, one with hardness 3 gives 3, and a metal listed as 1 gives 1 whatever its
            // hardness.
            return metalLevels.getOrDefault(metal, Math.min(MAX_LEVEL, hardness));
        }
    }

    /**
     * One armor kind, keyed by identifier in EquipmentSettings.armor. Its slots map is keyed by
     * the names slotName produces ("head", "chest", "legs", "feet"), and a slot that is not listed
     * cannot be built for this kind.
     */
    public record ArmorKind(Identifier asset, boolean wire, Map<String, Slot> slots,
                            float toughness, Map<DamageKind, Float> resist,
                            float durability, float speedPenalty) {
        /**
         * wire defaults to false. resist values may be negative, down to -1. durability must be
         * strictly positive because it multiplies the metal durability. speed_penalty lies in
         * -1..1 and is negated into a multiplicative speed modifier, so a positive value slows the
         * wearer and a negative one speeds them up.
         */
        public static final Codec<ArmorKind> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("asset").forGetter(ArmorKind::asset),
                Codec.BOOL.optionalFieldOf("wire", false).forGetter(ArmorKind::wire),
                Codec.unboundedMap(Codec.STRING, Slot.CODEC).fieldOf("slots").forGetter(ArmorKind::slots),
                ExtraCodecs.NON_NEGATIVE_FLOAT.fieldOf("toughness").forGetter(ArmorKind::toughness),
                Codec.unboundedMap(DamageKind.CODEC, Codec.floatRange(-1.0F, 1.0F))
                        .fieldOf("resist").forGetter(ArmorKind::resist),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("durability").forGetter(ArmorKind::durability),
                Codec.floatRange(-1.0F, 1.0F).fieldOf("speed_penalty").forGetter(ArmorKind::speedPenalty)
        ).apply(instance, ArmorKind::new));

        /**
         * Base armor points for one slot before the metal and quality factor is applied. parts
         * must be at least 1.
         */
        public record Slot(float armor, int parts) {
            public static final Codec<Slot> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    ExtraCodecs.NON_NEGATIVE_FLOAT.fieldOf("armor").forGetter(Slot::armor),
                    ExtraCodecs.POSITIVE_INT.fieldOf("parts").forGetter(Slot::parts)
            ).apply(instance, Slot::new));
        }
    }

    /**
     * One shield kind, keyed by identifier in EquipmentSettings.shields. meleeReduction becomes
     * the blocked fraction of damage in EquipmentStats.shield.
     */
    public record ShieldKind(float meleeReduction, float projectileReduction,
                             float blockStamina, float durability, boolean parry,
                             int planks) {
        /**
         * Both reductions are fractions in 0..1. parry defaults to false. durability must be
         * positive because it multiplies the metal durability, while planks may be zero.
         */
        public static final Codec<ShieldKind> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.floatRange(0.0F, 1.0F).fieldOf("melee_reduction").forGetter(ShieldKind::meleeReduction),
                Codec.floatRange(0.0F, 1.0F).fieldOf("projectile_reduction").forGetter(ShieldKind::projectileReduction),
                ExtraCodecs.NON_NEGATIVE_FLOAT.fieldOf("block_stamina").forGetter(ShieldKind::blockStamina),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("durability").forGetter(ShieldKind::durability),
                Codec.BOOL.optionalFieldOf("parry", false).forGetter(ShieldKind::parry),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("planks").forGetter(ShieldKind::planks)
        ).apply(instance, ShieldKind::new));
    }

    /**
     * Timing parry: window length, attacker stun, bonus and its duration,
     * and the exhausted duration, all in ticks where applicable.
     */
    public record Parry(int windowTicks, int stunTicks, float bonus, int bonusTicks, int exhaustedTicks) {
        /**
         * Every field is required. The tick counts may be zero, but bonus must be strictly
         * positive.
         */
        public static final Codec<Parry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("window_ticks").forGetter(Parry::windowTicks),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("stun_ticks").forGetter(Parry::stunTicks),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("bonus").forGetter(Parry::bonus),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("bonus_ticks").forGetter(Parry::bonusTicks),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("exhausted_ticks").forGetter(Parry::exhaustedTicks)
        ).apply(instance, Parry::new));
    }

    /**
     * Ranged combat: arrow and javelin damage, arrowhead types and tempers,
     * bow and crossbow power, per-ingot yields and metal bows.
     */
    public record Ranged(float arrowDamage, float referenceMetalDamage,
                         Map<String, Float> heads, Map<String, Temper> tempers,
                         float commonAnimalBonus, Map<Identifier, Float> bowPower,
                         float crossbowPower, float javelinDamage,
                         int arrowheadsPerIngot, int bulletsPerIngot,
                         float stoneJavelinDamage,
                         java.util.List<Identifier> metalBowMetals,
                         float metalBowScale) {
        /**
         * reference_metal_damage must be positive because EquipmentStats divides a metal's damage
         * by it to scale armor. Three fields are optional, with these defaults:
         * stone_javelin_damage 5.0, metal_bow_metals an empty list, and metal_bow_scale 0.5,
         * limited to 0..4. The heads and bow_power values must all be positive.
         */
        public static final Codec<Ranged> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("arrow_damage").forGetter(Ranged::arrowDamage),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("reference_metal_damage").forGetter(Ranged::referenceMetalDamage),
                Codec.unboundedMap(Codec.STRING, ExtraCodecs.POSITIVE_FLOAT)
                        .fieldOf("heads").forGetter(Ranged::heads),
                Codec.unboundedMap(Codec.STRING, Temper.CODEC).fieldOf("tempers").forGetter(Ranged::tempers),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("common_animal_bonus").forGetter(Ranged::commonAnimalBonus),
                Codec.unboundedMap(Identifier.CODEC, ExtraCodecs.POSITIVE_FLOAT)
                        .fieldOf("bow_power").forGetter(Ranged::bowPower),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("crossbow_power").forGetter(Ranged::crossbowPower),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("javelin_damage").forGetter(Ranged::javelinDamage),
                ExtraCodecs.POSITIVE_INT.fieldOf("arrowheads_per_ingot").forGetter(Ranged::arrowheadsPerIngot),
                ExtraCodecs.POSITIVE_INT.fieldOf("bullets_per_ingot").forGetter(Ranged::bulletsPerIngot),
                ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("stone_javelin_damage", 5.0F)
                        .forGetter(Ranged::stoneJavelinDamage),
                Identifier.CODEC.listOf().optionalFieldOf("metal_bow_metals", java.util.List.of())
                        .forGetter(Ranged::metalBowMetals),
                Codec.floatRange(0.0F, 4.0F).optionalFieldOf("metal_bow_scale", 0.5F)
                        .forGetter(Ranged::metalBowScale)
        ).apply(instance, Ranged::new));

        /** Per-temper arrow damage, break chance and pierce. */
        public record Temper(float damage, float breakChance, int pierce) {
            /**
             * break_chance is a probability in 0..1. pierce defaults to 0 when omitted.
             */
            public static final Codec<Temper> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    ExtraCodecs.POSITIVE_FLOAT.fieldOf("damage").forGetter(Temper::damage),
                    Codec.floatRange(0.0F, 1.0F).fieldOf("break_chance").forGetter(Temper::breakChance),
                    ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("pierce", 0).forGetter(Temper::pierce)
            ).apply(instance, Temper::new));
        }
    }

    /**
     * Firearms: per-gun stats, wet misfire chance, burst chance and damage,
     * and noise radius.
     */
    public record Firearms(Map<String, Gun> guns, float wetMisfireChance, float burstChance,
                           float burstDamage, int noiseRadius) {
        /**
         * Both chances are probabilities in 0..1. burst_damage may be zero, but noise_radius must
         * be at least 1.
         */
        public static final Codec<Firearms> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.unboundedMap(Codec.STRING, Gun.CODEC).fieldOf("guns").forGetter(Firearms::guns),
                Codec.floatRange(0.0F, 1.0F).fieldOf("wet_misfire_chance").forGetter(Firearms::wetMisfireChance),
                Codec.floatRange(0.0F, 1.0F).fieldOf("burst_chance").forGetter(Firearms::burstChance),
                ExtraCodecs.NON_NEGATIVE_FLOAT.fieldOf("burst_damage").forGetter(Firearms::burstDamage),
                ExtraCodecs.POSITIVE_INT.fieldOf("noise_radius").forGetter(Firearms::noiseRadius)
        ).apply(instance, Firearms::new));

        /**
         * Stats for one gun, keyed by name in Firearms.guns. reloadTicks is in ticks.
         */
        public record Gun(float damage, int reloadTicks, float range, float durability) {
            /**
             * All four stats are required and must be strictly positive.
             */
            public static final Codec<Gun> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    ExtraCodecs.POSITIVE_FLOAT.fieldOf("damage").forGetter(Gun::damage),
                    ExtraCodecs.POSITIVE_INT.fieldOf("reload_ticks").forGetter(Gun::reloadTicks),
                    ExtraCodecs.POSITIVE_FLOAT.fieldOf("range").forGetter(Gun::range),
                    ExtraCodecs.POSITIVE_FLOAT.fieldOf("durability").forGetter(Gun::durability)
            ).apply(instance, Gun::new));
        }
    }
}

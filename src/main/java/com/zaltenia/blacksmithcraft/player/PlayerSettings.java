/*
 * Defines the player settings as nested immutable records, each decoded by its own codec from the
 * snake_case keys of the player data JSON. Every field is required except base_points and
 * exhausted_recover, which have defaults. Fields not bound by a positive or range codec are taken
 * as written, so negative values decode without error. DamageRules reads the skill and stamina
 * values during combat, and DeathSatchel reads the satchel wear values.
 */
package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.forge.Quality;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.util.ExtraCodecs;

/** One combined data record: skills, stamina, regeneration, requirements, work XP and the satchel. */
public record PlayerSettings(
        Skills skills,
        Stamina stamina,
        Regeneration regeneration,
        float xpCurveMultiplier,
        Requirements requirements,
        WorkXp workXp,
        Map<String, Integer> firstTimeXp,
        Satchel satchel) {

    /**
     * xp_curve_multiplier must be above zero, or decoding of the whole record fails; first_time_xp
     * accepts any string keys.
     */
    public static final Codec<PlayerSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            Skills.CODEC.fieldOf("skills").forGetter(PlayerSettings::skills),
            Stamina.CODEC.fieldOf("stamina").forGetter(PlayerSettings::stamina),
            Regeneration.CODEC.fieldOf("regeneration").forGetter(PlayerSettings::regeneration),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("xp_curve_multiplier")
                    .forGetter(PlayerSettings::xpCurveMultiplier),
            Requirements.CODEC.fieldOf("requirements").forGetter(PlayerSettings::requirements),
            WorkXp.CODEC.fieldOf("work_xp").forGetter(PlayerSettings::workXp),
            Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("first_time_xp")
                    .forGetter(PlayerSettings::firstTimeXp),
            Satchel.CODEC.fieldOf("satchel").forGetter(PlayerSettings::satchel)
    ).apply(i, PlayerSettings::new));

    /**
     * DamageRules multiplies spent Strength, Dexterity and Temper points by the matching per-point
     * rate, and maxResistance caps the Temper product.
     */
    public record Skills(
            float healthPerVitality,
            float damagePerStrength,
            float speedPerDexterity,
            float critPerDexterity,
            float critMultiplier,
            float resistancePerTemper,
            float maxResistance,
            /** Points everyone gets before anything is earned. */
            int basePoints) {

        /**
         * A missing base_points key decodes as 10.
         */
        public static final Codec<Skills> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("health_per_vitality").forGetter(Skills::healthPerVitality),
                Codec.FLOAT.fieldOf("damage_per_strength").forGetter(Skills::damagePerStrength),
                Codec.FLOAT.fieldOf("speed_per_dexterity").forGetter(Skills::speedPerDexterity),
                Codec.FLOAT.fieldOf("crit_per_dexterity").forGetter(Skills::critPerDexterity),
                Codec.FLOAT.fieldOf("crit_multiplier").forGetter(Skills::critMultiplier),
                Codec.FLOAT.fieldOf("resistance_per_temper").forGetter(Skills::resistancePerTemper),
                Codec.FLOAT.fieldOf("max_resistance").forGetter(Skills::maxResistance),
                Codec.INT.optionalFieldOf("base_points", 10).forGetter(Skills::basePoints)
        ).apply(i, Skills::new));
    }

    /**
     * base must be above zero; the other stamina values are accepted as given, negatives included.
     */
    public record Stamina(
            float base,
            float perEndurance,
            float sprintCost,
            float attackCost,
            float regenPerTick,
            int regenDelay,
            /** Damage multiplier when an attack can't be paid for. */
            float tiredDamage,
            float exhaustedRecover) {

        /**
         * exhausted_recover defaults to 1.0 and must lie between 0 and 1 inclusive.
         */
        public static final Codec<Stamina> CODEC = RecordCodecBuilder.create(i -> i.group(
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("base").forGetter(Stamina::base),
                Codec.FLOAT.fieldOf("per_endurance").forGetter(Stamina::perEndurance),
                Codec.FLOAT.fieldOf("sprint_cost").forGetter(Stamina::sprintCost),
                Codec.FLOAT.fieldOf("attack_cost").forGetter(Stamina::attackCost),
                Codec.FLOAT.fieldOf("regen_per_tick").forGetter(Stamina::regenPerTick),
                Codec.INT.fieldOf("regen_delay").forGetter(Stamina::regenDelay),
                Codec.FLOAT.fieldOf("tired_damage").forGetter(Stamina::tiredDamage),
                Codec.floatRange(0.0F, 1.0F).optionalFieldOf("exhausted_recover", 1.0F)
                        .forGetter(Stamina::exhaustedRecover)
        ).apply(i, Stamina::new));

        /**
         * The pool grows linearly with Endurance: base 100, perEndurance 5 and 4 Endurance give
         * 120.
         */
        public float max(int endurance) {
            return base + perEndurance * endurance;
        }
    }

    public record Regeneration(int interval, float fraction, int minFood) {
        /**
         * interval must be above zero; fraction and min_food are not range-checked.
         */
        public static final Codec<Regeneration> CODEC = RecordCodecBuilder.create(i -> i.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("interval").forGetter(Regeneration::interval),
                Codec.FLOAT.fieldOf("fraction").forGetter(Regeneration::fraction),
                Codec.INT.fieldOf("min_food").forGetter(Regeneration::minFood)
        ).apply(i, Regeneration::new));
    }

    public record Requirements(float strengthPerWeight, float maxPenalty, float bonusPerPoint, float maxBonus) {
        /**
         * None of the weapon-fit values are range-checked.
         */
        public static final Codec<Requirements> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("strength_per_weight").forGetter(Requirements::strengthPerWeight),
                Codec.FLOAT.fieldOf("max_penalty").forGetter(Requirements::maxPenalty),
                Codec.FLOAT.fieldOf("bonus_per_point").forGetter(Requirements::bonusPerPoint),
                Codec.FLOAT.fieldOf("max_bonus").forGetter(Requirements::maxBonus)
        ).apply(i, Requirements::new));
    }

    public record WorkXp(
            Map<Quality, Integer> forging,
            int smeltIngot,
            int scrapeHide,
            int tanLeather,
            int temper,
            int fatigueWindow,
            float fatiguePerRepeat,
            float fatigueFloor) {

        /**
         * forging maps each Quality key, decoded by Quality.CODEC, to an XP amount; fatigue_window
         * must be above zero.
         */
        public static final Codec<WorkXp> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.unboundedMap(Quality.CODEC, Codec.INT).fieldOf("forging").forGetter(WorkXp::forging),
                Codec.INT.fieldOf("smelt_ingot").forGetter(WorkXp::smeltIngot),
                Codec.INT.fieldOf("scrape_hide").forGetter(WorkXp::scrapeHide),
                Codec.INT.fieldOf("tan_leather").forGetter(WorkXp::tanLeather),
                Codec.INT.fieldOf("temper").forGetter(WorkXp::temper),
                ExtraCodecs.POSITIVE_INT.fieldOf("fatigue_window").forGetter(WorkXp::fatigueWindow),
                Codec.FLOAT.fieldOf("fatigue_per_repeat").forGetter(WorkXp::fatiguePerRepeat),
                Codec.FLOAT.fieldOf("fatigue_floor").forGetter(WorkXp::fatigueFloor)
        ).apply(i, WorkXp::new));
    }

    /**
     * durabilityWear is a fraction of max durability and edgeWear a number of edge points;
     * DeathSatchel.wear applies both when items enter the satchel.
     */
    public record Satchel(int recoveredPoints, float durabilityWear, int edgeWear) {
        public static final Codec<Satchel> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("recovered_points").forGetter(Satchel::recoveredPoints),
                Codec.FLOAT.fieldOf("durability_wear").forGetter(Satchel::durabilityWear),
                Codec.INT.fieldOf("edge_wear").forGetter(Satchel::edgeWear)
        ).apply(i, Satchel::new));
    }
}

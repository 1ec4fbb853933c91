/*
 * Describes every tunable setting as nested records, one per JSON section, each with a DEFAULT
 * instance and a codec built with RecordCodecBuilder. Decoding goes section by section: the
 * top-level codec reads each section key with that section's codec, and each section codec reads
 * each field with orElse. A bad field is therefore replaced by its own default without discarding
 * the rest of its section. Encoding through the same codecs writes every field back under its
 * snake_case key.
 */
package com.zaltenia.blacksmithcraft.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

/** Validated JSON config. Missing or out-of-range values fall back to defaults at parse time. */
public record BlacksmithcraftConfig(
        Player player,
        Death death,
        MobScaling mobScaling,
        AntiFarm antiFarm,
        EliteOres eliteOres,
        Equipment equipment,
        Hud hud
) {
    /**
     * Assembled from each section's DEFAULT, so it equals what the codec yields for an empty JSON
     * object.
     */
    public static final BlacksmithcraftConfig DEFAULT = new BlacksmithcraftConfig(
            Player.DEFAULT, Death.DEFAULT, MobScaling.DEFAULT, AntiFarm.DEFAULT,
            EliteOres.DEFAULT, Equipment.DEFAULT, Hud.DEFAULT);

    /**
     * A section that is absent or cannot be decoded as a whole, for example player given as a
     * number, becomes that section's DEFAULT.
     */
    public static final Codec<BlacksmithcraftConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Player.CODEC.fieldOf("player").orElse(Player.DEFAULT).forGetter(BlacksmithcraftConfig::player),
            Death.CODEC.fieldOf("death").orElse(Death.DEFAULT).forGetter(BlacksmithcraftConfig::death),
            MobScaling.CODEC.fieldOf("mob_scaling").orElse(MobScaling.DEFAULT).forGetter(BlacksmithcraftConfig::mobScaling),
            AntiFarm.CODEC.fieldOf("anti_farm").orElse(AntiFarm.DEFAULT).forGetter(BlacksmithcraftConfig::antiFarm),
            EliteOres.CODEC.fieldOf("elite_ores").orElse(EliteOres.DEFAULT).forGetter(BlacksmithcraftConfig::eliteOres),
            Equipment.CODEC.fieldOf("equipment").orElse(Equipment.DEFAULT).forGetter(BlacksmithcraftConfig::equipment),
            Hud.CODEC.fieldOf("hud").orElse(Hud.DEFAULT).forGetter(BlacksmithcraftConfig::hud)
    ).apply(instance, BlacksmithcraftConfig::new));

    public record Player(
            int baseHealth,
            float vanillaDamageMultiplier,
            int skillPointBaseCost,
            int skillPointEarlyDivisor,
            int skillPointLateFrom,
            int skillPointLateDivisor,
            float foreignDamageMultiplier,
            float vanillaHealMultiplier
    ) {
        /**
         * In component order: base health 100, vanilla damage multiplier 5.0, base cost 2, early
         * divisor 34, late threshold 200, late divisor 25, then foreign damage and vanilla heal
         * multipliers of 5.0 each.
         */
        public static final Player DEFAULT = new Player(100, 5.0f, 2, 34, 200, 25, 5.0f, 5.0f);
        /**
         * Only the four skill point fields are range-checked, and the two divisors start at 1 so
         * they can never be zero. Health and the three multipliers accept any int or float,
         * including negatives.
         */
        public static final Codec<Player> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("base_health").orElse(DEFAULT.baseHealth).forGetter(Player::baseHealth),
                Codec.FLOAT.fieldOf("vanilla_damage_multiplier").orElse(DEFAULT.vanillaDamageMultiplier).forGetter(Player::vanillaDamageMultiplier),
                Codec.intRange(0, 1000).fieldOf("skill_point_base_cost").orElse(DEFAULT.skillPointBaseCost).forGetter(Player::skillPointBaseCost),
                Codec.intRange(1, 1000).fieldOf("skill_point_early_divisor").orElse(DEFAULT.skillPointEarlyDivisor).forGetter(Player::skillPointEarlyDivisor),
                Codec.intRange(0, 100000).fieldOf("skill_point_late_from").orElse(DEFAULT.skillPointLateFrom).forGetter(Player::skillPointLateFrom),
                Codec.intRange(1, 1000).fieldOf("skill_point_late_divisor").orElse(DEFAULT.skillPointLateDivisor).forGetter(Player::skillPointLateDivisor),
                Codec.FLOAT.fieldOf("foreign_damage_multiplier").orElse(DEFAULT.foreignDamageMultiplier).forGetter(Player::foreignDamageMultiplier),
                Codec.FLOAT.fieldOf("vanilla_heal_multiplier").orElse(DEFAULT.vanillaHealMultiplier).forGetter(Player::vanillaHealMultiplier)
        ).apply(i, Player::new));
    }

    public record Death(int skillPointsLost, int skillPointFloor, SatchelAccess satchelAccess) {
        public static final Death DEFAULT = new Death(1, 0, SatchelAccess.OWNER_AND_TEAM);
        /**
         * Neither count is bounded. A satchel_access string that matches no SatchelAccess name
         * fails to decode and falls back to OWNER_AND_TEAM.
         */
        public static final Codec<Death> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("skill_points_lost").orElse(DEFAULT.skillPointsLost).forGetter(Death::skillPointsLost),
                Codec.INT.fieldOf("skill_point_floor").orElse(DEFAULT.skillPointFloor).forGetter(Death::skillPointFloor),
                SatchelAccess.CODEC.fieldOf("satchel_access").orElse(DEFAULT.satchelAccess).forGetter(Death::satchelAccess)
        ).apply(i, Death::new));
    }

    public record MobScaling(float baseMultiplier, float levelScale, float exponent, float creeperShare, int levelRadius) {
        public static final MobScaling DEFAULT = new MobScaling(5.0f, 105.0f, 2.25f, 0.5f, 64);
        /**
         * Level scale is held to at least 1.0, exponent to 0 through 10, and creeper share to 0
         * through 1, so a creeper_share of 1.5 reverts to 0.5. Base multiplier and level radius
         * are unbounded.
         */
        public static final Codec<MobScaling> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("base_multiplier").orElse(DEFAULT.baseMultiplier).forGetter(MobScaling::baseMultiplier),
                Codec.floatRange(1.0f, 100000.0f).fieldOf("level_scale").orElse(DEFAULT.levelScale).forGetter(MobScaling::levelScale),
                Codec.floatRange(0.0f, 10.0f).fieldOf("exponent").orElse(DEFAULT.exponent).forGetter(MobScaling::exponent),
                Codec.floatRange(0.0f, 1.0f).fieldOf("creeper_share").orElse(DEFAULT.creeperShare).forGetter(MobScaling::creeperShare),
                Codec.INT.fieldOf("level_radius").orElse(DEFAULT.levelRadius).forGetter(MobScaling::levelRadius)
        ).apply(i, MobScaling::new));
    }

    public record AntiFarm(float spawnerXpMultiplier, int orbCap, int orbRadius,
                           float fatiguePerKill, float fatigueMinimum, int fatigueWindowSeconds) {
        public static final AntiFarm DEFAULT = new AntiFarm(0.25f, 40, 16, 0.05f, 0.10f, 300);
        /**
         * No field here is range-checked, so zero or negative caps, radii and fatigue values pass
         * through as written.
         */
        public static final Codec<AntiFarm> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("spawner_xp_multiplier").orElse(DEFAULT.spawnerXpMultiplier).forGetter(AntiFarm::spawnerXpMultiplier),
                Codec.INT.fieldOf("orb_cap").orElse(DEFAULT.orbCap).forGetter(AntiFarm::orbCap),
                Codec.INT.fieldOf("orb_radius").orElse(DEFAULT.orbRadius).forGetter(AntiFarm::orbRadius),
                Codec.FLOAT.fieldOf("fatigue_per_kill").orElse(DEFAULT.fatiguePerKill).forGetter(AntiFarm::fatiguePerKill),
                Codec.FLOAT.fieldOf("fatigue_minimum").orElse(DEFAULT.fatigueMinimum).forGetter(AntiFarm::fatigueMinimum),
                Codec.INT.fieldOf("fatigue_window_seconds").orElse(DEFAULT.fatigueWindowSeconds).forGetter(AntiFarm::fatigueWindowSeconds)
        ).apply(i, AntiFarm::new));
    }

    /**
     * Record components differ from the JSON keys, which end in _pickaxe. The defaults map minimum
     * to bronze, adamantite to steel, and both ignarite and voidite to adamantite.
     */
    public record EliteOres(Identifier minimum, Identifier adamantite, Identifier ignarite, Identifier voidite) {
        public static final EliteOres DEFAULT = new EliteOres(id("bronze"), id("steel"), id("adamantite"), id("adamantite"));
        /**
         * Any string that parses as an identifier is accepted, with no registry check in this
         * codec; a malformed one reverts to its default.
         */
        public static final Codec<EliteOres> CODEC = RecordCodecBuilder.create(i -> i.group(
                Identifier.CODEC.fieldOf("minimum_pickaxe").orElse(DEFAULT.minimum).forGetter(EliteOres::minimum),
                Identifier.CODEC.fieldOf("adamantite_pickaxe").orElse(DEFAULT.adamantite).forGetter(EliteOres::adamantite),
                Identifier.CODEC.fieldOf("ignarite_pickaxe").orElse(DEFAULT.ignarite).forGetter(EliteOres::ignarite),
                Identifier.CODEC.fieldOf("voidite_pickaxe").orElse(DEFAULT.voidite).forGetter(EliteOres::voidite)
        ).apply(i, EliteOres::new));
        /**
         * Always uses the blacksmithcraft namespace, so the defaults are written as
         * blacksmithcraft:bronze and so on.
         */
        private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("blacksmithcraft", path); }
    }

    public record Equipment(float repairDurabilityLoss, float repairPerMaterial, boolean showHiddenInCreative) {
        public static final Equipment DEFAULT = new Equipment(0.05f, 0.25f, false);
        /**
         * The two repair floats are unbounded; show_hidden_in_creative defaults to false.
         */
        public static final Codec<Equipment> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("repair_durability_loss").orElse(DEFAULT.repairDurabilityLoss).forGetter(Equipment::repairDurabilityLoss),
                Codec.FLOAT.fieldOf("repair_per_material").orElse(DEFAULT.repairPerMaterial).forGetter(Equipment::repairPerMaterial),
                Codec.BOOL.fieldOf("show_hidden_in_creative").orElse(DEFAULT.showHiddenInCreative).forGetter(Equipment::showHiddenInCreative)
        ).apply(i, Equipment::new));
    }

    public record Hud(int x, int y, float scale) {
        public static final Hud DEFAULT = new Hud(4, 4, 1.0f);
        /**
         * x and y are limited to 0 through 4000 and scale to 0.25 through 4.0, so an x of 5000
         * falls back to 4.
         */
        public static final Codec<Hud> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(0, 4000).fieldOf("x").orElse(DEFAULT.x).forGetter(Hud::x),
                Codec.intRange(0, 4000).fieldOf("y").orElse(DEFAULT.y).forGetter(Hud::y),
                Codec.floatRange(0.25f, 4.0f).fieldOf("scale").orElse(DEFAULT.scale).forGetter(Hud::scale)
        ).apply(i, Hud::new));
    }
}

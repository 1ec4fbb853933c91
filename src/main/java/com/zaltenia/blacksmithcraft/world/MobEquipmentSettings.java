package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.forge.Quality;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Data-driven mob equipment rules (the {@code mob_equipment} data file). {@link Tier Tiers}
 * match a mob's scaled level to metal and quality pools; the weapon/armour/shield pools list
 * the ids to pick from.
 */
public record MobEquipmentSettings(
		float dropChance,
		List<Tier> tiers,
		List<Identifier> weapons,
		List<Identifier> armorKinds,
		List<Identifier> shields,
		float weaponChance,
		Chance armorChance,
		float shieldChance,
		Chance gemChance,
		float qualitySkew) {
	/**
	 * Tiers must number 1..64. The weapon, armour and shield pools may be empty, so callers check
	 * before picking. quality_skew 0.1..10 keeps the pow draw well-behaved.
	 */
	public static final Codec<MobEquipmentSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.floatRange(0, 1).fieldOf("drop_chance").forGetter(MobEquipmentSettings::dropChance),
			Tier.CODEC.listOf(1, 64).fieldOf("tiers").forGetter(MobEquipmentSettings::tiers),
			Identifier.CODEC.listOf().fieldOf("weapons").forGetter(MobEquipmentSettings::weapons),
			Identifier.CODEC.listOf().fieldOf("armor_kinds").forGetter(MobEquipmentSettings::armorKinds),
			Identifier.CODEC.listOf().fieldOf("shields").forGetter(MobEquipmentSettings::shields),
			Codec.floatRange(0, 1).fieldOf("weapon_chance").forGetter(MobEquipmentSettings::weaponChance),
			Chance.CODEC.fieldOf("armor_chance").forGetter(MobEquipmentSettings::armorChance),
			Codec.floatRange(0, 1).fieldOf("shield_chance").forGetter(MobEquipmentSettings::shieldChance),
			Chance.CODEC.fieldOf("gem_chance").forGetter(MobEquipmentSettings::gemChance),
			Codec.floatRange(0.1F, 10.0F).fieldOf("quality_skew").forGetter(MobEquipmentSettings::qualitySkew)
	).apply(i, MobEquipmentSettings::new));

	/** The highest tier whose {@code min_level} the scaled level reaches; empty = no equipment. */
	public Optional<Tier> tier(double level) {
		// Tier order in the list doesn't matter. On equal min_level the first one listed wins,
		// because the comparison is strict.
		Tier best = null;
		for (Tier t : tiers) {
			// With tiers at 0, 10 and 25, level 12 picks the tier at 10; below 0 none matches.
			if (level >= t.minLevel() && (best == null || t.minLevel() > best.minLevel())) best = t;
		}
		return Optional.ofNullable(best);
	}

	/**
	 * One tier: a metal pool, a quality ceiling that clamps the skewed draw, and the highest
	 * gem level.
	 */
	public record Tier(int minLevel, List<Identifier> metals, Quality maxQuality, int maxGemLevel) {
		/**
		 * metals has at least one entry, so picking from it never sees an empty list.
		 */
		public static final Codec<Tier> CODEC = RecordCodecBuilder.create(i -> i.group(
				Codec.intRange(0, 10_000).fieldOf("min_level").forGetter(Tier::minLevel),
				Identifier.CODEC.listOf(1, 64).fieldOf("metals").forGetter(Tier::metals),
				Quality.CODEC.fieldOf("max_quality").forGetter(Tier::maxQuality),
				Codec.intRange(1, 3).fieldOf("max_gem_level").forGetter(Tier::maxGemLevel)
		).apply(i, Tier::new));
	}

	/** A chance that grows with level, clamped at {@code max}. */
	public record Chance(float base, float perLevel, float max) {
		public static final Codec<Chance> CODEC = RecordCodecBuilder.create(i -> i.group(
				Codec.floatRange(0, 1).fieldOf("base").forGetter(Chance::base),
				Codec.floatRange(0, 1).fieldOf("per_level").forGetter(Chance::perLevel),
				Codec.floatRange(0, 1).fieldOf("max").forGetter(Chance::max)
		).apply(i, Chance::new));

		public float at(double level) {
			// With base 0.1, per_level 0.02 and max 0.6, level 10 gives 0.3 and level 40 is
			// clamped to 0.6.
			return (float) Math.min(max, base + perLevel * level);
		}
	}
}

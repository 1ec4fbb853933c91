/*
 * Holds per-tier machine tuning read from the steam settings: speed limits, the blocks that belong
 * to the tier, hammer and bellows limits, and grinder, crusher and wire values. Tiers maps tier
 * names to tiers and resolves a block by scanning each tier's block list. The static helpers read
 * the current settings through SteamData and fall back to built-in values when none are loaded.
 * speedAt turns a measured RPM into a work-time multiplier relative to the reference RPM.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.forge.Quality;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.block.Block;

/**
 * Grado de máquina: rendimientos, límites y tiempos de trabajo de
 * cada máquina, leídos de los ajustes de vapor. Los bloques que
 * pertenecen a cada grado se listan en los propios datos.
 */
public record MachineTier(
        float minRpm,
        float maxSpeed,
        List<Identifier> blocks,
        Hammer hammer,
        Bellows bellows,
        float grinderMaxEdge,
        float grinderSpeed,
        float crusherIngotsPerOre,
        boolean crusherEliteOres,
        int wireMaxHardness
) {
    /**
     * Used when no settings are loaded, or when no tier lists a block and there is no "basic"
     * tier. Its optional values match the codec defaults, and its block list is empty.
     */
    public static final MachineTier DEFAULT = new MachineTier(8.0f,
            2.0f, List.of(),
            Hammer.DEFAULT, Bellows.DEFAULT,
            0.6f, 1.0f, 1.25f, false, 3);

    /**
     * min_rpm and max_speed are required. Every other field is optional and falls back to the
     * default shown. Out-of-range values, such as a grinder edge above 1 or a wire hardness
     * outside 1 to 5, fail decoding.
     */
    public static final Codec<MachineTier> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    ExtraCodecs.NON_NEGATIVE_FLOAT.fieldOf("min_rpm")
                            .forGetter(MachineTier::minRpm),
                    ExtraCodecs.POSITIVE_FLOAT.fieldOf("max_speed")
                            .forGetter(MachineTier::maxSpeed),
                    Identifier.CODEC.listOf().optionalFieldOf("blocks", List.of())
                            .forGetter(MachineTier::blocks),
                    Hammer.CODEC.optionalFieldOf("hammer", Hammer.DEFAULT)
                            .forGetter(MachineTier::hammer),
                    Bellows.CODEC.optionalFieldOf("bellows", Bellows.DEFAULT)
                            .forGetter(MachineTier::bellows),
                    ExtraCodecs.floatRange(0.0f, 1.0f)
                            .optionalFieldOf("grinder_max_edge", 0.6f)
                            .forGetter(MachineTier::grinderMaxEdge),
                    ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("grinder_speed", 1.0f)
                            .forGetter(MachineTier::grinderSpeed),
                    ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("crusher_ingots_per_ore", 1.25f)
                            .forGetter(MachineTier::crusherIngotsPerOre),
                    Codec.BOOL.optionalFieldOf("crusher_elite_ores", false)
                            .forGetter(MachineTier::crusherEliteOres),
                    ExtraCodecs.intRange(1, 5).optionalFieldOf("wire_max_hardness", 3)
                            .forGetter(MachineTier::wireMaxHardness)
            ).apply(instance, MachineTier::new));

    /** Martinete: calidad máxima, puntuación, dispersión, dureza y tiempo. */
    public record Hammer(Quality maxQuality, int maxScore, int spread,
                         int hardness, int ticks, float masterChance) {
        public static final Hammer DEFAULT = new Hammer(Quality.COMMON,
                64, 40, 3, 1200, 0.0f);

        /**
         * Every hammer field except master_chance is required. Score and spread are limited to 0
         * to 100, and hardness to 1 to 5.
         */
        public static final Codec<Hammer> CODEC = RecordCodecBuilder.create(i -> i.group(
                Quality.CODEC.fieldOf("max_quality").forGetter(Hammer::maxQuality),
                ExtraCodecs.intRange(0, 100).fieldOf("max_score").forGetter(Hammer::maxScore),
                ExtraCodecs.intRange(0, 100).fieldOf("spread").forGetter(Hammer::spread),
                ExtraCodecs.intRange(1, 5).fieldOf("hardness").forGetter(Hammer::hardness),
                ExtraCodecs.POSITIVE_INT.fieldOf("ticks").forGetter(Hammer::ticks),
                ExtraCodecs.floatRange(0.0f, 1.0f).optionalFieldOf("master_chance", 0.0f)
                        .forGetter(Hammer::masterChance)
        ).apply(i, Hammer::new));
    }

    /** Bellows a motor: temperatura máxima y calor de cada soplo. */
    public record Bellows(int maxTemperature, float heat) {
        public static final Bellows DEFAULT = new Bellows(1600, 1.0f);

        /**
         * Both fields are required and must be positive.
         */
        public static final Codec<Bellows> CODEC = RecordCodecBuilder.create(i -> i.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("max_temperature")
                        .forGetter(Bellows::maxTemperature),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("heat").forGetter(Bellows::heat)
        ).apply(i, Bellows::new));
    }

    /** Grados por nombre, con las RPM de referencia. */
    public record Tiers(float referenceRpm, Map<String, MachineTier> tiers) {
        /**
         * With no tiers, every lookup falls through to the fallbacks below.
         */
        public static final Tiers DEFAULT = new Tiers(16.0f, Map.of());

        public static final Codec<Tiers> CODEC = RecordCodecBuilder.create(i -> i.group(
                ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("reference_rpm", 16.0f)
                        .forGetter(Tiers::referenceRpm),
                Codec.unboundedMap(Codec.STRING, MachineTier.CODEC)
                        .optionalFieldOf("tiers", Map.of())
                        .forGetter(Tiers::tiers)
        ).apply(i, Tiers::new));

        /** Grado de una máquina: el grado "basic" como respaldo. */
        public MachineTier of(Block block) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            // Falls back to the "basic" entry when no tier lists the block, and to
            // MachineTier.DEFAULT when there is no "basic" entry either.
            return find(id).orElseGet(() ->
                    tiers.getOrDefault("basic", MachineTier.DEFAULT));
        }

        /** El grado que cataloga el bloque, si lo hay. */
        public Optional<MachineTier> find(Identifier block) {
            // Scans every tier's block list in turn. If a block is listed in more than one tier,
            // the first one in the map's iteration order wins. Returns empty rather than a
            // fallback, so callers such as MechanicalPower.tier see unlisted blocks as empty.
            return tiers.values().stream()
                    .filter(tier -> tier.blocks().contains(block))
                    .findFirst();
        }

        /** Nombre del grado de un bloque ("basic" por respaldo). */
        public String nameOf(Block block) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            // Returns "basic" for an unlisted block even when the map has no "basic" entry. In
            // that case the name differs from the tier that of() resolves, which is DEFAULT.
            return tiers.entrySet().stream()
                    .filter(entry -> entry.getValue().blocks().contains(id))
                    .map(Map.Entry::getKey)
                    .findFirst()
                    .orElse("basic");
        }
    }

    /** Grado de una máquina según los ajustes (el de por defecto como respaldo). */
    public static MachineTier of(Block block) {
        return SteamData.settings()
                .map(settings -> settings.tiers().of(block))
                .orElse(DEFAULT);
    }

    /** Nombre del grado de un bloque. */
    public static String nameOf(Block block) {
        return SteamData.settings()
                .map(settings -> settings.tiers().nameOf(block))
                .orElse("basic");
    }

    /** RPM de referencia (16 por respaldo). */
    public static float referenceRpm() {
        // Returns 16 when settings are absent, matching the codec default for reference_rpm.
        return SteamData.settings()
                .map(settings -> settings.tiers().referenceRpm())
                .orElse(16.0f);
    }

    /** Multiplicador del tiempo base según las RPM: 1× en la referencia. */
    public float speedAt(float rpm) {
        // Divides by the reference RPM from the current settings, not from the Tiers this tier
        // came from. The result is then clamped below at 1 and above at maxSpeed. With reference
        // 16 and maxSpeed 2: 8 RPM gives 0.5, raised to 1; 24 RPM gives 1.5; 48 RPM gives 3,
        // capped at 2. A maxSpeed below 1 wins over the floor.
        return Math.min(maxSpeed, Math.max(1.0f, rpm / referenceRpm()));
    }
}

/*
 * Holds a crucible's molten mixture as an immutable value: amounts per metal in mB, the game time
 * until which it stays molten, solid reagents, the set of metals that came from ores, purity and
 * slag. Each change method builds a new instance, and the compact constructor makes unmodifiable
 * copies of the maps and the set. CODEC persists the value with defaults for every field except
 * metals, and STREAM_CODEC reuses CODEC for network sync.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/**
 * Immutable crucible mixture (mB per metal) with the molten-state timer and
 * the metallurgical state: solid reagents, metals that came from ores,
 * purity and slag.
 */
public record CrucibleContents(
    Map<Identifier, Integer> metals,
    long moltenUntil,
    Map<Identifier, Integer> reagents,
    Set<Identifier> oreMetals,
    float purity,
    int slag
) {
    public static final CrucibleContents EMPTY = new CrucibleContents(Map.of(), 0);

    /**
     * Decoding requires positive metal amounts and a purity between 0 and 1. Ore metals travel as
     * a list and become a set, so duplicates collapse.
     */
    public static final Codec<CrucibleContents> CODEC = RecordCodecBuilder.create(instance -> instance
        .group(
            Codec.unboundedMap(Identifier.CODEC, ExtraCodecs.POSITIVE_INT).fieldOf("metals").forGetter(CrucibleContents::metals),
            Codec.LONG.optionalFieldOf("molten_until", 0L).forGetter(CrucibleContents::moltenUntil),
            Codec.unboundedMap(Identifier.CODEC, ExtraCodecs.POSITIVE_INT).optionalFieldOf("reagents", Map.of())
                .forGetter(CrucibleContents::reagents),
            Identifier.CODEC.listOf()
                .xmap((List<Identifier> list) -> (Set<Identifier>) Set.copyOf(list), List::copyOf)
                .optionalFieldOf("ore_metals", Set.of())
                .forGetter(CrucibleContents::oreMetals),
            Codec.floatRange(0F, 1F).optionalFieldOf("purity", 1F).forGetter(CrucibleContents::purity),
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("slag", 0).forGetter(CrucibleContents::slag)
        )
        .apply(instance, CrucibleContents::new)
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, CrucibleContents> STREAM_CODEC =
        ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /**
     * Copies into unmodifiable collections; these copy methods reject null keys and values.
     */
    public CrucibleContents {
        metals = Map.copyOf(metals);
        reagents = Map.copyOf(reagents);
        oreMetals = Set.copyOf(oreMetals);
    }

    /** Shorthand for clean metal: no reagents, no ore metals, full purity, no slag. */
    public CrucibleContents(Map<Identifier, Integer> metals, long moltenUntil) {
        this(metals, moltenUntil, Map.of(), Set.of(), 1F, 0);
    }

    public int total() {
        return metals.values().stream().mapToInt(Integer::intValue).sum();
    }

    public boolean isEmpty() {
        return metals.isEmpty();
    }

    /**
     * Being molten needs both metal and a moltenUntil strictly after gameTime; an empty crucible
     * is never molten, whatever moltenUntil holds.
     */
    public boolean isMolten(long gameTime) {
        return !isEmpty() && moltenUntil > gameTime;
    }

    /**
     * Present only when there is exactly one distinct metal, whatever its amount.
     */
    public Optional<Identifier> singleMetal() {
        return metals.size() == 1 ? Optional.of(metals.keySet().iterator().next()) : Optional.empty();
    }

    public int amount(Identifier metal) {
        return metals.getOrDefault(metal, 0);
    }

    public int reagent(Identifier reagent) {
        return reagents.getOrDefault(reagent, 0);
    }

    public CrucibleContents add(Identifier metal, int mb) {
        return add(metal, mb, false);
    }

    /** Adds metal; if it comes from an ore, the metal is recorded in {@code oreMetals}. */
    public CrucibleContents add(Identifier metal, int mb, boolean fromOre) {
        // Amounts sum with any existing entry, e.g. iron 100 plus 44 gives 144. The ore set is
        // copied only when a new ore metal has to be added.
        Map<Identifier, Integer> copy = new LinkedHashMap<>(metals);
        copy.merge(metal, mb, Integer::sum);
        Set<Identifier> ores = oreMetals;
        if (fromOre && !ores.contains(metal)) {
            ores = new HashSet<>(ores);
            ores.add(metal);
        }
        return new CrucibleContents(copy, moltenUntil, reagents, ores, purity, slag);
    }

    /** Adds solid reagent units; negative removes. */
    public CrucibleContents addReagent(Identifier reagent, int count) {
        Map<Identifier, Integer> copy = new LinkedHashMap<>(reagents);
        copy.merge(reagent, count, Integer::sum);
        // Entries at or below zero are dropped, e.g. 2 units plus -3 leaves no entry rather than
        // -1.
        copy.values().removeIf(value -> value <= 0);
        return new CrucibleContents(metals, moltenUntil, copy, oreMetals, purity, slag);
    }

    public CrucibleContents remove(Identifier metal, int mb) {
        Map<Identifier, Integer> copy = new LinkedHashMap<>(metals);
        // Removing more than is held removes the metal entirely, e.g. 100 minus 144 clears it.
        int left = copy.getOrDefault(metal, 0) - mb;
        if (left > 0) {
            copy.put(metal, left);
        } else {
            copy.remove(metal);
        }
        // If all the molten metal has been drained, the solid reagents disappear too.
        if (copy.isEmpty()) {
            // An emptied crucible resets its timer, reagents, ore metals and purity, but keeps its
            // slag until withoutSlag is used.
            return new CrucibleContents(copy, 0, Map.of(), Set.of(), 1F, slag);
        }
        return new CrucibleContents(copy, moltenUntil, reagents, oreMetals, purity, slag);
    }

    /**
     * Replaces all metals with a single output metal, with the given purity
     * and extra slag (which adds up to the existing one).
     */
    public CrucibleContents replaceMetals(Identifier result, int mb, float newPurity, int addedSlag) {
        // Reagents and the molten timer carry over, while the ore-metal record is cleared. Slag
        // accumulates, e.g. 3 existing plus 2 added gives 5.
        return new CrucibleContents(
            Map.of(result, mb), moltenUntil, reagents, Set.of(), newPurity, slag + addedSlag
        );
    }

    public CrucibleContents withMoltenUntil(long gameTime) {
        return new CrucibleContents(metals, gameTime, reagents, oreMetals, purity, slag);
    }

    public CrucibleContents withoutSlag() {
        return new CrucibleContents(metals, moltenUntil, reagents, oreMetals, purity, 0);
    }
}

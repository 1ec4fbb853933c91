package com.zaltenia.blacksmithcraft.smelting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/**
 * A reagent-driven crucible recipe: turns one molten metal into another in
 * place, consuming reagents. The {@link #furnace()} binding decides which
 * furnaces may run it.
 */
public record CrucibleProcess(Identifier metal,
                              int amount,
                              Map<Identifier, Integer> reagents,
                              Identifier result,
                              int resultAmount,
                              int minTemperature,
                              int time,
                              Optional<Identifier> furnace) {

    /**
     * Every count is positive, so a decoded process always consumes metal and yields some result.
     * The furnace binding may be left out.
     */
    public static final Codec<CrucibleProcess> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Identifier.CODEC.fieldOf("metal").forGetter(CrucibleProcess::metal),
            ExtraCodecs.POSITIVE_INT.fieldOf("amount").forGetter(CrucibleProcess::amount),
            Codec.unboundedMap(Identifier.CODEC, ExtraCodecs.POSITIVE_INT)
                    .fieldOf("reagents").forGetter(CrucibleProcess::reagents),
            Identifier.CODEC.fieldOf("result").forGetter(CrucibleProcess::result),
            ExtraCodecs.POSITIVE_INT.fieldOf("result_amount").forGetter(CrucibleProcess::resultAmount),
            ExtraCodecs.POSITIVE_INT.fieldOf("min_temperature").forGetter(CrucibleProcess::minTemperature),
            ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(CrucibleProcess::time),
            Identifier.CODEC.optionalFieldOf("furnace").forGetter(CrucibleProcess::furnace)
    ).apply(inst, CrucibleProcess::new));

    /**
     * Whether a furnace may run this process: by profile id when
     * {@link #furnace()} names one, otherwise by whether the furnace is sealed.
     */
    public boolean runsIn(Identifier furnace, boolean sealedFurnace) {
        // A named furnace must match by id, and sealing is then ignored. With no name, only sealed
        // furnaces qualify.
        return this.furnace.map(furnace::equals).orElse(sealedFurnace);
    }

    /** Whether the crucible holds enough input metal and every required reagent. */
    public boolean canRun(CrucibleContents contents) {
        // Thresholds are inclusive: holding exactly the required amount is enough.
        if (contents.amount(metal) < amount) return false;
        for (var entry : reagents.entrySet()) {
            if (contents.reagent(entry.getKey()) < entry.getValue()) return false;
        }
        return true;
    }

    /** Applies one conversion: consume the metal and reagents, gain the result. */
    public CrucibleContents run(CrucibleContents contents) {
        // run does not check canRun itself. Call canRun first, or the removals can take more than
        // the crucible holds. The result is gained first, so a conversion never counts as a drain.
        CrucibleContents next = contents.add(result, resultAmount).remove(metal, amount);
        for (var entry : reagents.entrySet()) {
            // Reagents are consumed by adding their negative amounts.
            next = next.addReagent(entry.getKey(), -entry.getValue());
        }
        return next;
    }
}

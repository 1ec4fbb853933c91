package com.zaltenia.blacksmithcraft.forge.shaping;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * data/<namespace>/shaping — one shape a material can be driven down to. The
 * removed cells must match the pattern's '.' cells exactly; removing a cell
 * that no recipe allows counts as a mistake.
 *
 * Vanilla result, or a forged piece when {@code metal} and {@code weapon_type}
 * are both present.
 */
public record ShapingRecipe(
        Identifier material,
        List<String> pattern,
        Identifier result,
        int count,
        Optional<Identifier> metal,
        Optional<Identifier> weaponType
) {
    /**
     * 5x5 gives 25 cells, which fits one int mask with bits 0..24.
     */
    public static final int SIZE = 5;
    public static final int CELLS = SIZE * SIZE;

    public static final Codec<ShapingRecipe> CODEC = RecordCodecBuilder.<ShapingRecipe>create(i -> i.group(
            Identifier.CODEC.fieldOf("material").forGetter(ShapingRecipe::material),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(ShapingRecipe::pattern),
            Identifier.CODEC.fieldOf("result").forGetter(ShapingRecipe::result),
            Codec.intRange(1, 64).fieldOf("count").orElse(1).forGetter(ShapingRecipe::count),
            Identifier.CODEC.optionalFieldOf("metal").forGetter(ShapingRecipe::metal),
            Identifier.CODEC.optionalFieldOf("weapon_type").forGetter(ShapingRecipe::weaponType)
    ).apply(i, ShapingRecipe::new)).validate(ShapingRecipe::validate);

    private static DataResult<ShapingRecipe> validate(ShapingRecipe recipe) {
        // Exactly 5 rows, each exactly 5 characters of '#' or '.'. Anything else fails to load.
        if (recipe.pattern.size() != SIZE
                || recipe.pattern.stream().anyMatch(row -> row.length() != SIZE || !row.matches("[#.]+"))) {
            return DataResult.error(() -> "shaping pattern must be " + SIZE + " rows of " + SIZE + " '#' or '.'");
        }
        return DataResult.success(recipe);
    }

    /** Cells that must be driven down: row-major, bit {@code y * SIZE + x}. */
    public int removedMask() {
        int mask = 0;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                if (pattern.get(y).charAt(x) == '.') {
                    // Example: row 2 reading "##.##" sets bit 2*5+2 = 12.
                    mask |= 1 << (y * SIZE + x);
                }
            }
        }
        return mask;
    }

    /**
     * A cell set can still grow into this pattern: the player only ever drives
     * down, so anything else already digs past the shape.
     */
    public boolean reachable(int removed) {
        // Example: with mask 0b110, removed 0b010 is reachable and 0b001 is not. An empty removal
        // is reachable for every recipe.
        return (removed & ~removedMask()) == 0;
    }

    public boolean matches(int removed) {
        // An all-'#' pattern has mask 0, so FINISH with nothing removed completes it.
        return removed == removedMask();
    }
}

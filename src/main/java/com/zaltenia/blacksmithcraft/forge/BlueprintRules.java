package com.zaltenia.blacksmithcraft.forge;

/**
 * Checks a blueprint shape against its weapon type and the cell limit.
 */
public final class BlueprintRules {

    private BlueprintRules() {
    }

    public enum Result { OK, WRONG_SIZE, EMPTY, TOO_MANY_CELLS }

    /** Cells allowed: {@code cellsPerIngot} for each ingot the shape takes. */
    public static int maxCells(Shape blade, ForgingSettings settings) {
        // 16 cells per ingot and a 3-ingot shape allow 48 cells.
        return settings.cellsPerIngot() * blade.ingots();
    }

    /** Validate the {@code blade} against the weapon type's sizes and the cell limit. */
    public static Result check(WeaponType type, Shape blade, ForgingSettings settings) {
        // Size is checked first, so an empty shape of a disallowed size reports WRONG_SIZE, not
        // EMPTY.
        if (!type.allowsSize(blade.size())) return Result.WRONG_SIZE;
        if (blade.isEmpty()) return Result.EMPTY;
        if (blade.count() > maxCells(blade, settings)) return Result.TOO_MANY_CELLS;
        return Result.OK;
    }

}

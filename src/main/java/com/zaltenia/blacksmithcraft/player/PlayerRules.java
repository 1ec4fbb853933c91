package com.zaltenia.blacksmithcraft.player;

/** Pure formulas. */
public final class PlayerRules {
    private PlayerRules() {
    }

    // --- building -------------------------------------------------------

    /**
     * What the next allocated point costs: a base charge plus a part that rises with the
     * total level, divided more steeply from {@code lateFrom} on.
     */
    public static int pointCost(int totalLevel, int base, int earlyDivisor, int lateFrom, int lateDivisor) {
        // Negative levels count as 0, and divisors below 1 count as 1. For example, level 25, base
        // 2, early divisor 10, late from 20, late divisor 5: ceil(20/10) = 2, ceil(5/5) = 1, so
        // the cost is 5.
        int level = Math.max(0, totalLevel);
        int early = Math.ceilDiv(Math.min(level, lateFrom), Math.max(1, earlyDivisor));
        int late = Math.ceilDiv(Math.max(0, level - lateFrom), Math.max(1, lateDivisor));
        return base + early + late;
    }

    /** Total XP needed to go from level zero up the given number of levels. */
    public static int pointsForLevels(int levels, float multiplier) {
        // Zero or negative levels cost nothing.
        int total = 0;
        for (int level = 0; level < levels; level++) {
            total += xpForNextLevel(level, multiplier);
        }
        return total;
    }

    // --- fitting gear ---------------------------------------------------

    /** How much an under-built requirement costs: proportional to the shortfall, never more than the cap. */
    public static float penalty(int requirement, int attribute, float cap) {
        if (requirement <= 0 || attribute >= requirement) {
            return 0.0F;
        }
        // For example, a requirement of 20 with 15 points gives 0.25 before the cap. A
        // non-positive requirement never penalises.
        float shortfall = (float) (requirement - attribute) / requirement;
        return Math.min(shortfall, cap);
    }

    /** What a surplus over the requirement returns, up to the cap. */
    public static float bonus(int requirement, int attribute, float perPoint, float cap) {
        if (attribute <= requirement) {
            return 0.0F;
        }
        // For example, 5 points over at 0.02 gives 0.1.
        return Math.min((attribute - requirement) * perPoint, cap);
    }

    // --- leveling -------------------------------------------------------

    /** Vanilla's XP curve to the next level, scaled by the config multiplier. */
    public static int xpForNextLevel(int level, float multiplier) {
        int vanilla;
        if (level >= 30) {
            vanilla = 112 + (level - 30) * 9;
        } else if (level >= 15) {
            vanilla = 37 + (level - 15) * 5;
        } else {
            vanilla = 7 + level * 2;
        }
        // Always at least 1 XP. For example, level 10 is 27; with ×1.5 that is 40.5, which rounds
        // to 41.
        return Math.max(1, Math.round(vanilla * multiplier));
    }

    // --- work -----------------------------------------------------------

    /** Each repeat lowers the reward, down to the floor. */
    public static float fatigue(int repeats, float perRepeat, float floor) {
        // For example, 3 repeats at 0.2 give 0.4; a floor of 0.5 lifts it to 0.5.
        return Math.max(floor, 1.0F - repeats * perRepeat);
    }
}

/*
 * Scores a workpiece against its target shape by weighting shape match, strike efficiency and
 * temperature into a total clamped to 0–100. score is breakdown without the perfect override.
 */
package com.zaltenia.blacksmithcraft.forge;

public final class ForgingScore {
    private ForgingScore() {
    }

    /**
     * Divides overlap by union of cells: shapes of 10 and 12 cells overlapping on 8 give 8/14 ≈
     * 0.57, and two empty shapes give 0.
     */
    public static float shapeMatch(Shape piece, Shape target) {
        int overlap = piece.bestOverlap(target);
        int union = piece.count() + target.count() - overlap;
        return union == 0 ? 0f : (float) overlap / union;
    }

    /**
     * Counts target cells not covered plus surplus cells to cut, at least 1: with 10 start cells,
     * 12 target cells and an overlap of 8, that is 4.
     */
    public static int minimumStrikes(Shape start, Shape target) {
        int toMove = target.count() - start.bestOverlap(target);
        int toCut = Math.max(0, start.count() - target.count());
        return Math.max(1, toMove + toCut);
    }

    public record Breakdown(int shape, int efficiency, int temperature, int cracks, int total) {
    }

    public static int score(Workpiece workpiece, Shape start, Shape target, ForgingSettings.Score weights) {
        return breakdown(workpiece, start, target, weights, false).total();
    }

    public static Breakdown breakdown(Workpiece workpiece, Shape start, Shape target,
            ForgingSettings.Score weights, boolean perfect) {
        float shape = shapeMatch(workpiece.shape(), target);
        int strikes = workpiece.strikes();
        float efficiency = strikes == 0 ? 0f : Math.min(1f, (float) minimumStrikes(start, target) / strikes);
        // Hot and optimal strike counts each give half credit per strike; with no strikes, both
        // efficiency and temperature are 0.
        float temperature = strikes == 0 ? 0f : (workpiece.hotStrikes() + workpiece.optimalStrikes()) / (2f * strikes);
        if (perfect) {
            // A perfect result gets full efficiency and temperature credit and no crack penalty.
            efficiency = 1f;
            temperature = 1f;
        }
        int shapePart = Math.round(100f * shape * weights.shapeWeight());
        int efficiencyPart = Math.round(100f * efficiency * weights.efficiencyWeight());
        int temperaturePart = Math.round(100f * temperature * weights.temperatureWeight());
        int crackPenalty = perfect ? 0 : Math.round(workpiece.cracks() * weights.crackPenalty());
        return new Breakdown(
                shapePart,
                efficiencyPart,
                temperaturePart,
                crackPenalty,
                Math.clamp(shapePart + efficiencyPart + temperaturePart - crackPenalty, 0, 100)
        );
    }
}

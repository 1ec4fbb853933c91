package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.forge.Shape;

/**
 * The geometry of a forging shape: its longest extent along the straight and diagonal
 * axes, and its average width (filled cells per unit of that length).
 */
public record ShapeMetrics(float length, float width) {

    /** Horizontal, vertical and the two diagonals. */
    private static final int[][] AXES = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};

    public static ShapeMetrics of(Shape shape) {
        float length = 0f;
        for (int[] axis : AXES) {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            boolean diagonal = axis[0] != 0 && axis[1] != 0;
            for (int y = 0; y < shape.size(); y++) {
                for (int x = 0; x < shape.size(); x++) {
                    if (!shape.get(x, y)) {
                        continue;
                    }
                    int projection = x * axis[0] + y * axis[1];
                    min = Math.min(min, projection);
                    max = Math.max(max, projection);
                }
            }
            // No filled cell leaves min above max. Such an axis is skipped, so an empty shape gets
            // length 0 and width 0.
            if (min > max) {
                continue;
            }
            // Along a diagonal, neighbouring cells project 2 apart, hence the halving. A
            // three-cell diagonal spans projections 0 to 4 and gets an extent of 4/2 + 1 = 3.
            float extent = diagonal ? (max - min) / 2f + 1f : max - min + 1;
            length = Math.max(length, extent);
        }
        int filled = shape.count();
        return new ShapeMetrics(length, length <= 0f ? 0f : filled / length);
    }
}

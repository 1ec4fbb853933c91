package com.zaltenia.blacksmithcraft.client.render;

import com.zaltenia.blacksmithcraft.forge.Shape;

import java.util.Collection;
import java.util.List;

/** Per-cell thickness of a shape: thick in the interior and next to the handle, thin at the edges. */
public final class ShapeVolume {
    /// Thickness, in pixels, for each kind of cell.
    static final float EDGE = 0.5f;
    static final float BAR = 1.5f;

    static final float CORE = 2f;

    static final float DEEP = 2.5f;
    static final float GUARD = 2.5f;
    static final float HANDLE = 2f;
    static final float POMMEL = 2.5f;

    private ShapeVolume() {}

    public static float[] of(Shape shape) { return of(shape, List.of(), List.of()); }

    public static float[] of(Shape shape, Collection<int[]> handle, Collection<int[]> grip) {
        int size = shape.size();
        boolean[] hand = new boolean[size * size];
        // Cells must lie inside the shape: an index past size wraps into the next row or goes out
        // of the array. Hand cells are excluded from metal(), so the blade shape is measured
        // without them.
        for (int[] cell : handle) hand[cell[0] + cell[1] * size] = true;
        for (int[] cell : grip) hand[cell[0] + cell[1] * size] = true;
        float[] thickness = new float[size * size];
        for (int v = 0; v < size; v++) {
            for (int u = 0; u < size; u++) {
                if (!metal(shape, hand, u, v)) continue;
                boolean across = metal(shape, hand, u - 1, v) && metal(shape, hand, u + 1, v);
                boolean along = metal(shape, hand, u, v - 1) && metal(shape, hand, u, v + 1);
                // First pass: neighbours on both axes give DEEP, on one axis CORE; cells with
                // neither stay 0 for the second pass.
                thickness[u + v * size] = across && along ? DEEP : across || along ? CORE : 0f;
            }
        }
        float[] first = thickness.clone();
        for (int v = 0; v < size; v++) {
            for (int u = 0; u < size; u++) {
                int i = u + v * size;
                // thicker() reads the first-pass values, so second-pass writes never change it for
                // later cells, and scan order does not matter.
                if (!metal(shape, hand, u, v) || thickness[i] > 0) continue;
                // Any of the 8 surrounding cells being a handle or grip cell thickens it into a
                // guard.
                if (touches(hand, size, u, v)) thickness[i] = GUARD;
                else thickness[i] = thicker(first, size, u, v) ? EDGE : BAR;
            }
        }
        // Grip entries need only [u, v]; handle entries need a step at [2]. Handle cells are
        // written last, so they win where both lists hold a cell.
        for (int[] cell : grip) thickness[cell[0] + cell[1] * size] = HANDLE;
        for (int[] cell : handle) thickness[cell[0] + cell[1] * size] = cell[2] == 0 ? POMMEL : HANDLE;
        return thickness;
    }

    private static boolean metal(Shape shape, boolean[] hand, int u, int v) {
        int size = shape.size();
        return u >= 0 && v >= 0 && u < size && v < size && shape.get(u, v) && !hand[u + v * size];
    }

    private static boolean touches(boolean[] hand, int size, int u, int v) {
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int x = u + dx;
                int y = v + dy;
                if (x >= 0 && y >= 0 && x < size && y < size && hand[x + y * size]) return true;
            }
        }
        return false;
    }

    private static boolean thicker(float[] thickness, int size, int u, int v) {
        int[][] near = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] d : near) {
            int x = u + d[0];
            int y = v + d[1];
            if (x >= 0 && y >= 0 && x < size && y < size && thickness[x + y * size] >= CORE) return true;
        }
        return false;
    }
}

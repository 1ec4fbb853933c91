/*
 * Four grid directions in clockwise order, with y growing downward. The rotation methods step
 * through ordinals and depend on this declaration order.
 */
package com.zaltenia.blacksmithcraft.forge;

public enum GridDirection {
    UP(0, -1),
    RIGHT(1, 0),
    DOWN(0, 1),
    LEFT(-1, 0);

    private static final GridDirection[] VALUES = values();

    private final int dx;
    private final int dy;

    GridDirection(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public static GridDirection byId(int id) {
        // floorMod wraps any id, including negatives: -1 gives LEFT and 5 gives RIGHT.
        return VALUES[Math.floorMod(id, VALUES.length)];
    }

    public int dx() {
        return dx;
    }

    public int dy() {
        return dy;
    }

    public GridDirection clockwise() {
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public GridDirection counterClockwise() {
        return VALUES[(ordinal() + VALUES.length - 1) % VALUES.length];
    }

    public GridDirection opposite() {
        return VALUES[(ordinal() + 2) % VALUES.length];
    }
}

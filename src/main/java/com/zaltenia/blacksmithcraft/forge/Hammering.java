package com.zaltenia.blacksmithcraft.forge;

import java.util.Optional;

/** Удары молотом по раскалённому куску. Чистая функция: возвращает новую форму
 *  и число срубленных клеток или ничего, если удар ничего не изменил. */
public final class Hammering {

    private Hammering() {}

    public record Result(Shape shape, int wasted) {}

    /**
     * Returns a result only when the shape actually changed. The shape passed in is never
     * modified.
     */
    public static Optional<Result> apply(Shape shape, StrikeOp op, int x, int y, GridDirection direction) {
        // This also covers strikes outside the grid, because get reports false there.
        if (!shape.get(x, y)) {
            return Optional.empty();
        }

        Shape.Builder builder = shape.toBuilder();
        boolean changed = switch (op) {
            case DRAW -> draw(builder, x, y, direction);
            case FLATTEN -> flatten(builder, x, y, direction);
            case BEND_CLOCKWISE -> bend(builder, x, y, direction, direction.clockwise());
            case BEND_COUNTERCLOCKWISE -> bend(builder, x, y, direction, direction.counterClockwise());
            case CUT -> cut(builder, x, y);
        };

        // Only CUT loses material, exactly one cell. Every other op moves cells, so the cell count
        // stays the same.
        return changed
                ? Optional.of(new Result(builder.build(), op == StrikeOp.CUT ? 1 : 0))
                : Optional.empty();
    }

    /** Клетка уезжает на первую пустую клетку по цепи за ней; кусок вытягивается длиннее. */
    private static boolean draw(Shape.Builder builder, int x, int y, GridDirection direction) {
        // The walk starts at the struck cell itself, which apply guarantees is filled. For
        // example, row "##." struck at x 0 going right ends at x 2 and gives ".##".
        int[] end = firstEmpty(builder, x, y, direction);
        // null means the chain reaches the grid edge, so there is nowhere to push the cell.
        if (end == null) {
            return false;
        }
        builder.set(end[0], end[1], true);
        builder.set(x, y, false);
        return true;
    }

    /** Ось укорачивается на клетку с каждого конца, бока расширяются на клетку; переносится клетка на клетку. */
    private static boolean flatten(Shape.Builder builder, int x, int y, GridDirection direction) {
        // Both ends are found before any write, so the later changes can't move them.
        int[] front = lastFilled(builder, x, y, direction);
        int[] back = lastFilled(builder, x, y, direction.opposite());
        if ((front[0] == x && front[1] == y) || (back[0] == x && back[1] == y)) {
            return false; // удар по краю оси ничего не сплющивает
        }

        int[] left = firstEmpty(builder, x, y, direction.counterClockwise());
        int[] right = firstEmpty(builder, x, y, direction.clockwise());
        if (left == null || right == null) {
            return false;
        }

        // Two cells removed and two added keep the cell count unchanged.
        builder.set(front[0], front[1], false);
        builder.set(back[0], back[1], false);
        builder.set(left[0], left[1], true);
        builder.set(right[0], right[1], true);
        return true;
    }

    /** Полоса вдоль оси от точки удара поворачивается в сторону {@code over}, если там свободно. */
    private static boolean bend(Shape.Builder builder, int x, int y, GridDirection along, GridDirection over) {
        int length = 0;
        // Cells outside the grid read as empty, so this count stops at the edge.
        while (builder.get(x + along.dx() * (length + 1), y + along.dy() * (length + 1))) {
            length++;
        }
        if (length == 0) {
            return false; // изгибать нечего
        }

        // Every target is checked before any write, so a blocked bend leaves the strip intact. The
        // struck cell stays put as the pivot.
        for (int i = 1; i <= length; i++) {
            int nx = x + over.dx() * i;
            int ny = y + over.dy() * i;
            if (nx < 0 || ny < 0 || nx >= builder.size() || ny >= builder.size() || builder.get(nx, ny)) {
                return false;
            }
        }

        // Каждая клетка полосы переносится на то же расстояние в новом направлении.
        for (int i = 1; i <= length; i++) {
            builder.set(x + along.dx() * i, y + along.dy() * i, false);
            builder.set(x + over.dx() * i, y + over.dy() * i, true);
        }
        return true;
    }

    /** Срубает клетку, если хотя бы одна соседняя клетка пуста. */
    private static boolean cut(Shape.Builder builder, int x, int y) {
        // Neighbours outside the grid count as empty, so an edge cell can always be cut. Only a
        // fully surrounded cell resists.
        for (GridDirection direction : GridDirection.values()) {
            if (!builder.get(x + direction.dx(), y + direction.dy())) {
                builder.set(x, y, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Walks from (x, y) inclusive. The loop ends because get is false beyond the grid, and the
     * result is null when the walk left it.
     */
    private static int[] firstEmpty(Shape.Builder builder, int x, int y, GridDirection direction) {
        int cx = x;
        int cy = y;
        while (builder.get(cx, cy)) {
            cx += direction.dx();
            cy += direction.dy();
        }
        return cx < 0 || cy < 0 || cx >= builder.size() || cy >= builder.size() ? null : new int[] { cx, cy };
    }

    /**
     * Never null. Returns (x, y) itself when the next cell is already empty.
     */
    private static int[] lastFilled(Shape.Builder builder, int x, int y, GridDirection direction) {
        int cx = x;
        int cy = y;
        while (builder.get(cx + direction.dx(), cy + direction.dy())) {
            cx += direction.dx();
            cy += direction.dy();
        }
        return new int[] { cx, cy };
    }
}

package com.zaltenia.blacksmithcraft.forge;

/** Форма слитка: прямоугольная полоса по центру сетки. */
public final class IngotBar {

    /** Наибольшая высота полосы, пока клетки умещаются в четыре ряда. */
    private static final int HEIGHT = 4;

    private IngotBar() {}

    /** Слиток из {@code cells} клеток на обычной сетке 16×16. */
    public static Shape shape(int cells) {
        return shape(cells, Shape.NORMAL);
    }

    /** Форма слитка на сетке заготовки {@code size}. Если клетки не умещаются в четыре ряда,
     *  полоса растёт в высоту и занимает всю ширину сетки. */
    public static Shape shape(int cells, int size) {
        // Capped at the grid area. Zero cells yield an empty shape.
        int count = Math.min(cells, size * size);
        int height;
        // Above 4·size cells the height is ceil(count / size). For example, 100 cells on 16 give 7
        // rows 15 wide.
        if (count > HEIGHT * size) {
            // Не лезет в четыре ряда: укладывается сколько нужно, на всю ширину.
            height = (count + size - 1) / size;
        } else {
            // On 16, 20 cells give 2 rows of 10 starting at x 3, y 7, and 64 cells give 4 full
            // rows.
            height = Math.min(HEIGHT, Math.max(1, count / size + 1));
        }
        int width = Math.min(size, (count + height - 1) / height);
        int left = (size - width) / 2;
        int top = (size - height) / 2;

        Shape.Builder builder = Shape.builder(size);
        int placed = 0;
        // Rows are filled from the left, so the last row may stay partial.
        for (int y = top; y < top + height && placed < count; y++) {
            for (int x = left; x < left + width && placed < count; x++, placed++) {
                builder.set(x, y, true);
            }
        }
        return builder.build();
    }
}

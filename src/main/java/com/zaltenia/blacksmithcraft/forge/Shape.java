/*
 * Stores a square grid of cells as a bit set packed row by row into longs, where cell (x, y) is
 * bit y*size+x, and only sizes 16 and 32 are accepted. Builder clones the array, edits cells in
 * place, and build() clones again, so a Shape never shares its array with a builder. Besides
 * reads, the class counts filled cells and scores how many cells of another shape coincide with it
 * under an integer shift. The data codec checks size and array length after decoding through
 * validate, while the stream codec checks both inside decode and throws.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.LongStream;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Форма заготовки: квадратная сетка клеток, упакованная в биты. Неизменяема снаружи —
 * изменения собираются через {@link Builder} и дают новую форму.
 */
public final class Shape {

    /** Размер обычной сетки: она же — один слиток. */
    public static final int NORMAL = 16;
    /** Расширенная сетка: два слитка. */
    public static final int LARGE = 32;

    /**
     * Bits are stored as a plain long list, and validate rejects any size other than 16 or 32 and
     * any array whose length is not size*size/64.
     */
    public static final Codec<Shape> CODEC = RecordCodecBuilder.<Shape>create(instance -> instance.group(
            Codec.INT.fieldOf("size").forGetter(Shape::size),
            Codec.LONG_STREAM.xmap(LongStream::toArray, LongStream::of).fieldOf("bits")
                    .forGetter(shape -> shape.bits)
    ).apply(instance, Shape::new)).validate(Shape::validate);

    public static final StreamCodec<ByteBuf, Shape> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, Shape::size,
            ByteBufCodecs.LONG.apply(ByteBufCodecs.list(16)), Shape::bitList,
            Shape::decode
    );

    private final int size;
    private final long[] bits;

    private Shape(int size, long[] bits) {
        this.size = size;
        this.bits = bits;
    }

    public static Shape empty(int size) {
        if (!isValidSize(size)) {
            throw new IllegalArgumentException("Unsupported shape size " + size);
        }
        return new Shape(size, new long[longCount(size)]);
    }

    public static boolean isValidSize(int size) {
        return size == NORMAL || size == LARGE;
    }

    /**
     * The grid size is the row count, so exactly 16 or 32 rows are required or builder throws.
     * Characters past that column count are ignored, short rows leave their remaining cells empty,
     * and only '#' marks a filled cell.
     */
    public static Shape fromRows(List<String> rows) {
        Builder builder = builder(rows.size());
        for (int y = 0; y < rows.size(); y++) {
            String row = rows.get(y);
            for (int x = 0; x < Math.min(row.length(), rows.size()); x++) {
                builder.set(x, y, row.charAt(x) == '#');
            }
        }
        return builder.build();
    }

    public static Builder builder(int size) {
        return new Builder(empty(size));
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public int size() {
        return size;
    }

    /** Сколько слитков соответствует сетке этого размера. */
    public int ingots() {
        // Integer division gives 1 for NORMAL and 2 for LARGE.
        return size / NORMAL;
    }

    public boolean get(int x, int y) {
        if (!inside(x, y)) {
            return false;
        }
        int index = y * size + x;
        // Example: on a 16 grid, (3, 2) is index 35, bit 35 of long 0; on a 32 grid, (5, 3) is
        // index 101, bit 37 of long 1.
        return (bits[index / 64] & (1L << (index % 64))) != 0;
    }

    public boolean inside(int x, int y) {
        return x >= 0 && y >= 0 && x < size && y < size;
    }

    public int count() {
        int count = 0;
        for (long word : bits) {
            count += Long.bitCount(word);
        }
        return count;
    }

    public boolean isEmpty() {
        return count() == 0;
    }

    /** Число заполненных клеток, которые легли на заполненные при данном смещении. */
    public int overlap(Shape other, int shiftX, int shiftY) {
        int overlap = 0;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // other.get returns false outside its own grid, so cells shifted off the other
                // shape add nothing, and the two shapes may differ in size.
                if (get(x, y) && other.get(x + shiftX, y + shiftY)) {
                    overlap++;
                }
            }
        }
        return overlap;
    }

    /** Наибольшее наложение при любом смещении. */
    public int bestOverlap(Shape other) {
        int best = 0;
        // Each axis shift runs from -(size-1) to size-1, which is 63×63 placements with 1024 cell
        // checks each on a 32 grid.
        for (int y = -size + 1; y < size; y++) {
            for (int x = -size + 1; x < size; x++) {
                best = Math.max(best, overlap(other, x, y));
            }
        }
        return best;
    }

    /** Первое найденное смещение с наибольшим наложением. */
    public int[] bestOffset(Shape other) {
        // Starting below zero records the first shift even when nothing overlaps, so disjoint
        // shapes yield (-(size-1), -(size-1)); only a strictly greater overlap replaces it,
        // keeping the earliest tie.
        int best = -1;
        int[] offset = {0, 0};
        for (int y = -size + 1; y < size; y++) {
            for (int x = -size + 1; x < size; x++) {
                int overlap = overlap(other, x, y);
                if (overlap > best) {
                    best = overlap;
                    offset = new int[]{x, y};
                }
            }
        }
        return offset;
    }

    private List<Long> bitList() {
        return Arrays.stream(bits).boxed().toList();
    }

    private static int longCount(int size) {
        // Division is exact for both sizes: 256/64 = 4 and 1024/64 = 16.
        return size * size / 64;
    }

    private static Shape decode(int size, List<Long> bits) {
        if (!isValidSize(size)) {
            throw new DecoderException("Unsupported shape size " + size);
        }
        if (bits.size() != longCount(size)) {
            throw new DecoderException("Shape of size " + size + " needs " + longCount(size) + " longs");
        }
        return new Shape(size, bits.stream().mapToLong(Long::longValue).toArray());
    }

    private static DataResult<Shape> validate(Shape shape) {
        if (!isValidSize(shape.size)) {
            return DataResult.error(() -> "Unsupported shape size " + shape.size);
        }
        if (shape.bits.length != longCount(shape.size)) {
            return DataResult.error(() -> "Shape of size " + shape.size + " needs " + longCount(shape.size) + " longs");
        }
        return DataResult.success(shape);
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by size and cell content, matching hashCode, which mixes the same two
        // fields.
        return other instanceof Shape shape && shape.size == this.size && Arrays.equals(shape.bits, this.bits);
    }

    @Override
    public int hashCode() {
        return 31 * size + Arrays.hashCode(bits);
    }

    @Override
    public String toString() {
        return "Shape[" + size + "×" + size + ", " + count() + " cells]";
    }

    /** Изменяемый помощник сборки: снаружи все результаты неизменяемы. */
    public static final class Builder {

        private final int size;
        private final long[] bits;

        private Builder(Shape source) {
            this.size = source.size;
            // The clone keeps edits from reaching the source shape.
            this.bits = source.bits.clone();
        }

        public int size() {
            return size;
        }

        public boolean get(int x, int y) {
            if (x < 0 || y < 0 || x >= size || y >= size) {
                return false;
            }
            int index = y * size + x;
            return (bits[index / 64] & (1L << (index % 64))) != 0;
        }

        public Builder set(int x, int y, boolean value) {
            if (x < 0 || y < 0 || x >= size || y >= size) {
                // Writes outside the grid are silently dropped, so callers may pass off-grid
                // coordinates.
                return this;
            }
            int index = y * size + x;
            if (value) {
                bits[index / 64] |= 1L << (index % 64);
            } else {
                bits[index / 64] &= ~(1L << (index % 64));
            }
            return this;
        }

        public Shape build() {
            // The clone lets the builder keep changing without altering shapes it already built.
            return new Shape(size, bits.clone());
        }
    }
}

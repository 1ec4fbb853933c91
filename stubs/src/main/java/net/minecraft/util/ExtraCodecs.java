/** Stand-in for Minecraft's ExtraCodecs: only what Blacksmithcraft calls. */
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Locale;

public final class ExtraCodecs {
    public static final Codec<Integer> NON_NEGATIVE_INT = intMin(0, "Value must be non-negative: ");
    public static final Codec<Integer> POSITIVE_INT = intMin(1, "Value must be positive: ");
    /**
     * These float codecs accept positive infinity because they check only the lower bound;
     * Minecraft's NON_NEGATIVE_FLOAT and POSITIVE_FLOAT also cap values at Float.MAX_VALUE, so
     * infinity is rejected there.
     */
    public static final Codec<Float> NON_NEGATIVE_FLOAT = Codec.FLOAT.validate(v -> v >= 0.0F
            ? DataResult.success(v) : DataResult.error(() -> "Value must be non-negative: " + v));
    public static final Codec<Float> POSITIVE_FLOAT = Codec.FLOAT.validate(v -> v > 0.0F
            ? DataResult.success(v) : DataResult.error(() -> "Value must be positive: " + v));
    /** "#RRGGBB" as an int colour. */
    public static final Codec<Integer> STRING_RGB_COLOR = Codec.STRING.comapFlatMap(ExtraCodecs::parseRgb,
            rgb -> String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF));

    private ExtraCodecs() {
    }

    private static Codec<Integer> intMin(int min, String message) {
        return Codec.INT.validate(v -> v >= min ? DataResult.success(v) : DataResult.error(() -> message + v));
    }

    public static Codec<Integer> intRange(int min, int max) {
        return Codec.INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value must be within range [" + min + ";" + max + "]: " + v));
    }

    public static Codec<Float> floatRange(float min, float max) {
        return Codec.FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value must be within range [" + min + ";" + max + "]: " + v));
    }

    private static DataResult<Integer> parseRgb(String text) {
        if (text.length() != 7 || text.charAt(0) != '#') {
            return DataResult.error(() -> "Not a colour in #RRGGBB form: " + text);
        }
        try {
            return DataResult.success(Integer.parseInt(text.substring(1), 16));
        } catch (NumberFormatException e) {
            return DataResult.error(() -> "Not a colour in #RRGGBB form: " + text);
        }
    }

    /** A two-way id mapping filled after class load (used by client codec registries such as ItemTintSources). */
    public static final class LateBoundIdMapper<I, V> {
        private final java.util.Map<I, V> byId = new java.util.LinkedHashMap<>();

        public LateBoundIdMapper<I, V> put(I id, V value) {
            java.util.Objects.requireNonNull(value, () -> "Value for " + id + " is null");
            if (byId.containsKey(id)) {
                throw new IllegalArgumentException("Duplicate id " + id);
            }
            byId.put(id, value);
            return this;
        }

        public V getValue(I id) {
            return byId.get(id);
        }

        public java.util.Set<I> keys() {
            return java.util.Collections.unmodifiableSet(byId.keySet());
        }
    }
}

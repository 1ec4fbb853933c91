/** Stand-in for Minecraft's CompoundTag: a typed map, only what Blacksmithcraft (and the stand-ins) call. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> keySet() {
        return values.keySet();
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    /** Any value: boxed numbers, Boolean, String, long[]/int[], CompoundTag or a List of these. */
    public void putRaw(String key, Object value) {
        values.put(key, value);
    }

    public Object getRaw(String key) {
        return values.get(key);
    }

    public Tag put(String key, Tag tag) {
        values.put(key, tag);
        return tag;
    }

    public void putInt(String key, int v) {
        values.put(key, v);
    }

    public void putLong(String key, long v) {
        values.put(key, v);
    }

    public void putFloat(String key, float v) {
        values.put(key, v);
    }

    public void putDouble(String key, double v) {
        values.put(key, v);
    }

    public void putBoolean(String key, boolean v) {
        // Stores a Boolean, so putBoolean(k, true) and putByte(k, (byte) 1) are unequal here,
        // while Minecraft writes a byte tag of 1 or 0 for both.
        values.put(key, v);
    }

    public void putString(String key, String v) {
        values.put(key, v);
    }

    public void putShort(String key, short v) {
        values.put(key, v);
    }

    public void putByte(String key, byte v) {
        values.put(key, v);
    }

    private Optional<Number> number(String key) {
        Object v = values.get(key);
        if (v instanceof Number n) {
            return Optional.of(n);
        }
        if (v instanceof Boolean b) {
            return Optional.of(b ? 1 : 0);
        }
        return Optional.empty();
    }

    public Optional<Integer> getInt(String key) {
        // Number.intValue truncates toward zero, so a stored -1.5 gives -1; Minecraft's float and
        // double tags floor it to -2.
        return number(key).map(Number::intValue);
    }

    public Optional<Long> getLong(String key) {
        return number(key).map(Number::longValue);
    }

    public Optional<Float> getFloat(String key) {
        return number(key).map(Number::floatValue);
    }

    public Optional<Double> getDouble(String key) {
        return number(key).map(Number::doubleValue);
    }

    public Optional<Boolean> getBoolean(String key) {
        return number(key).map(n -> n.intValue() != 0);
    }

    public Optional<String> getString(String key) {
        return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }

    public Optional<Tag> get(String key) {
        // Only values that are Tag objects come back, so a key set by putInt or putString gives
        // empty here, while Minecraft finds a tag for every stored key.
        return values.get(key) instanceof Tag t ? Optional.of(t) : Optional.empty();
    }

    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return getLong(key).orElse(fallback);
    }

    public float getFloatOr(String key, float fallback) {
        return getFloat(key).orElse(fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        return getDouble(key).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return getBoolean(key).orElse(fallback);
    }

    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Object> e : other.values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof CompoundTag c && values.get(e.getKey()) instanceof CompoundTag mine) {
                mine.merge(c);
            } else {
                values.put(e.getKey(), copyValue(v));
            }
        }
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, copyValue(v)));
        return copy;
    }

    private static Object copyValue(Object v) {
        if (v instanceof Tag t) {
            return t.copy();
        }
        if (v instanceof java.util.List<?> list) {
            return new java.util.ArrayList<>(list.stream().map(CompoundTag::copyValue).toList());
        }
        if (v instanceof int[] a) {
            return a.clone();
        }
        if (v instanceof long[] a) {
            return a.clone();
        }
        if (v instanceof byte[] a) {
            return a.clone();
        }
        return v;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && values.equals(c.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

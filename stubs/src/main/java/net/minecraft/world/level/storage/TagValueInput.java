/** Stand-in for Minecraft's TagValueInput: only what Blacksmithcraft calls. Values are read from JSON (JsonOps). */
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;

/**
 * When a codec fails to decode, the result here is just empty, and failed list elements are left
 * out. Minecraft's TagValueInput also reports each such failure to the ProblemReporter that its
 * create method takes, and create here takes no reporter.
 */
public class TagValueInput implements ValueInput {
    private final HolderLookup.Provider registries;
    private final DynamicOps<JsonElement> ops;
    private final JsonObject input;

    private TagValueInput(HolderLookup.Provider registries, DynamicOps<JsonElement> ops, JsonObject input) {
        this.registries = registries;
        this.ops = ops;
        this.input = input;
    }

    public static ValueInput create(HolderLookup.Provider registries, JsonObject input) {
        DynamicOps<JsonElement> ops = registries == null ? JsonOps.INSTANCE
                : registries.createSerializationContext(JsonOps.INSTANCE);
        return new TagValueInput(registries, ops, input == null ? new JsonObject() : input);
    }

    public static ValueInput create(HolderLookup.Provider registries, net.minecraft.nbt.CompoundTag input) {
        return create(registries, JsonTags.toJson(input));
    }

    public JsonObject json() {
        return input;
    }

    @Override
    public HolderLookup.Provider lookup() {
        return registries;
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement element = input.get(key);
        if (element == null) {
            return Optional.empty();
        }
        return codec.parse(ops, element).result();
    }

    @Override
    public <T> Optional<T> read(MapCodec<T> codec) {
        return codec.codec().parse(ops, input).result();
    }

    @Override
    public Optional<ValueInput> child(String key) {
        JsonElement element = input.get(key);
        return element != null && element.isJsonObject()
                ? Optional.of(new TagValueInput(registries, ops, element.getAsJsonObject()))
                : Optional.empty();
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(registries, ops, new JsonObject()));
    }

    @Override
    public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) {
        JsonElement element = input.get(key);
        if (element == null || !element.isJsonArray()) {
            return Optional.empty();
        }
        return Optional.of(decodeList(element.getAsJsonArray(), codec));
    }

    @Override
    public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        return list(key, codec).orElseGet(() -> decodeList(new JsonArray(), codec));
    }

    private <T> TypedInputList<T> decodeList(JsonArray array, Codec<T> codec) {
        List<T> values = new ArrayList<>();
        for (JsonElement element : array) {
            codec.parse(ops, element).result().ifPresent(values::add);
        }
        return new TypedInputList<>() {
            @Override
            public boolean isEmpty() {
                return values.isEmpty();
            }

            @Override
            public Stream<T> stream() {
                return values.stream();
            }

            @Override
            public Iterator<T> iterator() {
                return values.iterator();
            }
        };
    }

    private Optional<JsonElement> primitive(String key) {
        JsonElement element = input.get(key);
        return element != null && element.isJsonPrimitive() ? Optional.of(element) : Optional.empty();
    }

    private Optional<Number> number(String key) {
        return primitive(key).flatMap(e -> {
            if (e.getAsJsonPrimitive().isNumber()) {
                return Optional.of(e.getAsNumber());
            }
            if (e.getAsJsonPrimitive().isBoolean()) {
                return Optional.of(e.getAsBoolean() ? 1 : 0);
            }
            return Optional.empty();
        });
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return primitive(key).map(e -> e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean()
                : e.getAsJsonPrimitive().isNumber() && e.getAsNumber().intValue() != 0).orElse(fallback);
    }

    @Override
    public byte getByteOr(String key, byte fallback) {
        return number(key).map(Number::byteValue).orElse(fallback);
    }

    @Override
    public int getShortOr(String key, short fallback) {
        return number(key).map(Number::shortValue).orElse(fallback);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return number(key).map(Number::intValue);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return getLong(key).orElse(fallback);
    }

    @Override
    public Optional<Long> getLong(String key) {
        return number(key).map(Number::longValue);
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        return number(key).map(Number::floatValue).orElse(fallback);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return number(key).map(Number::doubleValue).orElse(fallback);
    }

    @Override
    public Optional<String> getString(String key) {
        return primitive(key).filter(e -> e.getAsJsonPrimitive().isString()).map(JsonElement::getAsString);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    @Override
    public Optional<int[]> getIntArray(String key) {
        // This accepts any JSON array, so an array written by putIntArray and one written by
        // list() read alike. An element that is not numeric throws here, whereas Minecraft gives
        // empty for any tag that is not an int array.
        JsonElement element = input.get(key);
        if (element == null || !element.isJsonArray()) {
            return Optional.empty();
        }
        JsonArray array = element.getAsJsonArray();
        int[] values = new int[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.get(i).getAsInt();
        }
        return Optional.of(values);
    }
}

/** Stand-in for Minecraft's TagValueOutput: only what Blacksmithcraft calls. Values are kept as JSON (JsonOps). */
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;

public class TagValueOutput implements ValueOutput {
    private final HolderLookup.Provider registries;
    private final DynamicOps<JsonElement> ops;
    private final JsonObject output;

    private TagValueOutput(HolderLookup.Provider registries, DynamicOps<JsonElement> ops, JsonObject output) {
        this.registries = registries;
        this.ops = ops;
        this.output = output;
    }

    /**
     * Minecraft's createWithContext also takes a ProblemReporter and reports failed encodes to it.
     * Here store, the MapCodec store and list().add drop a value whose codec fails, with no
     * report.
     */
    public static TagValueOutput createWithContext(HolderLookup.Provider registries) {
        DynamicOps<JsonElement> ops = registries == null ? JsonOps.INSTANCE
                : registries.createSerializationContext(JsonOps.INSTANCE);
        return new TagValueOutput(registries, ops, new JsonObject());
    }

    public JsonObject json() {
        return output;
    }

    public HolderLookup.Provider registries() {
        return registries;
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        codec.encodeStart(ops, value).ifSuccess(encoded -> output.add(key, encoded));
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) {
            store(key, codec, value);
        }
    }

    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        codec.codec().encodeStart(ops, value).ifSuccess(encoded -> {
            if (encoded.isJsonObject()) {
                encoded.getAsJsonObject().entrySet().forEach(e -> output.add(e.getKey(), e.getValue()));
            }
        });
    }

    @Override
    public void putBoolean(String key, boolean value) {
        output.addProperty(key, value);
    }

    @Override
    public void putByte(String key, byte value) {
        output.addProperty(key, value);
    }

    @Override
    public void putShort(String key, short value) {
        output.addProperty(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        output.addProperty(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        output.addProperty(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        output.addProperty(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        output.addProperty(key, value);
    }

    @Override
    public void putString(String key, String value) {
        output.addProperty(key, value);
    }

    @Override
    public void putIntArray(String key, int[] value) {
        // Ints are written as an ordinary JSON array, so they can't be told apart from a list of
        // numbers. Minecraft stores an IntArrayTag here.
        JsonArray array = new JsonArray();
        for (int v : value) {
            array.add(new JsonPrimitive(v));
        }
        output.add(key, array);
    }

    @Override
    public ValueOutput child(String key) {
        JsonObject child = new JsonObject();
        output.add(key, child);
        return new TagValueOutput(registries, ops, child);
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        JsonArray array = new JsonArray();
        output.add(key, array);
        return new TypedOutputList<>() {
            @Override
            public void add(T value) {
                codec.encodeStart(ops, value).ifSuccess(array::add);
            }

            @Override
            public boolean isEmpty() {
                return array.isEmpty();
            }
        };
    }

    @Override
    public void discard(String key) {
        output.remove(key);
    }

    @Override
    public boolean isEmpty() {
        return output.size() == 0;
    }

    @Override
    public String toString() {
        return output.toString();
    }
}

/** Stand-in helper: converts the JSON kept by the stand-in ValueOutput to and from an NBT CompoundTag. */
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;

public final class JsonTags {
    private JsonTags() {
    }

    public static CompoundTag toTag(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            Object value = toRaw(entry.getValue());
            if (value != null) {
                tag.putRaw(entry.getKey(), value);
            }
        }
        return tag;
    }

    private static Object toRaw(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return toTag(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(toRaw(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            return primitive.getAsNumber();
        }
        return primitive.getAsString();
    }

    public static JsonObject toJson(CompoundTag tag) {
        JsonObject json = new JsonObject();
        for (String key : tag.keySet()) {
            json.add(key, fromRaw(tag.getRaw(key)));
        }
        return json;
    }

    private static JsonElement fromRaw(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof CompoundTag compound) {
            return toJson(compound);
        }
        if (value instanceof List<?> list) {
            JsonArray array = new JsonArray();
            list.forEach(item -> array.add(fromRaw(item)));
            return array;
        }
        if (value instanceof int[] ints) {
            JsonArray array = new JsonArray();
            for (int i : ints) {
                array.add(i);
            }
            return array;
        }
        if (value instanceof long[] longs) {
            JsonArray array = new JsonArray();
            for (long l : longs) {
                array.add(l);
            }
            return array;
        }
        if (value instanceof Boolean b) {
            return new JsonPrimitive(b);
        }
        if (value instanceof Number n) {
            return new JsonPrimitive(n);
        }
        return new JsonPrimitive(value.toString());
    }
}

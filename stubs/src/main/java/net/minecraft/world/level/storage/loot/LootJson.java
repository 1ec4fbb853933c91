/** Stand-in helper: reads the data-pack JSON form of loot tables (the common entry, function and condition kinds). */
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;

final class LootJson {
    private LootJson() {
    }

    /** Any DynamicOps value as Gson JSON. */
    static <T> JsonElement toJson(DynamicOps<T> ops, T input) {
        if (input instanceof JsonElement json) {
            return json;
        }
        var map = ops.getMapValues(input).result();
        if (map.isPresent()) {
            JsonObject object = new JsonObject();
            for (Pair<T, T> pair : map.get().collect(Collectors.toList())) {
                String key = ops.getStringValue(pair.getFirst()).result().orElse("");
                object.add(key, toJson(ops, pair.getSecond()));
            }
            return object;
        }
        var string = ops.getStringValue(input).result();
        if (string.isPresent()) {
            return new JsonPrimitive(string.get());
        }
        var bool = ops.getBooleanValue(input).result();
        var number = ops.getNumberValue(input).result();
        if (number.isPresent()) {
            return new JsonPrimitive(number.get());
        }
        if (bool.isPresent()) {
            return new JsonPrimitive(bool.get());
        }
        var list = ops.getStream(input).result();
        if (list.isPresent()) {
            JsonArray array = new JsonArray();
            list.get().forEach(element -> array.add(toJson(ops, element)));
            return array;
        }
        return JsonNull.INSTANCE;
    }

    static LootTable table(JsonElement json) {
        LootTable.Builder builder = LootTable.lootTable();
        JsonObject object = json.getAsJsonObject();
        for (JsonElement pool : array(object, "pools")) {
            builder.pool(pool(pool.getAsJsonObject()));
        }
        List<BiFunction<ItemStack, LootContext, ItemStack>> functions = functions(object);
        LootTable table = builder.build();
        if (functions.isEmpty()) {
            return table;
        }
        LootTable.Builder withFunctions = LootTable.lootTable();
        for (LootPool pool : table.pools()) {
            LootPool.Builder copy = LootPool.lootPool();
            pool.entries().forEach(copy::add);
            functions.forEach(copy::apply);
            withFunctions.withPool(copy);
        }
        return withFunctions.build();
    }

    private static LootPool pool(JsonObject json) {
        LootPool.Builder builder = LootPool.lootPool();
        float[] rolls = range(json.get("rolls"), 1.0F);
        builder.setRolls(rolls[0], rolls[1]);
        if (json.has("bonus_rolls")) {
            // Only the low end of a range is kept, so {"min":1,"max":3} acts as a constant 1;
            // Minecraft draws bonus rolls from the range.
            builder.setBonusRolls(range(json.get("bonus_rolls"), 0.0F)[0]);
        }
        for (JsonElement entry : array(json, "entries")) {
            builder.add(entry(entry.getAsJsonObject()));
        }
        conditions(json).forEach(builder::when);
        functions(json).forEach(builder::apply);
        return builder.build();
    }

    private static LootPoolEntryContainer entry(JsonObject json) {
        String type = strip(json.has("type") ? json.get("type").getAsString() : "item");
        LootPoolEntryContainer.Builder<?> builder = switch (type) {
            case "item" -> {
                Identifier id = Identifier.parse(json.get("name").getAsString());
                if (!BuiltInRegistries.ITEM.containsKey(id)) {
                    throw new IllegalArgumentException("Unknown item " + id);
                }
                yield LootItem.lootTableItem(BuiltInRegistries.ITEM.getValue(id));
            }
            case "loot_table" -> {
                JsonElement value = json.has("value") ? json.get("value") : json.get("name");
                if (value.isJsonPrimitive()) {
                    yield NestedLootTable.lootTableReference(ResourceKey.create(Registries.LOOT_TABLE,
                            Identifier.parse(value.getAsString())));
                }
                yield NestedLootTable.inlineLootTable(table(value));
            }
            case "alternatives", "group", "sequence" -> {
                List<LootPoolEntryContainer> children = new ArrayList<>();
                for (JsonElement child : array(json, "children")) {
                    children.add(entry(child.getAsJsonObject()));
                }
                yield new Composite(type, children);
            }
            default -> EmptyLootItem.emptyItem();
        };
        if (json.has("weight")) {
            builder.setWeight(json.get("weight").getAsInt());
        }
        if (json.has("quality")) {
            builder.setQuality(json.get("quality").getAsInt());
        }
        conditions(json).forEach(builder::when);
        functions(json).forEach(builder::apply);
        return builder.build();
    }

    private static List<Predicate<LootContext>> conditions(JsonObject json) {
        List<Predicate<LootContext>> list = new ArrayList<>();
        for (JsonElement element : array(json, "conditions")) {
            list.add(condition(element.getAsJsonObject()));
        }
        return list;
    }

    private static Predicate<LootContext> condition(JsonObject json) {
        String type = strip(json.has("condition") ? json.get("condition").getAsString() : "");
        return switch (type) {
            case "random_chance" -> {
                // As with bonus_rolls, a ranged chance uses its min here, not a fresh draw on each
                // test as in Minecraft.
                float chance = range(json.get("chance"), 1.0F)[0];
                yield context -> context.getRandom().nextFloat() < chance;
            }
            case "inverted" -> condition(json.getAsJsonObject("term")).negate();
            case "all_of" -> {
                List<Predicate<LootContext>> terms = new ArrayList<>();
                array(json, "terms").forEach(term -> terms.add(condition(term.getAsJsonObject())));
                yield context -> terms.stream().allMatch(term -> term.test(context));
            }
            case "any_of" -> {
                List<Predicate<LootContext>> terms = new ArrayList<>();
                array(json, "terms").forEach(term -> terms.add(condition(term.getAsJsonObject())));
                yield context -> terms.stream().anyMatch(term -> term.test(context));
            }
            default -> context -> true;
        };
    }

    private static List<BiFunction<ItemStack, LootContext, ItemStack>> functions(JsonObject json) {
        List<BiFunction<ItemStack, LootContext, ItemStack>> list = new ArrayList<>();
        for (JsonElement element : array(json, "functions")) {
            JsonObject function = element.getAsJsonObject();
            String type = strip(function.has("function") ? function.get("function").getAsString() : "");
            List<Predicate<LootContext>> conditions = conditions(function);
            BiFunction<ItemStack, LootContext, ItemStack> body = switch (type) {
                case "set_count" -> {
                    float[] count = range(function.get("count"), 1.0F);
                    boolean add = function.has("add") && function.get("add").getAsBoolean();
                    yield (stack, context) -> {
                        int rolled = LootPool.roll(count[0], count[1], context.getRandom());
                        stack.setCount(add ? stack.getCount() + rolled : rolled);
                        return stack;
                    };
                }
                default -> (stack, context) -> stack;
            };
            list.add((stack, context) -> conditions.stream().allMatch(c -> c.test(context))
                    ? body.apply(stack, context) : stack);
        }
        return list;
    }

    /** A number provider as [min, max]: a constant, {"type":"uniform","min","max"} or {"type":"constant","value"}. */
    private static float[] range(JsonElement json, float fallback) {
        // Number providers with none of value, min or max, such as binomial with n and p, collapse
        // here to [fallback, fallback].
        if (json == null || json.isJsonNull()) {
            return new float[] {fallback, fallback};
        }
        if (json.isJsonPrimitive()) {
            float value = json.getAsFloat();
            return new float[] {value, value};
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("value")) {
            float value = object.get("value").getAsFloat();
            return new float[] {value, value};
        }
        float min = object.has("min") ? range(object.get("min"), fallback)[0] : fallback;
        float max = object.has("max") ? range(object.get("max"), fallback)[1] : min;
        return new float[] {min, max};
    }

    private static JsonArray array(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static String strip(String type) {
        return type.startsWith("minecraft:") ? type.substring("minecraft:".length()) : type;
    }

    /** alternatives: the first child that runs; group: every child; sequence: children until one cannot run. */
    private static final class Composite extends LootPoolEntryContainer.Builder<Composite> {
        private final String kind;
        private final List<LootPoolEntryContainer> children;

        Composite(String kind, List<LootPoolEntryContainer> children) {
            this.kind = kind;
            this.children = children;
        }

        @Override
        protected Composite getThis() {
            return this;
        }

        @Override
        public LootPoolEntryContainer build() {
            return new LootPoolEntryContainer(weight, quality, conditions, functions) {
                @Override
                protected void createItemStack(Consumer<ItemStack> output, LootContext context) {
                    for (LootPoolEntryContainer child : children) {
                        if (child.canRun(context)) {
                            child.expand(context, output);
                            if (kind.equals("alternatives")) {
                                return;
                            }
                        } else if (kind.equals("sequence")) {
                            return;
                        }
                    }
                }
            };
        }
    }
}

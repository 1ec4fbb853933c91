/** Stand-in for Minecraft's Ingredient: only what Blacksmithcraft calls. */
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** A set of items a recipe slot accepts: "#tag", "item id" or a list of item ids. */
public final class Ingredient implements Predicate<ItemStack> {
    private static final Codec<HolderSet<Item>> TAG_OR_ITEM = Codec.STRING.comapFlatMap(Ingredient::parse,
            set -> set.unwrapKey().map(tag -> "#" + tag.location())
                    .orElseGet(() -> BuiltInRegistries.ITEM.getKey(set.get(0).value()).toString()));

    private static final Codec<HolderSet<Item>> LIST = BuiltInRegistries.ITEM.holderByNameCodec().listOf().xmap(
            HolderSet::direct, set -> set.stream().toList());

    public static final Codec<Ingredient> CODEC = Codec.either(TAG_OR_ITEM, LIST).comapFlatMap(
            either -> {
                HolderSet<Item> set = either.map(one -> one, list -> list);
                return set.unwrapKey().isEmpty() && set.size() == 0
                        ? DataResult.error(() -> "Item array cannot be empty")
                        : DataResult.success(new Ingredient(set));
            },
            ingredient -> ingredient.values.unwrapKey().isPresent() || ingredient.values.size() == 1
                    ? Either.left(ingredient.values)
                    : Either.right(ingredient.values));

    private final HolderSet<Item> values;

    private Ingredient(HolderSet<Item> values) {
        this.values = values;
    }

    private static DataResult<HolderSet<Item>> parse(String text) {
        if (text.startsWith("#")) {
            Identifier id = Identifier.tryParse(text.substring(1));
            return id == null ? DataResult.error(() -> "Bad tag id: " + text)
                    : DataResult.success(BuiltInRegistries.ITEM.getOrThrow(TagKey.create(Registries.ITEM, id)));
        }
        Identifier id = Identifier.tryParse(text);
        // Minecraft's ingredient codec refuses minecraft:air; this stub accepts any registered id,
        // in the list form too.
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            return DataResult.error(() -> "Unknown item: " + text);
        }
        return DataResult.success(HolderSet.direct(BuiltInRegistries.ITEM.wrapAsHolder(BuiltInRegistries.ITEM.getValue(id))));
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(HolderSet.direct(Stream.of(items)
                .map(item -> BuiltInRegistries.ITEM.wrapAsHolder(item.asItem())).toList()));
    }

    public static Ingredient of(HolderSet<Item> items) {
        return new Ingredient(items);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        Holder<Item> holder = stack.getItemHolder();
        if (values.unwrapKey().isPresent()) {
            return values.contains(holder);
        }
        return values.stream().anyMatch(value -> value.value() == stack.getItem());
    }

    public Stream<Holder<Item>> items() {
        return values.stream();
    }

    public HolderSet<Item> values() {
        return values;
    }

    public boolean isEmpty() {
        return values.size() == 0;
    }
}

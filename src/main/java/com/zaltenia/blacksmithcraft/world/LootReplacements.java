package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Replaces dropped items according to data-driven rules loaded from {@code loot_replacements}.
 * Replacements scale with the stack size and are capped at the replacement item's max stack size.
 */
public final class LootReplacements {
    /** The replacement rule: one item plus a per-unit count. */
    public record Replacement(Identifier item, int count) {
        /**
         * The per-unit count must lie in 1..64 and defaults to 1 when absent.
         */
        public static final Codec<Replacement> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(
                        Identifier.CODEC.fieldOf("item").forGetter(Replacement::item),
                        Codec.intRange(1, 64).fieldOf("count").orElse(1).forGetter(Replacement::count)
                ).apply(instance, Replacement::new));
    }

    /** Maps a source item id to its replacement rule. */
    public static final Codec<Map<Identifier, Replacement>> CODEC =
            Codec.unboundedMap(Identifier.CODEC, Replacement.CODEC);

    private static final Identifier SETTINGS = Blacksmithcraft.id("settings");

    private static JsonDataLoader<Map<Identifier, Replacement>> loader;

    private LootReplacements() {
    }

    /** Registers the data loader. */
    public static void register() {
        loader = JsonDataLoader.register(CODEC, "loot_replacements");
    }

    /**
     * Swaps matching drops in place; does nothing when no rules are loaded.
     */
    static void apply(final List<ItemStack> drops) {
        // With the loader unregistered or no entry under the settings id, there are no rules and
        // drops are left untouched.
        final Map<Identifier, Replacement> rules = loader == null ? Map.of() : loader.get(SETTINGS).orElse(Map.of());
        if (rules.isEmpty()) return;
        final ListIterator<ItemStack> iterator = drops.listIterator();
        while (iterator.hasNext()) {
            final ItemStack stack = iterator.next();
            // Rules match on the exact registry id of the dropped item.
            final Replacement rule = rules.get(BuiltInRegistries.ITEM.getKey(stack.getItem()));
            if (rule == null) continue;
            final Item replacement = BuiltInRegistries.ITEM.getValue(rule.item());
            // The count is the stack size times the rule count, capped at the replacement's
            // default max stack size. For example, 5 × 3 = 15, but an item with max 16 and 6 × 3 =
            // 18 yields 16.
            final int count = Math.min(replacement.getDefaultMaxStackSize(), stack.getCount() * rule.count());
            // A fresh stack replaces the old one in place, keeping the list position and size.
            // Data on the original stack is not carried over.
            iterator.set(new ItemStack(replacement, count));
        }
    }
}

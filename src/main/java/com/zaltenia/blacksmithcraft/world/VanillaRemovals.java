package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;

/**
 * Enforces vanilla removals at runtime:
 *  - removed items and enchanted books are dropped from loot, and other loot loses its enchantments;
 *  - the mod's loot replacements are applied;
 *  - the vanilla enchanting table can't be used.
 */
public final class VanillaRemovals {

    /** Items removed from loot drops. */
    public static final TagKey<Item> REMOVED_FROM_LOOT =
            TagKey.create(Registries.ITEM,
                    Blacksmithcraft.id("removed_from_loot"));

    private VanillaRemovals() {}

    public static void register() {
        LootTableEvents.MODIFY_DROPS.register((table, context, drops) -> {
            // Cleaning runs first, so stacks added by the replacements afterwards are not filtered
            // here.
            clean(drops);
            LootReplacements.apply(drops);
        });

        // Right-clicking a vanilla enchanting table does nothing.
        UseBlockCallback.EVENT.register((player, level, hand, hit) ->
                level.getBlockState(hit.getBlockPos()).is(Blocks.ENCHANTING_TABLE)
                        ? InteractionResult.FAIL
                        : InteractionResult.PASS);
    }

    /** Drops removed items and enchanted books, and strips enchantments from the rest. */
    static void clean(List<ItemStack> drops) {
        // Removal happens before stripping, so enchanted books are dropped whole; their
        // enchantments live in STORED_ENCHANTMENTS, not ENCHANTMENTS.
        drops.removeIf(stack -> stack.is(REMOVED_FROM_LOOT) || stack.has(DataComponents.STORED_ENCHANTMENTS));
        for (ItemStack stack : drops) {
            // Stacks are changed in place; the component is set to empty rather than removed from
            // the stack.
            if (stack.has(DataComponents.ENCHANTMENTS)) {
                stack.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            }
        }
    }
}

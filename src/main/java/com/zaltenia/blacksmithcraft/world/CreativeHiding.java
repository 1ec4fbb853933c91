package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.config.ConfigManager;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps tagged items out of the creative inventory. The items stay registered; they are only
 * filtered out of tab output unless the equipment config enables showing them.
 */
public final class CreativeHiding {
    /** Items tagged here are hidden from creative tabs. */
    public static final TagKey<Item> HIDDEN = TagKey.create(Registries.ITEM, Blacksmithcraft.id("hidden_from_creative"));

    private CreativeHiding() {
    }

    public static void register() {
        CreativeModeTabEvents.MODIFY_OUTPUT_ALL.register((tab, output) -> {
            // The config is read each time tab output is built, so toggling it takes effect on the
            // next rebuild.
            if (ConfigManager.get().equipment().showHiddenInCreative()) return;
            // Both lists are filtered so that hidden items also stay out of creative search
            // results.
            output.getDisplayStacks().removeIf(CreativeHiding::hidden);
            output.getSearchTabStacks().removeIf(CreativeHiding::hidden);
        });
    }

    private static boolean hidden(final ItemStack stack) {
        return stack.is(HIDDEN);
    }
}

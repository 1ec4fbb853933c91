/*
 * Hooks the drops of every loot table and rewrites those of the three elite ore blocks according
 * to the metal hardness of the pickaxe that broke them. Each ore maps to a configured required
 * metal and to its own fragment item. The tool's metal hardness is compared first against the
 * configured minimum metal and then against that ore's required metal. Other blocks, and loot
 * rolled without a block state, keep their drops.
 */
package com.zaltenia.blacksmithcraft.secret;

import com.zaltenia.blacksmithcraft.combat.ToolRules;
import com.zaltenia.blacksmithcraft.config.BlacksmithcraftConfig;
import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.ForgingRules;

import java.util.List;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Elite ores are pickaxe-gated by configured metals. A pick too weak for an ore drops a fragment
 * instead of raw ore; below the configured minimum hardness nothing drops at all.
 */
public final class EliteOres {
    private EliteOres() {
    }

    public static void register() {
        LootTableEvents.MODIFY_DROPS.register((table, context, drops) -> apply(context, drops));
    }

    private static void apply(LootContext context, List<ItemStack> drops) {
        BlockState state = context.getOptionalParameter(LootContextParams.BLOCK_STATE);
        // Loot rolled without a block in context, such as mob or chest loot, carries no block
        // state and is left untouched.
        if (state == null) {
            return;
        }
        var block = state.getBlock();
        Identifier required;
        Item fragment;
        BlacksmithcraftConfig.EliteOres config = ConfigManager.get().eliteOres();
        if (block == ModBlocks.ADAMANTITE_ORE) {
            required = config.adamantite();
            fragment = ModItems.ADAMANTITE_FRAGMENT;
        } else if (block == ModBlocks.IGNARITE_ORE) {
            required = config.ignarite();
            fragment = ModItems.IGNARITE_FRAGMENT;
        } else if (block == ModBlocks.VOIDITE_ORE) {
            required = config.voidite();
            fragment = ModItems.VOIDITE_FRAGMENT;
        } else {
            return;
        }
        ItemInstance tool = context.getOptionalParameter(LootContextParams.TOOL);
        // Only an ItemStack tool is inspected; any other tool, or no tool, counts as hardness 0.
        ItemStack pickaxe = tool instanceof ItemStack stack ? stack : null;
        int hardness = pickaxeHardness(pickaxe);
        // With minimum hardness 3 and required hardness 5, a pick of hardness 2 drops nothing, a
        // pick of 4 drops a single fragment, and a pick of 5 or more keeps the normal drops.
        if (hardness < ForgingRules.hardness(config.minimum())) {
            // Clearing removes every drop in the list, not just the raw ore.
            drops.clear();
        } else if (hardness < ForgingRules.hardness(required)) {
            drops.clear();
            drops.add(new ItemStack(fragment));
        }
    }

    /** The mining pickaxe's metal hardness, or 0 when the tool isn't a pickaxe or has no metal. */
    static int pickaxeHardness(ItemStack pickaxe) {
        if (pickaxe == null || !ToolRules.is(pickaxe, "pickaxe")) {
            return 0;
        }
        Identifier metal = pickaxe.get(ModComponents.METAL);
        return metal == null ? 0 : ForgingRules.hardness(metal);
    }
}

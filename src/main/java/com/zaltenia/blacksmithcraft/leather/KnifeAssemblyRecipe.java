/*
 * A shapeless crafting recipe that takes exactly one hunting knife blade carrying a METAL
 * component, one grip core and one grip wrap, in any slots, and outputs a hunting knife. matches
 * and assemble share the same grid scan, so assemble works only on grids that pass the checks in
 * matches. The knife inherits the blade's metal and records the core and wrap item ids as its
 * grip. Its max durability comes from the metal's combat durability scaled by the knifeDurability
 * setting.
 */
package com.zaltenia.blacksmithcraft.leather;

import com.zaltenia.blacksmithcraft.combat.Grip;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModRecipes;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.metal.MetalCombatStats;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class KnifeAssemblyRecipe extends CustomRecipe {

    /**
     * The recipe holds no state, so one shared instance serves everywhere; both codecs encode
     * nothing and always decode to this instance.
     */
    public static final KnifeAssemblyRecipe INSTANCE = new KnifeAssemblyRecipe();
    public static final MapCodec<KnifeAssemblyRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, KnifeAssemblyRecipe> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return parts(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack[] parts = parts(input);
        if (parts == null) {
            return ItemStack.EMPTY;
        }
        Identifier metal = parts[0].get(ModComponents.METAL);
        // An unknown metal, or one without combat stats, counts as durability 0.
        int durability = Metals.get(metal)
                .flatMap(MetalDefinition::combat)
                .map(MetalCombatStats::durability)
                .orElse(0);
        float fraction = LeatherData.settings()
                .map(LeatherSettings::knifeDurability)
                .orElse(0f);

        ItemStack knife = new ItemStack(ModItems.HUNTING_KNIFE);
        knife.set(ModComponents.METAL, metal);
        knife.set(ModComponents.GRIP, new Grip(
                BuiltInRegistries.ITEM.getKey(parts[1].getItem()),
                BuiltInRegistries.ITEM.getKey(parts[2].getItem())));
        // Durability 250 with knifeDurability 0.4 rounds to 100. Durability 0 or missing settings
        // still give 1, so the knife is never created with zero max damage.
        knife.set(DataComponents.MAX_DAMAGE, Math.max(1, Math.round(durability * fraction)));
        knife.set(DataComponents.DAMAGE, 0);
        return knife;
    }

    /**
     * Scans every slot once. A stack that fits no still-empty role makes the whole grid fail with
     * null: a second blade, a blade without METAL, or an unrelated item are examples.
     */
    private static ItemStack[] parts(CraftingInput input) {
        ItemStack blade = ItemStack.EMPTY;
        ItemStack core = ItemStack.EMPTY;
        ItemStack wrap = ItemStack.EMPTY;
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(ModItems.HUNTING_KNIFE_BLADE) && blade.isEmpty()
                    && stack.has(ModComponents.METAL)) {
                blade = stack;
            } else if (stack.is(ModTags.GRIP_CORES) && core.isEmpty()) {
                core = stack;
            } else if (stack.is(ModTags.GRIP_WRAPS) && wrap.isEmpty()) {
                wrap = stack;
            } else {
                return null;
            }
        }
        // All three roles must be filled.
        if (blade.isEmpty() || core.isEmpty() || wrap.isEmpty()) {
            return null;
        }
        // The order is fixed as blade, core, wrap, which assemble reads by index.
        return new ItemStack[]{blade, core, wrap};
    }

    @Override
    public RecipeSerializer<KnifeAssemblyRecipe> getSerializer() {
        return ModRecipes.KNIFE_ASSEMBLY;
    }
}

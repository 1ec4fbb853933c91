/*
 * A shapeless crafting recipe that cuts one leather into leather strips with a hunting knife. The
 * knife goes back into the grid one point more worn, unless that wear would break it. The strip
 * count comes from stripsPerLeather in the leather settings.
 */
package com.zaltenia.blacksmithcraft.leather;

import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModRecipes;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class LeatherCuttingRecipe extends CustomRecipe {

    public static final LeatherCuttingRecipe INSTANCE = new LeatherCuttingRecipe();
    public static final MapCodec<LeatherCuttingRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, LeatherCuttingRecipe> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public boolean matches(CraftingInput input, Level level) {
        int leather = 0;
        int knives = 0;
        for (ItemStack stack : input.items()) {
            // Counts occupied slots, not item counts, so the grid may hold only one leather slot
            // and one knife slot; any other item rejects it.
            if (stack.is(Items.LEATHER)) {
                leather++;
            } else if (stack.is(ModItems.HUNTING_KNIFE)) {
                knives++;
            } else if (!stack.isEmpty()) {
                return false;
            }
        }
        return leather == 1 && knives == 1;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        int strips = LeatherData.settings()
                .map(LeatherSettings::stripsPerLeather)
                .orElse(0);
        // Without loaded settings the count is 0 and the result is empty.
        return strips <= 0 ? ItemStack.EMPTY : new ItemStack(ModItems.LEATHER_STRIP, strips);
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remaining =
                NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.is(ModItems.HUNTING_KNIFE)) {
                continue;
            }
            // Each knife slot gets back a single copy with one more damage. At max damage 10, a
            // knife at damage 8 returns at 9. At damage 9 it would reach 10, so the slot stays
            // empty and the knife is used up.
            ItemStack knife = stack.copyWithCount(1);
            int damage = knife.getDamageValue() + 1;
            if (damage < knife.getMaxDamage()) {
                knife.setDamageValue(damage);
                remaining.set(i, knife);
            }
        }
        return remaining;
    }

    @Override
    public RecipeSerializer<LeatherCuttingRecipe> getSerializer() {
        return ModRecipes.LEATHER_CUTTING;
    }
}

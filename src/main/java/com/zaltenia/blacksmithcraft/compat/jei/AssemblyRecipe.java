package com.zaltenia.blacksmithcraft.compat.jei;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * One assembly entry for display: the 3x3 input grid and the stack that
 * {@link com.zaltenia.blacksmithcraft.combat.EquipmentAssemblyRecipe} or
 * {@link com.zaltenia.blacksmithcraft.combat.GripAssemblyRecipe} assembles from it.
 */
public record AssemblyRecipe(List<ItemStack> grid, ItemStack output) {
}

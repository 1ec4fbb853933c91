/*
 * Registers a crafting-table assembly recipe category with JEI, supplies its recipes and item info
 * pages, and hides tagged items. JEI calls the overridden methods in its own order, with
 * registerRecipes before onRuntimeAvailable. Assembly recipes reach JEI either during
 * registerRecipes or later through dataSynced once the runtime is stored. The static runtime and
 * assembliesAdded flag are shared between the instance callbacks and the static dataSynced entry
 * point, and the flag keeps the recipes from being added twice.
 */
package com.zaltenia.blacksmithcraft.compat.jei;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModItems;

import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class BlacksmithcraftJeiPlugin implements IModPlugin {
    /**
     * Items in this common tag are removed from JEI's ingredient list once the runtime exists.
     */
    private static final TagKey<Item> HIDDEN = TagKey.create(
            Registries.ITEM, Identifier.fromNamespaceAndPath("c", "hidden_from_recipe_viewers"));
    /**
     * Each item gets one info page whose text is the translation key jei.blacksmithcraft.info plus
     * the mapped value, so the four gambeson pieces share the armor page.
     */
    private static final Map<Item, String> INFO = Map.ofEntries(
            Map.entry(ModItems.GAMBESON_HOOD, "armor"), Map.entry(ModItems.GAMBESON, "armor"),
            Map.entry(ModItems.GAMBESON_LEGGINGS, "armor"), Map.entry(ModItems.GAMBESON_BOOTS, "armor"),
            Map.entry(ModItems.STONE_JAVELIN, "stone_javelin"), Map.entry(ModItems.PLANT_FIBER, "plant_fiber"),
            Map.entry(ModItems.NATIVE_COPPER_NUGGET, "native_copper"), Map.entry(ModItems.WOODEN_PAN, "wooden_pan"),
            Map.entry(ModItems.QUENCH_BASKET, "quench_basket"), Map.entry(Items.CHARCOAL, "charcoal"),
            Map.entry(Items.ARROW, "flint_arrow"));
    /**
     * Null until onRuntimeAvailable; dataSynced does nothing while it is null.
     */
    private static IJeiRuntime runtime;
    /**
     * Set once assembly recipes reach JEI, either in registerRecipes or in dataSynced, so they are
     * added at most once per registration; each registerRecipes sets it afresh.
     */
    private static boolean assembliesAdded;

    @Override public Identifier getPluginUid() { return Blacksmithcraft.id("jei_plugin"); }
    @Override public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new AssemblyCategory(registration.getJeiHelpers().getGuiHelper()));
    }
    @Override public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addCraftingStation(AssemblyCategory.TYPE, Items.CRAFTING_TABLE);
    }
    public static void dataSynced() {
        if (runtime == null || assembliesAdded) return;
        var recipes = AssemblyRecipes.all();
        // Only a non-empty list sets the flag, so an empty result leaves a later call free to add
        // the recipes.
        if (!recipes.isEmpty()) { runtime.getRecipeManager().addRecipes(AssemblyCategory.TYPE, recipes); assembliesAdded = true; }
    }
    @Override public void registerRecipes(IRecipeRegistration registration) {
        var assemblies = AssemblyRecipes.all();
        assembliesAdded = !assemblies.isEmpty();
        if (assembliesAdded) registration.addRecipes(AssemblyCategory.TYPE, assemblies);
        INFO.forEach((item, key) -> registration.addItemStackInfo(new ItemStack(item),
                Component.translatable("jei.blacksmithcraft.info." + key)));
    }
    @Override public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // The runtime is stored before dataSynced runs, so recipes that registerRecipes found
        // empty can still be added here.
        runtime = jeiRuntime; dataSynced();
        var secrets = BuiltInRegistries.ITEM.stream().filter(item -> item.builtInRegistryHolder().is(HIDDEN)).map(ItemStack::new).toList();
        if (!secrets.isEmpty()) jeiRuntime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, secrets);
    }
}

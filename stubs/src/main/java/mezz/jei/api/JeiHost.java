/** Stand-in for JEI's runtime (its host part): runs IModPlugins and keeps what they register. */
package mezz.jei.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Stand-in for JEI's own runtime (the part JEI plays as host): calls a plugin's register methods in JEI's
 * order and keeps everything it registered, so it can be inspected.
 */
public final class JeiHost implements IRecipeCategoryRegistration, IRecipeCatalystRegistration, IRecipeRegistration,
        IJeiRuntime, IRecipeManager, IIngredientManager, IJeiHelpers, IGuiHelper {

    private final Map<Identifier, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<Identifier, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<Identifier, List<ItemLike>> catalysts = new LinkedHashMap<>();
    private final List<Info> infos = new ArrayList<>();
    private final Map<String, List<Object>> removedIngredients = new LinkedHashMap<>();
    private boolean runtimeAvailable;

    /** Runs one plugin through JEI's start: categories, catalysts, recipes, then the runtime. */
    public static JeiHost run(IModPlugin... plugins) {
        JeiHost host = new JeiHost();
        for (IModPlugin plugin : plugins) plugin.registerCategories(host);
        for (IModPlugin plugin : plugins) plugin.registerRecipeCatalysts(host);
        for (IModPlugin plugin : plugins) plugin.registerRecipes(host);
        host.runtimeAvailable = true;
        for (IModPlugin plugin : plugins) plugin.onRuntimeAvailable(host);
        return host;
    }

    public Map<Identifier, IRecipeCategory<?>> categories() {
        return Collections.unmodifiableMap(categories);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(IRecipeType<T> type) {
        return (List<T>) Collections.unmodifiableList(recipes.getOrDefault(type.getUid(), List.of()));
    }

    public List<ItemLike> catalysts(IRecipeType<?> type) {
        return Collections.unmodifiableList(catalysts.getOrDefault(type.getUid(), List.of()));
    }

    public List<Info> infos() {
        return Collections.unmodifiableList(infos);
    }

    @SuppressWarnings("unchecked")
    public <V> List<V> removedIngredients(IIngredientType<V> type) {
        return (List<V>) Collections.unmodifiableList(removedIngredients.getOrDefault(type.getUid(), List.of()));
    }

    public boolean runtimeAvailable() {
        return runtimeAvailable;
    }

    /** Lays out one recipe through its category, returning the slots it asked for. */
    @SuppressWarnings("unchecked")
    public <T> List<Slot> layout(IRecipeType<T> type, T recipe) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(type.getUid());
        if (category == null) throw new IllegalArgumentException("No category for " + type.getUid());
        List<Slot> slots = new ArrayList<>();
        // The builder here records only input and output slots, their positions and the stacks
        // added to them, and the category always gets IFocusGroup.EMPTY; JEI's builder offers many
        // more slot options and passes the focus being viewed.
        category.setRecipe(new IRecipeLayoutBuilder() {
            @Override
            public IRecipeSlotBuilder addInputSlot(int x, int y) {
                return add(true, x, y);
            }

            @Override
            public IRecipeSlotBuilder addOutputSlot(int x, int y) {
                return add(false, x, y);
            }

            private IRecipeSlotBuilder add(boolean input, int x, int y) {
                Slot slot = new Slot(input, x, y, new ArrayList<>());
                slots.add(slot);
                return new IRecipeSlotBuilder() {
                    @Override
                    public IRecipeSlotBuilder addItemStack(ItemStack stack) {
                        slot.stacks().add(stack);
                        return this;
                    }
                };
            }
        }, recipe, IFocusGroup.EMPTY);
        return slots;
    }

    // IRecipeCategoryRegistration

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            Identifier uid = category.getRecipeType().getUid();
            if (categories.containsKey(uid)) throw new IllegalArgumentException("Duplicate recipe category " + uid);
            categories.put(uid, category);
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    // IRecipeCatalystRegistration

    @Override
    public void addCraftingStation(IRecipeType<?> recipeType, ItemLike... ingredients) {
        catalysts.computeIfAbsent(recipeType.getUid(), k -> new ArrayList<>()).addAll(Arrays.asList(ingredients));
    }

    // IRecipeRegistration and IRecipeManager

    @Override
    public <T> void addRecipes(IRecipeType<T> recipeType, List<T> list) {
        recipes.computeIfAbsent(recipeType.getUid(), k -> new ArrayList<>()).addAll(list);
    }

    @Override
    public void addItemStackInfo(ItemStack stack, Component... descriptionComponents) {
        infos.add(new Info(stack, List.of(descriptionComponents)));
    }

    // IJeiRuntime

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        // Removal is only recorded here for inspection and hides nothing, whereas JEI takes these
        // ingredients out of the ingredient list it shows.
        removedIngredients.computeIfAbsent(ingredientType.getUid(), k -> new ArrayList<>()).addAll(ingredients);
    }

    // IJeiHelpers and IGuiHelper

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createDrawableItemLike(ItemLike item) {
        return new ItemDrawable(new ItemStack(item));
    }

    /** An information page registered for a stack. */
    public record Info(ItemStack stack, List<Component> lines) {
    }

    /** A slot a category laid out: input or output, its position and the stacks it shows. */
    public record Slot(boolean input, int x, int y, List<ItemStack> stacks) {
    }

    /** A 16x16 drawable showing one stack. */
    public record ItemDrawable(ItemStack stack) implements IDrawable {
        @Override
        public int getWidth() {
            return 16;
        }

        @Override
        public int getHeight() {
            return 16;
        }
    }
}

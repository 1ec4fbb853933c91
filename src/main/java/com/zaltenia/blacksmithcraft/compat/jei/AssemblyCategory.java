/*
 * JEI category that shows an `AssemblyRecipe` in a 120×56 area. `setRecipe` places up to nine
 * input slots in a 3×3 grid and one output slot. `draw` paints the matching slot backgrounds and a
 * right-pointing arrow beneath them, so slot positions in the two methods must stay aligned: each
 * input slot sits 1 px inside its 18 px box, and the output sits 4 px inside a 26 px box.
 */
package com.zaltenia.blacksmithcraft.compat.jei;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * JEI category for assembly recipes, drawn as a 3x3 crafting grid with an
 * arrow and an output slot.
 */
public final class AssemblyCategory extends AbstractRecipeCategory<AssemblyRecipe> {
    /**
     * Recipes registered under this type are displayed by this category.
     */
    public static final IRecipeType<AssemblyRecipe> TYPE =
            IRecipeType.create(Blacksmithcraft.id("assembly"), AssemblyRecipe.class);

    // Slot size and output slot position, relative to the origin.
    private static final int SLOT = 18;
    private static final int OUTPUT_X = 94;
    private static final int OUTPUT_Y = 18;

    /**
     * Opaque ARGB colours used for the slot bevel and the arrow.
     */
    private static final int SLOT_DARK = 0xFF373737;
    private static final int SLOT_LIGHT = 0xFFFFFFFF;
    private static final int SLOT_FILL = 0xFF8B8B8B;
    private static final int ARROW = 0xFF8B8B8B;

    public AssemblyCategory(IGuiHelper helper) {
        super(TYPE, Component.translatable("jei.blacksmithcraft.category.assembly"),
                helper.createDrawableItemLike(Items.CRAFTING_TABLE), 120, 56);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, AssemblyRecipe recipe, IFocusGroup focuses) {
        // A grid shorter than nine is read as empty cells. Empty cells get no slot but still show
        // a drawn box. Example: i = 5 is column 2, row 1, giving a slot at (37, 19).
        for (int i = 0; i < 9; i++) {
            ItemStack stack = i < recipe.grid().size() ? recipe.grid().get(i) : ItemStack.EMPTY;
            if (!stack.isEmpty()) {
                builder.addInputSlot(1 + (i % 3) * SLOT, 1 + (i / 3) * SLOT).addItemStack(stack);
            }
        }
        // The output item goes at (98, 22), inside the larger box drawn at (94, 18).
        builder.addOutputSlot(OUTPUT_X + 4, OUTPUT_Y + 4).addItemStack(recipe.output());
    }

    @Override
    public void draw(AssemblyRecipe recipe, IRecipeSlotsView slots, GuiGraphicsExtractor graphics,
                     double mouseX, double mouseY) {
        for (int i = 0; i < 9; i++) {
            slot(graphics, (i % 3) * SLOT, (i / 3) * SLOT, SLOT);
        }
        slot(graphics, OUTPUT_X, OUTPUT_Y, SLOT + 8);
        // The arrow shaft is 16 px wide and 3 px tall, from x 62 to 78 around y 27.
        int ax = 62;
        int ay = 27;
        graphics.fill(ax, ay - 1, ax + 16, ay + 2, ARROW);
        // The arrowhead is six one-pixel columns whose height shrinks by 2 each step, from 11 px
        // at i = 0 down to 1 px at i = 5, forming a triangle.
        for (int i = 0; i < 6; i++) {
            graphics.fill(ax + 16 + i, ay - 5 + i, ax + 17 + i, ay + 6 - i, ARROW);
        }
    }

    /**
     * The fill order makes the bevel. Dark fills the whole square, then light covers all but the
     * top row and left column, then the mid fill leaves light only on the right column and bottom
     * row.
     */
    private static void slot(GuiGraphicsExtractor graphics, int x, int y, int size) {
        graphics.fill(x, y, x + size, y + size, SLOT_DARK);
        graphics.fill(x + 1, y + 1, x + size, y + size, SLOT_LIGHT);
        graphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, SLOT_FILL);
    }
}

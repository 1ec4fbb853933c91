/*
 * Runs the JEI plugin through CompatHosts after a player joins and checks what it registers. The
 * assembly category must list only the crafting table as catalyst. Each assembly recipe must lay
 * out one input slot per non-empty grid stack and show as its final slot exactly what the crafting
 * table makes from the same 3x3 grid. Four info pages must begin with the gambeson text, and the
 * steam treatise must be hidden from the ingredient list.
 */
package com.zaltenia.blacksmithcraft.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.compat.jei.AssemblyCategory;
import com.zaltenia.blacksmithcraft.compat.jei.AssemblyRecipe;
import com.zaltenia.blacksmithcraft.core.ModItems;

import java.util.List;

import host.CompatHosts;
import host.Host;
import mezz.jei.api.JeiHost;
import mezz.jei.api.constants.VanillaTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import org.junit.jupiter.api.Test;

/** The JEI plugin as JEI runs it once the player is in a world. */
class JeiJobsTest {

    @Test
    void jeiShowsAssembliesTheCraftingTableMakesInfoPagesAndHidesSecrets() {
        Host host = Host.start();
        host.joinPlayer();
        JeiHost jei = CompatHosts.jei();
        assertEquals(List.of(Items.CRAFTING_TABLE), jei.catalysts(AssemblyCategory.TYPE));

        List<AssemblyRecipe> recipes = jei.recipes(AssemblyCategory.TYPE);
        assertFalse(recipes.isEmpty());
        for (AssemblyRecipe recipe : recipes) {
            List<JeiHost.Slot> slots = jei.layout(AssemblyCategory.TYPE, recipe);
            assertEquals(recipe.grid().stream().filter(stack -> !stack.isEmpty()).count(),
                    slots.stream().filter(JeiHost.Slot::input).count());
            ItemStack crafted = host.recipes().craft(CraftingInput.of(3, 3, recipe.grid()), host.level());
            // The last slot of the layout is taken as the output. isSameItemSameComponents
            // compares the item and its components but not the count.
            ItemStack shown = slots.get(slots.size() - 1).stacks().get(0);
            assertTrue(ItemStack.isSameItemSameComponents(crafted, shown), crafted + " vs " + shown);
        }

        assertEquals(4, jei.infos().stream().filter(info -> info.lines().get(0).getString()
                .startsWith("Gambeson is padded armor")).count());
        assertTrue(jei.removedIngredients(VanillaTypes.ITEM_STACK).stream()
                .anyMatch(stack -> stack.is(ModItems.STEAM_TREATISE)));
    }
}

/*
 * Builds example JEI assembly entries from the loaded weapon types. For each type it forges a
 * common iron piece of the type's template shape. It pairs that piece with fixed ingredients and
 * runs the real recipe's `assemble` on a 3×3 grid. Non-part types go through the grip recipe; part
 * types are matched by id path to one equipment mode. `add` keeps only grids that the recipe
 * actually assembles, so the displayed entries follow the recipes' own rules.
 */
package com.zaltenia.blacksmithcraft.compat.jei;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.EquipmentAssemblyRecipe;
import com.zaltenia.blacksmithcraft.combat.EquipmentData;
import com.zaltenia.blacksmithcraft.combat.EquipmentSettings;
import com.zaltenia.blacksmithcraft.combat.GripAssemblyRecipe;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.ForgedPieces;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.forge.WeaponType;
import com.zaltenia.blacksmithcraft.metal.MetalForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;

/**
 * Builds example assembly entries from the loaded weapon types, using iron
 * pieces; each output comes from the actual recipe's assemble().
 */
final class AssemblyRecipes {
    private AssemblyRecipes() {
    }

    static List<AssemblyRecipe> all() {
        List<AssemblyRecipe> out = new ArrayList<>();
        // Every example uses iron as the metal.
        Identifier iron = Blacksmithcraft.id("iron");
        for (Map.Entry<Identifier, WeaponType> weapon : ForgingData.weaponTypes().entrySet()) {
            // Types without a template shape produce no entry.
            Shape shape = weapon.getValue().template().orElse(null);
            if (shape == null) {
                continue;
            }
            ItemStack piece = ForgedPieces.create(iron, weapon.getKey(), shape, Quality.COMMON, null, null, null);
            String path = weapon.getKey().getPath();
            if (!weapon.getValue().part()) {
                // Tool types take piece and stick; all other non-part types also need leather.
                boolean tool = weapon.getValue().tool().isPresent();
                List<ItemStack> inputs = tool
                        ? List.of(piece, new ItemStack(Items.STICK))
                        : List.of(piece, new ItemStack(Items.STICK), new ItemStack(Items.LEATHER));
                add(out, new GripAssemblyRecipe(), inputs);
                continue;
            }
            // Part types are dispatched on their id path. A path matching no branch produces
            // nothing.
            part(out, path, piece, iron);
        }
        return out;
    }

    private static void part(List<AssemblyRecipe> out, String path, ItemStack piece, Identifier metal) {
        if (path.startsWith("armor_")) {
            EquipmentSettings eq = EquipmentData.settings().orElse(null);
            // The path after `armor_` names the armor kind. If the settings are missing or the
            // kind is unknown, no entries are made.
            EquipmentSettings.ArmorKind kind = eq == null ? null
                    : eq.armor().get(Blacksmithcraft.id(path.substring("armor_".length())));
            if (kind == null) {
                return;
            }
            for (Map.Entry<String, EquipmentSettings.ArmorKind.Slot> slot : kind.slots().entrySet()) {
                // Any slot key other than head, chest or legs maps to boots.
                Item gambeson = switch (slot.getKey()) {
                    case "head" -> ModItems.GAMBESON_HOOD;
                    case "chest" -> ModItems.GAMBESON;
                    case "legs" -> ModItems.GAMBESON_LEGGINGS;
                    default -> ModItems.GAMBESON_BOOTS;
                };
                // One gambeson plus `parts` copies of the piece. For example, parts = 4 gives five
                // inputs. Each copy is a separate stack in the grid.
                List<ItemStack> inputs = new ArrayList<>(List.of(new ItemStack(gambeson)));
                for (int i = 0; i < slot.getValue().parts(); i++) {
                    inputs.add(piece.copy());
                }
                add(out, new EquipmentAssemblyRecipe(EquipmentAssemblyRecipe.Mode.ARMOR), inputs);
            }
        } else if (path.equals("buckler")) {
            List<ItemStack> inputs = List.of(piece, new ItemStack(ModItems.LEATHER_STRIP));
            add(out, new EquipmentAssemblyRecipe(EquipmentAssemblyRecipe.Mode.SHIELD), inputs);
        } else if (path.startsWith("shield_rim_")) {
            EquipmentSettings eq = EquipmentData.settings().orElse(null);
            EquipmentSettings.ShieldKind kind = eq == null ? null
                    : eq.shields().get(Blacksmithcraft.id(path.substring("shield_rim_".length())));
            if (kind == null) {
                return;
            }
            // Rim, then `planks` oak planks, then leather. For example, 6 planks makes 8 inputs;
            // more than 7 planks would exceed nine and be dropped by `add`.
            List<ItemStack> inputs = new ArrayList<>(List.of(piece));
            for (int i = 0; i < kind.planks(); i++) {
                inputs.add(new ItemStack(Items.OAK_PLANKS));
            }
            inputs.add(new ItemStack(Items.LEATHER));
            add(out, new EquipmentAssemblyRecipe(EquipmentAssemblyRecipe.Mode.SHIELD), inputs);
        } else if (path.equals("crossbow_limb")) {
            List<ItemStack> inputs = List.of(piece, new ItemStack(Items.STICK),
                    new ItemStack(Items.STRING), new ItemStack(Items.TRIPWIRE_HOOK));
            add(out, new EquipmentAssemblyRecipe(EquipmentAssemblyRecipe.Mode.CROSSBOW), inputs);
        } else if (path.endsWith("_barrel")) {
            List<ItemStack> inputs = List.of(piece, new ItemStack(Items.OAK_PLANKS),
                    new ItemStack(Items.FLINT), new ItemStack(Items.IRON_NUGGET));
            add(out, new EquipmentAssemblyRecipe(EquipmentAssemblyRecipe.Mode.FIREARM), inputs);
        } else if (path.equals("javelin_head")) {
            add(out, new EquipmentAssemblyRecipe(EquipmentAssemblyRecipe.Mode.JAVELIN),
                    List.of(piece, new ItemStack(Items.STICK), new ItemStack(Items.STICK)));
        } else if (path.equals("bow_stave")) {
            List<ItemStack> inputs = List.of(piece, new ItemStack(Items.STRING),
                    new ItemStack(Items.STICK));
            add(out, new EquipmentAssemblyRecipe(EquipmentAssemblyRecipe.Mode.BOW), inputs);
        }
    }

    /** Lays inputs into the real 3x3 grid and keeps only what the recipe assembles. */
    private static void add(List<AssemblyRecipe> out, CustomRecipe recipe,
                            List<ItemStack> inputs) {
        List<ItemStack> grid = new ArrayList<>(inputs);
        // Pads to nine cells. Padding only grows the list, so the check below catches only inputs
        // that already exceeded nine.
        while (grid.size() < 9) {
            grid.add(ItemStack.EMPTY);
        }
        if (grid.size() > 9) {
            return;
        }
        // Cells fill the grid in row order. An empty result means the recipe rejected the layout,
        // and the entry is skipped.
        ItemStack result = recipe.assemble(CraftingInput.of(3, 3, grid));
        if (!result.isEmpty()) {
            out.add(new AssemblyRecipe(grid, result));
        }
    }

    private static Item wire(Identifier metal) {
        return ModItems.metalItem(metal, MetalForm.WIRE).orElse(Items.AIR);
    }
}

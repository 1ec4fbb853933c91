package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModRecipes;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.forge.ForgedPieceItem;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Assembles a weapon: 1 undecorated forged piece + 1 grip core + 1 grip wrap. A tool piece takes a
 * stick alone instead.
 */
public class GripAssemblyRecipe extends CustomRecipe {

    /**
     * The recipe keeps no state, so this one shared instance serves every grid and both codecs.
     */
    public static final GripAssemblyRecipe INSTANCE = new GripAssemblyRecipe();

    public static final MapCodec<GripAssemblyRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, GripAssemblyRecipe> STREAM_CODEC =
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
        // Count 1 so the result never takes the grid stack's count. The grid stack itself is left
        // unchanged.
        ItemStack result = parts[0].copyWithCount(1);
        // Stores item ids. For a tool, both ids are the stick's.
        result.set(ModComponents.GRIP, new Grip(
                BuiltInRegistries.ITEM.getKey(parts[1].getItem()),
                BuiltInRegistries.ITEM.getKey(parts[2].getItem())));
        // A temper the piece already has is kept. Only an untempered piece gets AIR.
        if (!result.has(ModComponents.TEMPER)) {
            result.set(ModComponents.TEMPER, Temper.AIR);
        }
        // Recomputes stats now that the grip and temper are set.
        WeaponStatsApplier.refresh(result);
        return result;
    }

    /** Returns {piece, core, wrap}, or null when the grid is no valid assembly. A tool uses its stick as both. */
    private static ItemStack[] parts(CraftingInput input) {
        ItemStack piece = ItemStack.EMPTY;
        ItemStack core = ItemStack.EMPTY;
        ItemStack wrap = ItemStack.EMPTY;
        for (ItemStack slot : input.items()) {
            if (slot.isEmpty()) {
                continue;
            }
            // Only the first eligible piece is taken. A forged piece that is already gripped,
            // still heated or a part is not taken here, and rejects the grid unless it matches a
            // core or wrap tag.
            if (slot.is(ModItems.FORGED_PIECE) && piece.isEmpty() && !slot.has(ModComponents.GRIP)
                    && !slot.has(ModComponents.HEAT) && !ForgedPieceItem.isPart(slot)) {
                piece = slot;
            } else if (slot.is(ModTags.GRIP_CORES) && core.isEmpty()) {
                core = slot;
            } else if (slot.is(ModTags.GRIP_WRAPS) && wrap.isEmpty()) {
                wrap = slot;
            } else {
                // An item that fits no still-empty role invalidates the whole grid, including a
                // second piece, core or wrap.
                return null;
            }
        }
        // A tool: a piece plus a stick and no wrap; the stick stands in for both core and wrap.
        if (!piece.isEmpty() && isTool(piece) && wrap.isEmpty() && !core.isEmpty()
                && core.is(Items.STICK)) {
            // The core is repeated in the wrap position, so assemble records the stick as both.
            return new ItemStack[] {piece, core, core};
        }
        // A weapon: a piece plus a grip pair.
        if (piece.isEmpty() || core.isEmpty() || wrap.isEmpty() || isTool(piece)) {
            // Rejects a grid that lacks any of the three, and a tool piece given a real grip pair.
            return null;
        }
        return new ItemStack[] {piece, core, wrap};
    }

    /** Whether {@code piece}'s weapon type forges a tool. */
    private static boolean isTool(ItemStack piece) {
        Identifier type = piece.get(ModComponents.WEAPON_TYPE);
        // A piece with no WEAPON_TYPE, or a type unknown to ForgingData, counts as a weapon.
        return type != null
                && ForgingData.weaponType(type).map(value -> value.tool().isPresent()).orElse(false);
    }

    @Override
    public RecipeSerializer<GripAssemblyRecipe> getSerializer() {
        return ModRecipes.GRIP_ASSEMBLY;
    }

}

package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModTags;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Tenazas: ítems con la etiqueta de tenazas, o piezas forjadas frías
 * ({@link ForgedPieceItem}) de tipo tenaza.
 */
public final class Tongs {

    public static final Identifier TYPE = Blacksmithcraft.id("tongs");

    /** Metal por defecto de las tenazas sin metal asignado: hierro. */
    private static final Identifier LEGACY_METAL = Blacksmithcraft.id("iron");

    private Tongs() {
    }

    public static boolean is(ItemStack stack) {
        if (stack.is(ModTags.TONGS)) {
            return true;
        }
        // Forged-piece tongs count only when cold. Tagged items count regardless of heat.
        return stack.getItem() instanceof ForgedPieceItem
                && TYPE.equals(stack.get(ModComponents.WEAPON_TYPE))
                && !stack.has(ModComponents.HEAT);
    }

    /** Las tenazas que lleva el jugador (primero la mano principal, luego la secundaria). */
    public static ItemStack held(Player player) {
        // The main hand wins when both hands hold tongs.
        if (is(player.getMainHandItem())) {
            return player.getMainHandItem();
        }
        return is(player.getOffhandItem()) ? player.getOffhandItem() : ItemStack.EMPTY;
    }

    public static boolean holds(Player player) {
        return !held(player).isEmpty();
    }

    /** Metal de las tenazas; hierro si no tienen metal. Vacío si el ítem no son tenazas. */
    public static java.util.Optional<Identifier> metal(ItemStack tongs) {
        // Tagged tongs without a METAL component report iron. Anything that is not tongs gives an
        // empty result.
        return !is(tongs)
                ? java.util.Optional.empty()
                : java.util.Optional.of(tongs.getOrDefault(ModComponents.METAL, LEGACY_METAL));
    }
}

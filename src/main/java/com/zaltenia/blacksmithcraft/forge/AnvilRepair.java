package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.config.BlacksmithcraftConfig;
import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.gem.GemStats;
import com.zaltenia.blacksmithcraft.metal.MetalForm;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Repairs a finished piece on the anvil with ingots or plates of its own metal, each restoring a
 * configured share of max durability. Every repair also wears the piece a little, lowering its
 * peak multiplier.
 */
public final class AnvilRepair {

    private AnvilRepair() {
    }

    /** Can this material repair that piece? Only a finished, damaged piece, of the same metal. */
    public static boolean canRepair(ItemStack piece, ItemStack material) {
        Identifier pieceMetal = piece.get(ModComponents.METAL);
        // A piece still carrying heat is unfinished and a piece without a metal is not smithed, so
        // neither can be repaired; an undamaged piece needs nothing.
        if (pieceMetal == null || piece.has(ModComponents.HEAT) || !piece.isDamaged()) return false;
        return ModItems.metalOf(material.getItem())
                .filter(m -> m.form() == MetalForm.INGOT || m.form() == MetalForm.PLATE)
                .map(m -> m.metal().equals(pieceMetal))
                .orElse(false);
    }

    public static void repair(ServerLevel level, Player player, SmithingAnvilBlockEntity anvil, ItemStack material) {
        // Work on a copy; the anvil only gets the result through replacePiece.
        ItemStack piece = anvil.piece().copy();
        BlacksmithcraftConfig.Equipment equipment = ConfigManager.get().equipment();

        int max = piece.getMaxDamage();
        // At least 1 so the loop always ends, even when the share rounds to 0. With max 1000 and
        // share 0.25, each ingot restores 250, so damage 600 takes 3 ingots.
        int perIngot = Math.max(1, Math.round(max * equipment.repairPerMaterial()));

        int damage = piece.getDamageValue();
        int used = 0;
        // Creative players repair fully without running out of material.
        while (damage > 0 && (player.getAbilities().instabuild || used < material.getCount())) {
            damage = Math.max(0, damage - perIngot);
            used++;
        }
        if (!player.getAbilities().instabuild) {
            material.shrink(used);
        }
        piece.setDamageValue(damage);

        // The piece is worn — its peak multiplier slides down, never below the floor
        float wear = piece.getOrDefault(ModComponents.REPAIR_WEAR, 1f)
                * (1f - equipment.repairDurabilityLoss());
        // Wear compounds per repair: with loss 0.1 it goes 1 → 0.9 → 0.81, and it never drops
        // below 0.05.
        piece.set(ModComponents.REPAIR_WEAR, Math.max(0.05f, wear));
        GemStats.applyStatic(piece);

        anvil.replacePiece(piece);

        level.playSound(null, anvil.getBlockPos(),
                SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.6f, 1.1f);
        // Reports the materials used and the remaining peak as a whole percent.
        player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.repaired",
                used, Math.round(piece.getOrDefault(ModComponents.REPAIR_WEAR, 1f) * 100f)));
    }
}

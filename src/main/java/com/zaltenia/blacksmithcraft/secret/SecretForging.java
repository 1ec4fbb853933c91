package com.zaltenia.blacksmithcraft.secret;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.HammerItem;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlock;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlockEntity;
import com.zaltenia.blacksmithcraft.player.PlayerAttachments;
import com.zaltenia.blacksmithcraft.player.PlayerData;
import com.zaltenia.blacksmithcraft.player.PlayerSkills;
import com.zaltenia.blacksmithcraft.player.Skill;
import com.zaltenia.blacksmithcraft.player.Stamina;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/** Striking and welding rules that secret metals impose at the smithing anvil, read from
* the metal's forging record and the anvil, hammer and player state. */
public final class SecretForging {
    private SecretForging() {
    }

    /** Whether the player may strike now: clamp, light hammer, strength, dexterity and stamina.
    * Striking without a required clamp floats the piece off the anvil. */
    public static boolean canStrike(ServerPlayer player, SmithingAnvilBlockEntity anvil, SecretMetal.Forging secret) {
        // The clamp test runs first, so a missing clamp floats the piece off even if the hammer,
        // skill or stamina checks would also have failed.
        if (secret.clamp() && !anvil.hasClamp()) {
            floatOff(player.level(), anvil);
            return false;
        }
        // Only a HammerItem whose light() is true passes; any other main-hand item, or an empty
        // hand, fails.
        if (secret.lightHammer()
                && !(player.getMainHandItem().getItem() instanceof HammerItem hammer && hammer.light())) {
            return false;
        }
        PlayerSkills skills = PlayerAttachments.skills(player);
        if (skills.get(Skill.STRENGTH) < secret.strength()
                || skills.get(Skill.DEXTERITY) < secret.dexterity()) {
            return false;
        }
        // A cost of zero or less skips stamina entirely, even when player settings are absent.
        if (secret.staminaPerStrike() <= 0) {
            return true;
        }
        // With a positive cost, missing settings block the strike. Stamina is spent only after
        // every other check has passed.
        return PlayerData.settings().map(settings -> Stamina.spend(player, secret.staminaPerStrike(), settings))
                .orElse(false);
    }

    /** A strike that doesn't work the piece; plays a high-pitched anvil landing. */
    public static void bounce(ServerLevel level, BlockPos pos) {
        level.playSound(null, pos, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.3F, 2.0F);
    }

    /** Takes the piece off the anvil and drops it as a weightless item entity drifting upward. */
    public static void floatOff(ServerLevel level, SmithingAnvilBlockEntity anvil) {
        ItemStack piece = anvil.piece();
        if (piece.isEmpty()) {
            return;
        }
        // The anvil is emptied before the entity spawns so the piece exists in one place only.
        anvil.setPiece(ItemStack.EMPTY);
        BlockPos top = anvil.getBlockPos().above();
        // Centred 0.1 above the anvil top with 0.25 upward speed; without gravity it keeps
        // drifting up.
        ItemEntity entity = new ItemEntity(level, top.getX() + 0.5, top.getY() + 0.1, top.getZ() + 0.5,
                piece, 0, 0.25, 0);
        entity.setNoGravity(true);
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
        level.playSound(null, top, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.6F, 0.6F);
    }

    /** True if every pair of differing metals from the two pieces has a matching secret weld,
    * declared by either metal. */
    public static boolean secretWeld(Collection<Identifier> base, Collection<Identifier> added,
            ItemStack basePiece, ItemStack addedPiece, SmithingAnvilBlockEntity anvil) {
        // An anvil whose block is not a SmithingAnvilBlock never allows a secret weld.
        if (!(anvil.getBlockState().getBlock() instanceof SmithingAnvilBlock anvilBlock)) {
            return false;
        }
        // Identical metals need no weld. If either collection is empty there are no pairs, and the
        // weld is allowed.
        for (Identifier metal : base) {
            for (Identifier addedMetal : added) {
                if (metal.equals(addedMetal)) {
                    continue;
                }
                if (!matches(metal, addedMetal, basePiece, addedPiece, anvilBlock)
                        && !matches(addedMetal, metal, addedPiece, basePiece, anvilBlock)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean matches(Identifier metal, Identifier other, ItemStack basePiece, ItemStack addedPiece,
            SmithingAnvilBlock anvil) {
        // A metal without a secret record declares no welds.
        for (SecretMetal.SecretWeld weld : SecretMetals.get(metal)
                .map(SecretMetal::secretWelds).orElse(List.of())) {
            if (!weld.with().equals(other) || !weld.anvil().equals(anvil.metal())) {
                continue;
            }
            // Both pieces must have been heated in the weld's forge; a piece with no HEATED_IN
            // value never matches.
            if (weld.forge().equals(basePiece.get(ModComponents.HEATED_IN))
                    && weld.forge().equals(addedPiece.get(ModComponents.HEATED_IN))) {
                return true;
            }
        }
        return false;
    }
}

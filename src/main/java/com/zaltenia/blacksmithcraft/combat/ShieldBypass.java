/*
 * Adds a Fabric use-item listener when register is called. It rewrites a mod shield's
 * BLOCKS_ATTACKS component on the stack itself. Because the tag is then present, later uses of the
 * same stack see bypassedBy set and leave it unchanged.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;

import java.util.Optional;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;

public final class ShieldBypass {

    private ShieldBypass() {
    }

    /**
     * When one of our shields is used on the server and its BLOCKS_ATTACKS has no bypass
     * set, fills in the vanilla shield-bypassing damage type tag. Never consumes the use.
     */
    public static void register() {
        UseItemCallback.EVENT.register((player, level, hand) -> {
            ItemStack shield = player.getItemInHand(hand);
            BlocksAttacks blocks = shield.get(DataComponents.BLOCKS_ATTACKS);
            // Client-side uses pass untouched, as do stacks that cannot block, stacks that already
            // name a bypass tag, and shields without SHIELD_KIND. The bypass check limits the
            // rewrite to once per stack.
            if (level.isClientSide() || blocks == null || blocks.bypassedBy().isPresent()
                    || !shield.has(ModComponents.SHIELD_KIND)) {
                return InteractionResult.PASS;
            }
            // The tag key is resolved through the level's damage-type registry; getOrThrow throws
            // if the registry lacks that tag.
            TagKey<DamageType> tag = level.registryAccess()
                    .lookupOrThrow(Registries.DAMAGE_TYPE)
                    .getOrThrow(DamageTypeTags.BYPASSES_SHIELD).key();
            // The record is rebuilt by passing every existing field back unchanged except the
            // bypass entry.
            shield.set(DataComponents.BLOCKS_ATTACKS,
                    new BlocksAttacks(blocks.blockDelaySeconds(), blocks.disableCooldownScale(),
                            blocks.damageReductions(), blocks.itemDamage(), Optional.of(tag),
                            blocks.blockSound(), blocks.disableSound()));
            return InteractionResult.PASS;
        });
    }
}

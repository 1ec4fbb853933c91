package com.zaltenia.blacksmithcraft.steam;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A block entity that handles right-clicks forwarded to it by its block,
 *  with an item in hand or with an empty hand. */
public interface Interactive {
    /**
     * Called with the held stack and the hand holding it.
     */
    InteractionResult useItem(Player player, ItemStack stack,
                              InteractionHand hand);
    /**
     * Called when the hand is empty.
     */
    InteractionResult useEmpty(Player player);
}

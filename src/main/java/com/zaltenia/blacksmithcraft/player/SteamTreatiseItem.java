package com.zaltenia.blacksmithcraft.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * A treatise on steam, found in village and mineshaft chests. Reading it (use) is a first
 * encounter: the first read gives the one-time "steam_treatise" experience bonus. The book is
 * kept.
 */
public class SteamTreatiseItem extends Item {
    public SteamTreatiseItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            WorkXp.first(serverPlayer, "read:steam_treatise", "steam_treatise");
            level.playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        return InteractionResult.SUCCESS;
    }
}

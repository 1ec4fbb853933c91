package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.forge.Tongs;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/** Handling pour-temperature molten metal: tongs skip the burn. */
public final class HotMetal {

    private HotMetal() {}

    public static boolean hasTongs(Player player) {
        // Heat gloves anywhere in the inventory count as well.
        return Tongs.is(player.getMainHandItem()) || Tongs.is(player.getOffhandItem())
                || player.getInventory().contains(ModTags.HEAT_GLOVES);
    }

    /** Handles pour contact bare-handed: a flat burn. */
    public static void handle(Player player) {
        // Burns apply only on the server and only to players without protection.
        if (hasTongs(player) || !(player.level() instanceof ServerLevel level)) return;
        // With no casting settings loaded there is neither damage nor a message.
        SmeltingData.casting().ifPresent(casting -> {
            player.hurtServer(level, level.damageSources().onFire(), casting.burnDamage());
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.hot_metal_burn"));
        });
    }
}

/*
 * Gives each player the manual book, a Patchouli book, once when they join. A persistent flag
 * attached to the player records that the book has been handed out. Because the flag is saved and
 * copied on death, later joins and respawns do not give another copy.
 */
package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import vazkii.patchouli.api.PatchouliAPI;

/**
 * The smith's manual — a Patchouli book handed out once, on the player's first join.
 */
public final class SmithManual {

    /** Patchouli book ID. */
    public static final Identifier BOOK = Blacksmithcraft.id("manual");

    /**
     * Being persistent, the flag survives saves. copyOnDeath carries it to the respawned player,
     * so dying never resets it.
     */
    private static final AttachmentType<Boolean> GIVEN = AttachmentRegistry.create(
            Blacksmithcraft.id("manual_given"),
            b -> b.persistent(Codec.BOOL).copyOnDeath());

    private SmithManual() {}

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> give(handler.player));
    }

    private static void give(ServerPlayer player) {
        if (Boolean.TRUE.equals(player.getAttached(GIVEN))) return; // already handed out
        // The flag is set before the book is made. If the inventory is full, the book drops at the
        // player's feet instead of being lost.
        player.setAttached(GIVEN, true);
        ItemStack book = PatchouliAPI.get().getBookStack(BOOK);
        if (!player.getInventory().add(book)) player.drop(book, false);
    }
}

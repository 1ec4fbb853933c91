package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.entity.player.Player;

/**
 * Declares the Fabric attachments kept on players: skills, stamina, an exhaustion flag, a
 * perfect-forge flag and a death counter. Two helpers read and replace the skills. Skills,
 * stamina, exhaustion and the perfect-forge flag are synced only to the player who owns them. The
 * death counter is never synced, and stamina and exhaustion have no initializer.
 */
public final class PlayerAttachments {
    /** Persistent and kept through death. */
    public static final AttachmentType<PlayerSkills> SKILLS = AttachmentRegistry.create(
            Blacksmithcraft.id("skills"),
            builder -> builder
                    .persistent(PlayerSkills.CODEC)
                    .copyOnDeath()
                    .initializer(() -> PlayerSkills.EMPTY)
                    .syncWith(PlayerSkills.STREAM_CODEC, AttachmentSyncPredicate.targetOnly()));

    /** Not persisted. */
    public static final AttachmentType<Float> STAMINA = AttachmentRegistry.create(
            Blacksmithcraft.id("stamina"),
            builder -> builder.syncWith(ByteBufCodecs.FLOAT, AttachmentSyncPredicate.targetOnly()));

    /** Not persisted either. */
    public static final AttachmentType<Boolean> EXHAUSTED = AttachmentRegistry.create(
            Blacksmithcraft.id("exhausted"),
            builder -> builder.syncWith(ByteBufCodecs.BOOL, AttachmentSyncPredicate.targetOnly()));

    /** Persistent, kept through death and synced to its owner. */
    public static final AttachmentType<Boolean> PERFECT_FORGE = AttachmentRegistry.create(
            Blacksmithcraft.id("perfect_forge"),
            builder -> builder
                    .persistent(Codec.BOOL)
                    .copyOnDeath()
                    .syncWith(ByteBufCodecs.BOOL, AttachmentSyncPredicate.targetOnly()));

    /** Death counter used to tag satchels. Zero means the player has not died yet. */
    public static final AttachmentType<Integer> LAST_DEATH = AttachmentRegistry.create(
            Blacksmithcraft.id("last_death"),
            builder -> builder.persistent(Codec.INT).copyOnDeath());

    private PlayerAttachments() {
    }

    public static void register() {
        // Referencing the class registers the attachments.
    }

    public static PlayerSkills skills(Player player) {
        // Reading attaches nothing: a player without stored skills gets EMPTY back, but nothing is
        // stored for them.
        return player.getAttachedOrElse(SKILLS, PlayerSkills.EMPTY);
    }

    public static void setSkills(Player player, PlayerSkills skills) {
        // Replaces the whole skills record at once; callers build the new record with
        // PlayerSkills.with first.
        player.setAttached(SKILLS, skills);
    }
}

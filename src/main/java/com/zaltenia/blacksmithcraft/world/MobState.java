/*
 * Holds a mob's scaling level, its scaling kind and whether it came from a spawner, with a codec
 * that lets the record be saved on an entity as an attachment. A second saved attachment holds
 * only the spawner flag.
 */
package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.api.MobScaling;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

public record MobState(float level, MobScaling.Kind kind, boolean fromSpawner) {

    /**
     * Decodes with Enum valueOf, so the stored text must match a constant's name exactly as Enum
     * name writes it.
     */
    private static final Codec<MobScaling.Kind> KIND_CODEC = Codec.STRING.xmap(
            MobScaling.Kind::valueOf,
            Enum::name);

    /**
     * Data without "from_spawner" decodes with the flag false; level and kind must be present.
     */
    public static final Codec<MobState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("level").forGetter(MobState::level),
            KIND_CODEC.fieldOf("kind").forGetter(MobState::kind),
            Codec.BOOL.optionalFieldOf("from_spawner", false).forGetter(MobState::fromSpawner))
            .apply(instance, MobState::new));

    /**
     * Persistent, so the state is written through CODEC with the entity and read back on load.
     */
    public static final AttachmentType<MobState> ATTACHMENT = AttachmentRegistry.create(
            Blacksmithcraft.id("mob_state"),
            builder -> builder.persistent(CODEC));

    /** Persistent flag marking a mob as spawner-spawned. */
    public static final AttachmentType<Boolean> SPAWNER_MARK = AttachmentRegistry.create(
            Blacksmithcraft.id("spawner_mark"),
            builder -> builder.persistent(Codec.BOOL));
}

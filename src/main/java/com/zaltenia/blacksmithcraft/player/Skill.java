/*
 * Lists the skills a player can raise. In saves and codecs each skill is written by its lowercase
 * key, and on the network by its position in the list. The same key is used to build the
 * translation for its display name.
 */
package com.zaltenia.blacksmithcraft.player;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * The five skills, each with a serialized key used in saves and translations.
 */
public enum Skill implements StringRepresentable {
    STRENGTH("strength"),
    DEXTERITY("dexterity"),
    ENDURANCE("endurance"),
    VITALITY("vitality"),
    TEMPER("temper");

    public static final Codec<Skill> CODEC = StringRepresentable.fromEnum(Skill::values);
    /**
     * On the network the ordinal is the id, so reordering the constants changes which skill each
     * number means. Saves go by the string key instead.
     */
    public static final StreamCodec<ByteBuf, Skill> STREAM_CODEC = ByteBufCodecs.idMapper(
            i -> Skill.values()[i], Enum::ordinal);

    private final String name;

    Skill(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public Component displayName() {
        // For example, TEMPER resolves to the key "skill.blacksmithcraft.temper".
        return Component.translatable("skill.blacksmithcraft." + name);
    }
}

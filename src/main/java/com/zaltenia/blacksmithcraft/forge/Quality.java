/*
 * Six quality tiers are declared from lowest to highest, each with a serialized name and a chat
 * color. The name feeds both the string codec and the translation key, while declaration order
 * drives the network id and the signed check. Reordering or inserting constants therefore changes
 * wire ids and which tiers count as signed.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * Качество выкованного предмета.
 */
public enum Quality implements StringRepresentable {
    CRUDE("crude", ChatFormatting.DARK_GRAY),
    COMMON("common", ChatFormatting.GRAY),
    FINE("fine", ChatFormatting.GREEN),
    MASTER("master", ChatFormatting.AQUA),
    LEGENDARY("legendary", ChatFormatting.GOLD),
    MYTHIC("mythic", ChatFormatting.LIGHT_PURPLE);

    public static final Codec<Quality> CODEC = StringRepresentable.fromEnum(Quality::values);

    /**
     * The id is the ordinal, and decoding indexes values() directly, so both sides must declare
     * the constants in the same order.
     */
    public static final StreamCodec<ByteBuf, Quality> STREAM_CODEC =
            ByteBufCodecs.idMapper(index -> Quality.values()[index], Quality::ordinal);

    private final String name;
    private final ChatFormatting color;

    Quality(String name, ChatFormatting color) {
        this.name = name;
        this.color = color;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public Component displayName() {
        return Component.translatable("quality.blacksmithcraft." + name).withStyle(color);
    }

    /** Качество MASTER и выше считается подписанным. */
    public boolean signed() {
        // compareTo follows declaration order, so MASTER, LEGENDARY and MYTHIC return true and the
        // three lower tiers return false.
        return this.compareTo(MASTER) >= 0;
    }
}

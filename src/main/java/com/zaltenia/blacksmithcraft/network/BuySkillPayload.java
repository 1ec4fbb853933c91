/*
 * Serverbound request to buy one Skill, which ModNetworking forwards with the sending player to
 * SkillShop.buy.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.player.Skill;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Buys a player skill. */
public record BuySkillPayload(Skill skill) implements CustomPacketPayload {
    public static final Type<BuySkillPayload> TYPE =
            new Type<>(Blacksmithcraft.id("buy_skill"));

    /**
     * The skill's wire form is whatever Skill.STREAM_CODEC writes; this record adds nothing around
     * it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BuySkillPayload> STREAM_CODEC =
            StreamCodec.composite(Skill.STREAM_CODEC, BuySkillPayload::skill, BuySkillPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

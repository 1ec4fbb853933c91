/*
 * Serverbound anvil action proposed by the client (an op code, a target x, y, a direction, the
 * client's game time and the weapon type), passed unchanged with the sender to
 * AnvilForging.strike.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client-proposed anvil action, applied on the server.
 */
public record AnvilStrikePayload(int op, int x, int y, int direction, long gameTime, Identifier weaponType)
        implements CustomPacketPayload {
    public static final Type<AnvilStrikePayload> TYPE =
            new Type<>(Blacksmithcraft.id("anvil_strike"));

    /**
     * The fields go on the wire in record order: four VarInts, a VarLong, then the identifier; a
     * game time of 24000 takes three bytes as a VarLong instead of a fixed eight.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AnvilStrikePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, AnvilStrikePayload::op,
                    ByteBufCodecs.VAR_INT, AnvilStrikePayload::x,
                    ByteBufCodecs.VAR_INT, AnvilStrikePayload::y,
                    ByteBufCodecs.VAR_INT, AnvilStrikePayload::direction,
                    ByteBufCodecs.VAR_LONG, AnvilStrikePayload::gameTime,
                    Identifier.STREAM_CODEC, AnvilStrikePayload::weaponType,
                    AnvilStrikePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

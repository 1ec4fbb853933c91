/*
 * Bundles an int action code, an int value and a long game time into one payload, which the codec
 * writes in that order and the record constructor reads back in the same order.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SocketActionPayload(int action, int value, long gameTime) implements CustomPacketPayload {

    public static final Type<SocketActionPayload> TYPE = new Type<>(Blacksmithcraft.id("socket_action"));

    /**
     * gameTime uses VAR_LONG, so a game time of 24000 costs three bytes, and a negative action or
     * value always costs five bytes as a VAR_INT.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SocketActionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SocketActionPayload::action,
            ByteBufCodecs.VAR_INT, SocketActionPayload::value,
            ByteBufCodecs.VAR_LONG, SocketActionPayload::gameTime,
            SocketActionPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

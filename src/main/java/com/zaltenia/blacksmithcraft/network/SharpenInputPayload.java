/*
 * Sends one float position as a custom payload, and type() returns the TYPE constant that the
 * network layer matches to STREAM_CODEC.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SharpenInputPayload(float position) implements CustomPacketPayload {

    public static final Type<SharpenInputPayload> TYPE = new Type<>(Blacksmithcraft.id("sharpen_input"));

    /**
     * FLOAT always writes four bytes whatever the value, and no range is checked or clamped here,
     * so the receiver gets the position exactly as sent.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SharpenInputPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, SharpenInputPayload::position,
            SharpenInputPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Carries a pair of int coordinates, x and y, as a custom network payload, and type() returns the
 * shared TYPE constant that identifies it.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ScrapePayload(int x, int y) implements CustomPacketPayload {

    public static final Type<ScrapePayload> TYPE = new Type<>(Blacksmithcraft.id("scrape"));

    /**
     * The codec writes x and then y as variable-length ints and passes them to the constructor in
     * the same order, so swapping these lines would swap the two coordinates on decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ScrapePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ScrapePayload::x,
            ByteBufCodecs.VAR_INT, ScrapePayload::y,
            ScrapePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

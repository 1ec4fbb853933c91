/*
 * Wraps a single int cell index in a custom payload, encoded as one variable-length int and
 * identified by TYPE.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ShapeCellPayload(int cell) implements CustomPacketPayload {

    public static final Type<ShapeCellPayload> TYPE = new Type<>(Blacksmithcraft.id("shape_cell"));

    /**
     * VAR_INT keeps small non-negative values short: a cell of 5 takes one byte and 300 takes two,
     * while any negative value takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapeCellPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ShapeCellPayload::cell,
            ShapeCellPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

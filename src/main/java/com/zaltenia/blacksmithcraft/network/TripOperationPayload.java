/*
 * Carries one int operation code as a payload, written as a single variable-length int and
 * identified by the TYPE constant returned from type().
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TripOperationPayload(int operation) implements CustomPacketPayload {

    public static final Type<TripOperationPayload> TYPE = new Type<>(Blacksmithcraft.id("trip_operation"));

    /**
     * With a single VAR_INT field, an operation of 0 encodes as one byte and any negative code
     * encodes as five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TripOperationPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, TripOperationPayload::operation,
            TripOperationPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

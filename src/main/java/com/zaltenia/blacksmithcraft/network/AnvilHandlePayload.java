/*
 * Serverbound message with the x, y position for the tool handle on the workpiece, which
 * ModNetworking passes with the sending player to AnvilForging.placeHandle.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Places the tool handle at (x, y) on the workpiece. */
public record AnvilHandlePayload(int x, int y) implements CustomPacketPayload {
    public static final Type<AnvilHandlePayload> TYPE =
            new Type<>(Blacksmithcraft.id("anvil_handle"));

    /**
     * x is written before y as VarInts and read back in the same order; small positive values take
     * one byte, while any negative value takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AnvilHandlePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, AnvilHandlePayload::x,
                    ByteBufCodecs.VAR_INT, AnvilHandlePayload::y,
                    AnvilHandlePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

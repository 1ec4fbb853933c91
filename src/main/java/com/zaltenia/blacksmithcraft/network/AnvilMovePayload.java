/*
 * Serverbound step that shifts the anvil workpiece by a dx, dy offset, delivered with the sender
 * to AnvilForging.move.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Moves the workpiece by (dx, dy). */
public record AnvilMovePayload(int dx, int dy) implements CustomPacketPayload {
    public static final Type<AnvilMovePayload> TYPE =
            new Type<>(Blacksmithcraft.id("anvil_move"));

    /**
     * dx and dy are VarInts in that order; an offset such as 1 takes one byte, but any negative
     * offset, such as -1, takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AnvilMovePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, AnvilMovePayload::dx,
                    ByteBufCodecs.VAR_INT, AnvilMovePayload::dy,
                    AnvilMovePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

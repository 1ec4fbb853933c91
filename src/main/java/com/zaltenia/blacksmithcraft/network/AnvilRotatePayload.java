/*
 * Serverbound rotation request holding a single direction flag, handed with the sending player to
 * AnvilForging.rotate.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Rotates the workpiece under the hammer. */
public record AnvilRotatePayload(boolean clockwise) implements CustomPacketPayload {
    public static final Type<AnvilRotatePayload> TYPE =
            new Type<>(Blacksmithcraft.id("anvil_rotate"));

    /**
     * The flag travels as one byte; true means clockwise and false turns the other way.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AnvilRotatePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, AnvilRotatePayload::clockwise,
                    AnvilRotatePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // The same TYPE is used at registration and by the receiver in ModNetworking.
        return TYPE;
    }
}

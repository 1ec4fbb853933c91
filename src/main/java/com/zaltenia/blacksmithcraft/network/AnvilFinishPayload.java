/*
 * Serverbound request carrying one weapon-type identifier, which ModNetworking forwards with the
 * sending player to AnvilForging.finish to complete that forging.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Asks the server to finish the anvil forging for the given weapon type. */
public record AnvilFinishPayload(Identifier weaponType) implements CustomPacketPayload {
    public static final Type<AnvilFinishPayload> TYPE =
            new Type<>(Blacksmithcraft.id("anvil_finish"));

    /**
     * Only the identifier is written; decoding rebuilds the record through its canonical
     * constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AnvilFinishPayload> STREAM_CODEC =
            StreamCodec.composite(Identifier.STREAM_CODEC, AnvilFinishPayload::weaponType,
                    AnvilFinishPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returning the shared TYPE lets the networking layer pick the codec registered for it.
        return TYPE;
    }
}

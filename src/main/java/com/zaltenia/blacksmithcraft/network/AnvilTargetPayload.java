/*
 * Serverbound choice of the weapon type an anvil session forges toward, carried as one identifier
 * and applied by AnvilForging.setTarget with the sending player.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Sets the weapon type an anvil session forges toward. */
public record AnvilTargetPayload(Identifier weaponType) implements CustomPacketPayload {
    public static final Type<AnvilTargetPayload> TYPE =
            new Type<>(Blacksmithcraft.id("anvil_target"));

    /**
     * This has the same single-identifier layout as AnvilFinishPayload, so only the TYPE id tells
     * the two apart on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AnvilTargetPayload> STREAM_CODEC =
            StreamCodec.composite(Identifier.STREAM_CODEC, AnvilTargetPayload::weaponType,
                    AnvilTargetPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Field-less serverbound signal to toggle a machine; the server picks the machine from whichever
 * supported menu the sender has open.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Toggles the machine of the open menu; the server resolves which one. */
public record MachineTogglePayload() implements CustomPacketPayload {
    public static final Type<MachineTogglePayload> TYPE =
            new Type<>(Blacksmithcraft.id("machine_toggle"));

    /**
     * unit writes no bytes and decodes to this one shared instance, which works because the record
     * holds no state.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MachineTogglePayload> STREAM_CODEC =
            StreamCodec.unit(new MachineTogglePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Serverbound request to draw a blueprint, carrying the weapon type, a Shape and an int handle,
 * and applied only while the sender's open DrawingTableMenu is still valid.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.forge.Shape;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Asks the server to draw a blueprint for the weapon type with the given shape and handle. */
public record DrawBlueprintPayload(Identifier weaponType, Shape shape, int handle) implements CustomPacketPayload {
    public static final Type<DrawBlueprintPayload> TYPE =
            new Type<>(Blacksmithcraft.id("draw_blueprint"));

    /**
     * The fields are written in order (the identifier, then the Shape's own codec, then handle as
     * a VarInt), and decoding feeds the constructor in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DrawBlueprintPayload> STREAM_CODEC =
            StreamCodec.composite(
                    Identifier.STREAM_CODEC, DrawBlueprintPayload::weaponType,
                    Shape.STREAM_CODEC, DrawBlueprintPayload::shape,
                    ByteBufCodecs.VAR_INT, DrawBlueprintPayload::handle,
                    DrawBlueprintPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

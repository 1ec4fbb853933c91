/*
 * Serverbound cut stroke sent as a polyline, with x and y coordinates in two parallel float lists
 * that ModNetworking hands, with the sender, to Cutting.cut.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The player's cut stroke as polyline points. */
public record CutPayload(List<Float> xs, List<Float> ys) implements CustomPacketPayload {
    public static final Type<CutPayload> TYPE = new Type<>(Blacksmithcraft.id("cut"));

    /** Maximum polyline points per stroke (bounds the packet size). */
    private static final int MAX_POINTS = 512;

    /**
     * Each list gets its own length prefix and is capped at MAX_POINTS, so a full list is 512
     * floats of 4 bytes, about 2 KB, plus the prefix.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CutPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.FLOAT.apply(ByteBufCodecs.list(MAX_POINTS)), CutPayload::xs,
                    ByteBufCodecs.FLOAT.apply(ByteBufCodecs.list(MAX_POINTS)), CutPayload::ys,
                    CutPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

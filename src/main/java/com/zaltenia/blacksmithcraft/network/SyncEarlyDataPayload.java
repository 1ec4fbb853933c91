/*
 * Moves the shaping material and recipe tables between sides as one payload. current() takes both
 * maps from ShapingData, and the codec serializes each one as an identifier-keyed map through the
 * buffer's registry access. apply() then passes the decoded maps back to ShapingData.applySynced,
 * so materials and recipes arrive and are installed together.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.forge.shaping.ShapingData;
import com.zaltenia.blacksmithcraft.forge.shaping.ShapingMaterial;
import com.zaltenia.blacksmithcraft.forge.shaping.ShapingRecipe;
import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SyncEarlyDataPayload(Map<Identifier, ShapingMaterial> materials,
                                   Map<Identifier, ShapingRecipe> recipes) implements CustomPacketPayload {

    public static final Type<SyncEarlyDataPayload> TYPE = new Type<>(Blacksmithcraft.id("sync_early_data"));

    /**
     * The materials map is written in full before the recipes map, and decoding reads them in that
     * same order into the constructor, so these pairs must stay aligned with the record
     * components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncEarlyDataPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, ShapingMaterial.CODEC)),
            SyncEarlyDataPayload::materials,
            ByteBufCodecs.fromCodecWithRegistries(Codec.unboundedMap(Identifier.CODEC, ShapingRecipe.CODEC)),
            SyncEarlyDataPayload::recipes,
            SyncEarlyDataPayload::new
    );

    /**
     * Builds the payload from whatever ShapingData holds at the moment of the call.
     */
    public static SyncEarlyDataPayload current() {
        return new SyncEarlyDataPayload(ShapingData.materials(), ShapingData.recipes());
    }

    /**
     * Hands both decoded maps to ShapingData.applySynced in a single call.
     */
    public void apply() {
        ShapingData.applySynced(materials, recipes);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

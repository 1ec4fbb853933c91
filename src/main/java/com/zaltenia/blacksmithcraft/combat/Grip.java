/*
 * Pairs the item ids of a grip's core and wrap, with one codec for saved data keyed by field name
 * and one for network packets.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** The core and wrap items that make up a weapon's grip. */
public record Grip(Identifier core, Identifier wrap) {

    /**
     * Both the "core" and "wrap" keys are required when reading.
     */
    public static final Codec<Grip> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("core").forGetter(Grip::core),
            Identifier.CODEC.fieldOf("wrap").forGetter(Grip::wrap))
            .apply(i, Grip::new));

    /**
     * Writes core then wrap, and reads them back in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Grip> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, Grip::core,
            Identifier.STREAM_CODEC, Grip::wrap,
            Grip::new);

}

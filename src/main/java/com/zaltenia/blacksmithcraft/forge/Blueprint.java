package com.zaltenia.blacksmithcraft.forge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * A blueprint: which weapon type, and the outline of its blade. {@code handle} is the handle
 * cell's bit on the outline, or -1 when there is none.
 */
public record Blueprint(Identifier weaponType, Shape shape, int handle) {

    /**
     * Data files may only give -1 to 4095, and a missing handle decodes as -1.
     */
    public static final Codec<Blueprint> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("weapon_type").forGetter(Blueprint::weaponType),
            Shape.CODEC.fieldOf("shape").forGetter(Blueprint::shape),
            // Optional — -1 when absent
            Codec.intRange(-1, 4095).optionalFieldOf("handle", -1)
                    .forGetter(Blueprint::handle))
            .apply(instance, Blueprint::new));

    /**
     * The network form writes the handle as a plain VAR_INT, so -1 round-trips without a range
     * check.
     */
    public static final StreamCodec<ByteBuf, Blueprint> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, Blueprint::weaponType,
            Shape.STREAM_CODEC, Blueprint::shape,
            ByteBufCodecs.VAR_INT, Blueprint::handle,
            Blueprint::new);

    /** A blueprint without a handle cell. */
    public Blueprint(Identifier weaponType, Shape shape) {
        // -1 marks no handle cell.
        this(weaponType, shape, -1);
    }
}

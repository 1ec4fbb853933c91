package com.zaltenia.blacksmithcraft.forge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * The target of a forging: a weapon type plus an optional blueprint. Without a
 * blueprint the weapon type's {@code template} supplies the shape; with one, the
 * blueprint's shape is used.
 */
public record ForgingTarget(Identifier weaponType, Optional<Blueprint> blueprint) {
    /**
     * blueprint is optional here and in STREAM_CODEC; an absent one stays empty.
     */
    public static final Codec<ForgingTarget> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("weapon_type").forGetter(ForgingTarget::weaponType),
            Blueprint.CODEC.optionalFieldOf("blueprint").forGetter(ForgingTarget::blueprint)
    ).apply(instance, ForgingTarget::new));

    /**
     * Field order fixes the wire layout: the weapon type id, then the optional blueprint.
     */
    public static final StreamCodec<ByteBuf, ForgingTarget> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, ForgingTarget::weaponType,
            ByteBufCodecs.optional(Blueprint.STREAM_CODEC), ForgingTarget::blueprint,
            ForgingTarget::new
    );

    /** The shape finishing works toward: the blueprint's, or the type's template. */
    public Optional<Shape> shape() {
        // A blueprint always wins over the template. The result is empty when there is no
        // blueprint and the type is unknown or has no template.
        return blueprint.map(Blueprint::shape)
                .or(() -> ForgingData.weaponType(weaponType).flatMap(WeaponType::template));
    }
}

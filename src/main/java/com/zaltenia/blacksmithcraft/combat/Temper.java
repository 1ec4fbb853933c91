/*
 * Lists the quench media a blade's temper can have; the lowercase names serve as saved values and
 * as keys in the ranged temper settings.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum Temper implements StringRepresentable {
    AIR("air"),
    WATER("water"),
    ICE_WATER("ice_water"),
    OIL("oil");

    public static final Codec<Temper> CODEC = StringRepresentable.fromEnum(Temper::values);
    /**
     * CODEC stores the name, but STREAM_CODEC sends the ordinal, so reordering the constants
     * changes the network ids.
     */
    public static final StreamCodec<ByteBuf, Temper> STREAM_CODEC =
            ByteBufCodecs.idMapper(i -> Temper.values()[i], Temper::ordinal);

    private final String name;

    Temper(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}

package com.zaltenia.blacksmithcraft.combat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * How many edge points a tool has left (as {@code points}) and how many hits it has taken toward
 * losing the next one (as {@code hits}).
 */
public record Edge(int points, int hits) {

    /** No edge at all. */
    public static final Edge DULL = new Edge(0, 0);

    /**
     * A stored edge without "hits" loads with 0 hits toward the next point. Neither field is
     * range-checked.
     */
    public static final Codec<Edge> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("points").forGetter(Edge::points),
            Codec.INT.optionalFieldOf("hits", 0).forGetter(Edge::hits)
    ).apply(i, Edge::new));

    /**
     * Fields are written as points then hits, matching the constructor's order.
     */
    public static final StreamCodec<ByteBuf, Edge> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, Edge::points,
            ByteBufCodecs.VAR_INT, Edge::hits,
            Edge::new
    );
}

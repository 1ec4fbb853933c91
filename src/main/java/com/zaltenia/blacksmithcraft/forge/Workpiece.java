/*
 * Records a blank mid-forging as its current shape plus six running counts, and converts it to
 * saved data and to network bytes. The saved codec requires only the shape, and every count
 * defaults to 0 when missing. The network codec writes the shape and then each count as a
 * variable-length integer, reading them back in the same order. New pieces start from an ingot bar
 * with zero counts, and reshaping swaps the shape while carrying every count over.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A blank mid-forging.
 * <p>
 * The shape is the blank's current form; forging reshapes it toward the assigned target.  The
 * strike counts and cracks belong to the piece and are kept when it is reshaped.
 */
public record Workpiece(
        Shape shape,
        int strikes,
        int hotStrikes,
        int cracks,
        int wasted,
        int optimalStrikes,
        int preciseStrikes
) {
    public static final Codec<Workpiece> CODEC = RecordCodecBuilder.create(i -> i.group(
            Shape.CODEC.fieldOf("shape").forGetter(Workpiece::shape),
            Codec.INT.optionalFieldOf("strikes", 0).forGetter(Workpiece::strikes),
            Codec.INT.optionalFieldOf("hot_strikes", 0).forGetter(Workpiece::hotStrikes),
            Codec.INT.optionalFieldOf("cracks", 0).forGetter(Workpiece::cracks),
            Codec.INT.optionalFieldOf("wasted", 0).forGetter(Workpiece::wasted),
            Codec.INT.optionalFieldOf("optimal_strikes", 0).forGetter(Workpiece::optimalStrikes),
            Codec.INT.optionalFieldOf("precise_strikes", 0).forGetter(Workpiece::preciseStrikes)
    ).apply(i, Workpiece::new));

    /**
     * Decode reads the seven fields in exactly the order encode writes them, so reordering one
     * side alone would shift every later count into the wrong field.
     */
    public static final StreamCodec<ByteBuf, Workpiece> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Workpiece decode(ByteBuf buf) {
            return new Workpiece(Shape.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf));
        }

        @Override
        public void encode(ByteBuf buf, Workpiece workpiece) {
            Shape.STREAM_CODEC.encode(buf, workpiece.shape());
            ByteBufCodecs.VAR_INT.encode(buf, workpiece.strikes());
            ByteBufCodecs.VAR_INT.encode(buf, workpiece.hotStrikes());
            ByteBufCodecs.VAR_INT.encode(buf, workpiece.cracks());
            ByteBufCodecs.VAR_INT.encode(buf, workpiece.wasted());
            ByteBufCodecs.VAR_INT.encode(buf, workpiece.optimalStrikes());
            ByteBufCodecs.VAR_INT.encode(buf, workpiece.preciseStrikes());
        }
    };

    /**
     * Shorter constructors: the counts they leave out start at 0, matching the saved codec's
     * defaults.
     */
    public Workpiece(Shape shape, int strikes, int hotStrikes, int cracks, int wasted) {
        this(shape, strikes, hotStrikes, cracks, wasted, 0, 0);
    }

    public Workpiece(Shape shape, int strikes, int hotStrikes, int cracks, int wasted, int optimalStrikes) {
        this(shape, strikes, hotStrikes, cracks, wasted, optimalStrikes, 0);
    }

    /**
     * Returns a new piece in which only the shape and the waste change; for example, wasted 3
     * reshaped with moreWasted 2 gives 5, with strikes and cracks kept.
     */
    public Workpiece reshaped(Shape newShape, int moreWasted) {
        return new Workpiece(newShape, strikes, hotStrikes, cracks, wasted + moreWasted,
                optimalStrikes, preciseStrikes);
    }

    /**
     * Every count is zero, so WorkpieceItem.create marks the result as a fresh bar.
     */
    public static Workpiece fromIngot(int cells) {
        return new Workpiece(IngotBar.shape(cells), 0, 0, 0, 0);
    }
}

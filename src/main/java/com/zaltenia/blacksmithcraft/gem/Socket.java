/*
 * Describes socketed gems as data together with their encodings. Each Socket holds a gem id, a
 * level and a rolled value, and Sockets pairs an item's socket list with its carved rune count.
 * Both have a Codec for saved data and a StreamCodec for network sync.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** One socketed gem (or rune fragment): its identity, its level, and the value rolled for it. */
public record Socket(Identifier gem, int level, float value) {

    public static final Codec<Socket> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Identifier.CODEC.fieldOf("gem").forGetter(Socket::gem),
                    Codec.INT.fieldOf("level").forGetter(Socket::level),
                    Codec.FLOAT.fieldOf("value").forGetter(Socket::value)
            ).apply(instance, Socket::new));

    /**
     * Fields go over the network in the order gem, level, value, with the level sent as a var-int.
     */
    public static final StreamCodec<ByteBuf, Socket> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, Socket::gem,
            ByteBufCodecs.VAR_INT, Socket::level,
            ByteBufCodecs.FLOAT, Socket::value,
            Socket::new);

    /**
     * The item's socket list plus the number of carved rune slots.
     */
    public record Sockets(List<Socket> gems, int runes) {

        /**
         * Shared default for items that have no sockets component.
         */
        public static final Sockets EMPTY = new Sockets(List.of(), 0);

        /**
         * gems is required, while runes falls back to 0.
         */
        public static final Codec<Sockets> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        Socket.CODEC.listOf().fieldOf("gems").forGetter(Sockets::gems),
                        Codec.INT.optionalFieldOf("runes", 0).forGetter(Sockets::runes)
                ).apply(instance, Sockets::new));

        /**
         * The network list is limited to 32 sockets; a longer list fails to encode or decode.
         */
        public static final StreamCodec<ByteBuf, Sockets> STREAM_CODEC = StreamCodec.composite(
                Socket.STREAM_CODEC.apply(ByteBufCodecs.list(32)), Sockets::gems,
                ByteBufCodecs.VAR_INT, Sockets::runes,
                Sockets::new);

        public Sockets {
            // List.copyOf makes an immutable copy, so later changes to the caller's list don't
            // reach the record. It also throws on null elements.
            gems = List.copyOf(gems);
        }

        /** Carved slots not yet filled. */
        public int open() {
            // With 3 runes and 1 gem the result is 2; more gems than runes gives 0 rather than a
            // negative count.
            return Math.max(0, runes - gems.size());
        }
    }
}

package com.zaltenia.blacksmithcraft.forge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * A welded piece's history: the bars welded into it, its folds and its flaws.
 * <p>
 * Bars weld together under {@link WeldRules}; a weld made too cold counts as a <b>bad weld</b>.
 * Folding doubles the layers.  Welding two metals in strict alternation, flawlessly and deep
 * enough, makes the pattern weld.
 */
public record Weld(
        List<Identifier> pieces, int folds, int badWelds, boolean breakPoint, boolean separates
) {
    public static final Codec<Weld> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.listOf().fieldOf("pieces").forGetter(Weld::pieces),
            Codec.INT.optionalFieldOf("folds", 0).forGetter(Weld::folds),
            Codec.INT.optionalFieldOf("bad_welds", 0).forGetter(Weld::badWelds),
            Codec.BOOL.optionalFieldOf("break_point", false).forGetter(Weld::breakPoint),
            Codec.BOOL.optionalFieldOf("separates", false).forGetter(Weld::separates)
    ).apply(i, Weld::new));

    /**
     * The pieces list is capped at 64 entries on the wire, while the data codec leaves it
     * unbounded.
     */
    public static final StreamCodec<ByteBuf, Weld> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC.apply(ByteBufCodecs.list(64)), Weld::pieces,
            ByteBufCodecs.VAR_INT, Weld::folds,
            ByteBufCodecs.VAR_INT, Weld::badWelds,
            ByteBufCodecs.BOOL, Weld::breakPoint,
            ByteBufCodecs.BOOL, Weld::separates,
            Weld::new);

    public Weld {
        // Defensive copy, so a caller's later change to its list never reaches the weld.
        pieces = List.copyOf(pieces);
    }

    public static Weld of(Identifier metal) {
        return new Weld(List.of(metal), 0, 0, false, false);
    }

    /** Layers in the piece — each weld adds a piece, each fold doubles the count. */
    public int layers() {
        // Folds are capped at 20 for the shift. Example: 3 pieces folded twice give 3 << 2 = 12
        // layers.
        return pieces.size() << Math.min(folds, 20);
    }

    public Map<Identifier, Integer> counts() {
        // LinkedHashMap keeps metals in first-welded order, which mainMetal relies on for ties.
        Map<Identifier, Integer> counts = new LinkedHashMap<>();
        pieces.forEach(metal -> counts.merge(metal, 1, Integer::sum));
        return counts;
    }

    /** The metal that most of the pieces are. */
    public Identifier mainMetal() {
        // On a tie the first-welded metal wins. The orElse argument is evaluated every time, so
        // pieces must be non-empty or getFirst throws.
        return counts().entrySet().stream().max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey).orElse(pieces.getFirst());
    }

    public Weld add(Identifier metal, boolean good, boolean bonds, boolean breakPoint) {
        List<Identifier> next = new ArrayList<>(pieces);
        next.add(metal);
        // Each weld adds exactly one piece. A cold weld adds one bad weld; a break point, and the
        // separation of bars that do not bond, once set, stay set.
        return new Weld(next, folds, badWelds + (good ? 0 : 1),
                this.breakPoint || breakPoint, this.separates || !bonds);
    }

    public Weld fold(boolean good, boolean breakPoint) {
        // A fold keeps the pieces; only the fold count and the flags change.
        return new Weld(pieces, folds + 1, badWelds + (good ? 0 : 1), this.breakPoint || breakPoint, separates);
    }

    /** Is every piece one of these two metals, with no two neighbouring pieces alike? */
    public boolean alternates(Identifier a, Identifier b) {
        // One piece can never alternate. With a equal to b, every list of two or more fails on the
        // neighbour check.
        if (pieces.size() < 2) return false;
        for (int i = 0; i < pieces.size(); i++) {
            Identifier metal = pieces.get(i);
            if (!metal.equals(a) && !metal.equals(b)) return false;
            if (i > 0 && metal.equals(pieces.get(i - 1))) return false;
        }
        return true;
    }
}

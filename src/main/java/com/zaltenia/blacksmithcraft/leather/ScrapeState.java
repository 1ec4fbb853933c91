package com.zaltenia.blacksmithcraft.leather;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.RandomSource;

/** Stato della raschiatura: per ogni riga una maschera di bit (bit x = c'è ancora grasso), la
 *  larghezza della griglia e il numero di strappi. Viene salvato sullo stack della pelle, così la
 *  raschiatura interrotta riprende da dove era rimasta. */
public record ScrapeState(List<Integer> rows, int width, int tears) {

    public static final Codec<ScrapeState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.listOf().fieldOf("rows").forGetter(ScrapeState::rows),
            Codec.INT.fieldOf("width").forGetter(ScrapeState::width),
            Codec.INT.optionalFieldOf("tears", 0).forGetter(ScrapeState::tears)
    ).apply(i, ScrapeState::new));

    public static final StreamCodec<ByteBuf, ScrapeState> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), ScrapeState::rows,
            ByteBufCodecs.VAR_INT, ScrapeState::width,
            ByteBufCodecs.VAR_INT, ScrapeState::tears,
            ScrapeState::new);

    public ScrapeState {
        // rows is copied into an immutable list, so a state stored on a stack can't change through
        // the caller's list. scrape() always returns a new state instead of editing this one.
        rows = List.copyOf(rows);
    }

    /** Una carne coperta di grasso, con {@code fatFraction} dei punti colmi. Se capitasse tutta
     *  pulita (improbabile) si mette almeno un punto di grasso, altrimenti cadrebbe subito. */
    public static ScrapeState fresh(LeatherSettings.Scraping scraping, RandomSource random) {
        List<Integer> rows = new ArrayList<>();
        for (int y = 0; y < scraping.height(); y++) {
            int row = 0;
            for (int x = 0; x < scraping.width(); x++) {
                // Each row is one int with bit x as column x, so width must stay at most 32. Java
                // masks the shift count, so x = 32 would set bit 0 again.
                if (random.nextFloat() < scraping.fatFraction()) row |= 1 << x;
            }
            rows.add(row);
        }
        if (rows.stream().allMatch(r -> r == 0)) rows.set(0, 1);
        return new ScrapeState(rows, scraping.width(), 0);
    }

    public int height() {
        return rows.size();
    }

    public boolean hasFat(int x, int y) {
        // Coordinates outside the grid read as clean instead of throwing.
        return y >= 0 && y < rows.size() && x >= 0 && x < width && (rows.get(y) & (1 << x)) != 0;
    }

    public boolean isClean() {
        return rows.stream().allMatch(r -> r == 0);
    }

    public int fatLeft() {
        // Counts set bits over all rows: rows [0b101, 0b1] leave 3 points of fat.
        return rows.stream().mapToInt(Integer::bitCount).sum();
    }

    /** Raschia il punto alle coordinate date e aggiunge uno strappo se {@code tore}. */
    public ScrapeState scrape(int x, int y, boolean tore) {
        List<Integer> next = new ArrayList<>(rows);
        // A clean point leaves the rows unchanged but still counts the tear. Example: row 0b1011
        // scraped at x = 1 becomes 0b1001.
        if (hasFat(x, y)) next.set(y, next.get(y) & ~(1 << x));
        return new ScrapeState(next, width, tears + (tore ? 1 : 0));
    }
}

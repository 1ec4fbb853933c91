/*
 * Turns a Shape grid into a registered dynamic texture and exposes the handle geometry used to
 * paint it. get builds a Key and looks it up in CACHE. On a miss, create fills a size-by-size
 * image with paper or metal colouring, paints the handle cells on top and registers the image
 * under a fresh id. A handle is either a straight line from a start point to the nearest metal,
 * or, when haft is non-negative, a vertical column haftWidth cells wide. An anchor packs a cell as
 * v * 64 + u and is ignored outside the grid or on metal.
 */
package com.zaltenia.blacksmithcraft.client.render;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.forge.WeaponType;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/** Bakes a {@link Shape} into a cached dynamic texture: a blueprint on paper, or a shaded metal silhouette. */
public final class ShapeTextures {

    /// How the shape is rendered: a planning draft on paper, or a shaped piece of metal
    public enum Style { BLUEPRINT, METAL, PATTERN }
    /// Handle colours: core and wrap; both zero means no handle is drawn
    public record Handle(int core, int wrap) {
        /**
         * Both channels are zero, so drawn() is false and no handle is painted or added to the
         * shape.
         */
        public static final Handle NONE = new Handle(0, 0);
        /**
         * drawHandle compares handles against WOOD by record equality, so a haft in exactly these
         * colours gets no wrap band.
         */
        public static final Handle WOOD = new Handle(0x7A5230, 0x5A3A20);
        /**
         * A handle whose core and wrap are both 0 also counts as not drawn.
         */
        boolean drawn() { return core != 0 || wrap != 0; }
    }
    /**
     * When the cache holds more than this many entries, the least recently used texture is
     * released.
     */
    private static final int MAX_CACHED = 256;
    private static final int PAPER = 0xFFE9DFC0;
    private static final int PAPER_EDGE = 0xFFB9A982;
    private static final int PAPER_GRID = 0xFFDCD0AA;
    private static final int INK = 0xFF27466F;
    private static final int INK_EDGE = 0xFF173052;
    private static final int GLOW = 0xFF7A1E;
    /**
     * Incremented once per created texture and never reset, so every cache miss registers under a
     * new id.
     */
    private static int nextId;

    private ShapeTextures() {}

    /** The texture for a shape, styled and with the handle painted per the arguments; equal args share one texture. */
    public static Identifier get(Shape shape, Style style, int color, int glow) {
        // Defaults are no handle, no anchor (-1) and no haft (-1).
        return get(shape, style, color, glow, Handle.NONE);
    }
    public static Identifier get(Shape shape, Style style, int color, int glow, Handle handle) {
        return get(shape, style, color, glow, handle, -1);
    }
    public static Identifier get(Shape shape, Style style, int color, int glow, Handle handle, int anchor) {
        return get(shape, style, color, glow, handle, anchor, -1);
    }
    public static Identifier get(Shape shape, Style style, int color, int glow, Handle handle, int anchor,
                                 int haft) {
        // Key is a record, so equal arguments give an equal key and reuse the first texture; the
        // access-ordered map also marks a hit as recently used.
        return CACHE.computeIfAbsent(new Key(shape, style, color, glow, handle, anchor, haft),
                ShapeTextures::create);
    }

    private static Identifier create(Key key) {
        Shape shape = key.shape;
        int size = shape.size();
        NativeImage image = new NativeImage(size, size, true);
        for (int v = 0; v < size; v++) {
            for (int u = 0; u < size; u++) {
                // BLUEPRINT ignores color and glow; METAL and PATTERN both use metalPixel, and
                // PATTERN adds veins.
                image.setPixel(u, v, key.style == Style.BLUEPRINT
                        ? paperPixel(shape, u, v)
                        : metalPixel(shape, u, v, key.color, key.glow, key.style == Style.PATTERN));
            }
        }
        if (key.handle.drawn()) {
            // Handle pixels overwrite whatever paper or metal colour was set beneath them.
            drawHandle(image, shape, key.handle, key.anchor, key.haft);
        }
        Identifier id = Blacksmithcraft.id("dynamic/shape_" + nextId++);
        DynamicTexture texture = new DynamicTexture(id::toString, image);
        Minecraft.getInstance().getTextureManager().register(id, texture);
        return id;
    }

    /** Handle cells as (u, v, step, side), starting from the butt end. */
    public static List<int[]> handleCells(Shape shape) {
        return handleCells(shape, -1);
    }
    public static List<int[]> handleCells(Shape shape, int anchor) {
        return handleCells(shape, anchor, -1);
    }
    public static List<int[]> handleCells(Shape shape, int anchor, int haft) {
        // A non-negative haft switches to the vertical column; otherwise the handle is a line
        // toward the blade.
        if (haft >= 0) return haftCells(shape, anchor, haft);
        int size = shape.size();
        int metal = 0;
        for (int v = 0; v < size; v++) for (int u = 0; u < size; u++) if (shape.get(u, v)) metal++;
        List<int[]> cells = new ArrayList<>();
        // An empty shape has nothing to attach to, so it gets no handle cells.
        if (metal == 0) return cells;
        // The default tip is the leftmost metal cell in the lowest row that has metal; the outer
        // loop stops once tipV is set.
        int tipU = 0, tipV = -1;
        for (int v = size - 1; v >= 0 && tipV < 0; v--) {
            for (int u = 0; u < size; u++) if (shape.get(u, v)) { tipV = v; tipU = u; break; }
        }
        // The default start is the bottom-left corner; if that corner is metal, the walk stops at
        // step 0 and returns no cells.
        int startU = 0;
        int startV = size - 1;
        // Anchor 130 is cell (2, 2). With a valid anchor, the tip becomes the metal cell nearest
        // by squared distance, and the first in row-major order wins ties.
        if (anchor >= 0 && anchor % 64 < size && anchor / 64 < size && !shape.get(anchor % 64, anchor / 64)) {
            startU = anchor % 64;
            startV = anchor / 64;
            int best = Integer.MAX_VALUE;
            for (int v = 0; v < size; v++) {
                for (int u = 0; u < size; u++) {
                    int d = (u - startU) * (u - startU) + (v - startV) * (v - startV);
                    if (shape.get(u, v) && d < best) {
                        best = d;
                        tipU = u;
                        tipV = v;
                    }
                }
            }
        }
        // The step count is the larger axis distance, so each step moves at most one cell per
        // axis: start (0, 15) to tip (5, 10) takes 5 steps, and step 1 lands on (1, 14). The
        // minimum of 1 avoids dividing by zero.
        int steps = Math.max(1, Math.max(Math.abs(tipU - startU), Math.abs(tipV - startV)));
        // Shapes larger than 16 cells get a two-cell-thick line; the extra cell sits one column
        // right and is dropped at the right border.
        int thick = size > 16 ? 2 : 1;
        for (int i = 0; i <= steps; i++) {
            int u = startU + Math.round((float) (tipU - startU) * i / steps);
            int v = startV + Math.round((float) (tipV - startV) * i / steps);
            // The walk ends at the first metal cell, so handle cells never cover the blade.
            if (shape.get(u, v)) break;
            for (int t = 0; t < thick && u + t < size; t++) cells.add(new int[] {u + t, v, i, t});
        }
        return cells;
    }

    /** A haft's resolved width in cells. */
    public static int haftWidth(Shape shape) {
        // Width is two sixteenths of the size and at least 1: size 16 gives 2, size 32 gives 4,
        // size 4 gives 1.
        return Math.max(1, 2 * shape.size() / 16);
    }

    private static List<int[]> haftCells(Shape shape, int anchor, int haft) {
        int size = shape.size();
        int w = haftWidth(shape);
        // AUTO_HAFT centres the haft under the lowest metal row. Any other value is a column in
        // sixteenths of the size: haft 8 at size 32 gives column 16.
        int u0 = haft == WeaponType.AUTO_HAFT ? underLowestPoint(shape, w) : haft * size / 16;
        int endV = size - 1;
        // The anchor rules match handleCells; here the anchor sets both the column and the row the
        // search starts from.
        if (anchor >= 0 && anchor % 64 < size && anchor / 64 < size && !shape.get(anchor % 64, anchor / 64)) {
            u0 = anchor % 64;
            endV = anchor / 64;
        }
        // Clamping keeps all w columns inside the grid.
        u0 = Math.max(0, Math.min(u0, size - w));
        int start = endV;
        // Climbs from endV while the row above has no metal in the haft's columns, ending just
        // below the blade.
        for (int v = endV; v > 0 && !rowHasMetal(shape, u0, w, v - 1); v--) start = v - 1;
        // Reaching row 0 means no metal lies above in these columns, so the haft falls back to
        // starting at endV.
        if (start == 0) start = endV;
        List<int[]> cells = new ArrayList<>();
        // Cells run down to the bottom row or the first metal row; step is size - 1 - v, so the
        // bottom row is step 0 and the first cell carries the largest step.
        for (int v = start; v < size && !rowHasMetal(shape, u0, w, v); v++) {
            for (int t = 0; t < w; t++) cells.add(new int[] {u0 + t, v, size - 1 - v, t});
        }
        return cells;
    }

    /**
     * Centres a w-wide column under the span of the lowest metal row: lo 5, hi 10, w 2 gives
     * round(8 - 1) = 7, covering columns 7 and 8. Without metal it centres in the grid.
     */
    private static int underLowestPoint(Shape shape, int w) {
        int size = shape.size();
        for (int v = size - 1; v >= 0; v--) {
            int lo = -1, hi = -1;
            for (int u = 0; u < size; u++) {
                if (shape.get(u, v)) {
                    lo = lo < 0 ? u : lo;
                    hi = u;
                }
            }
            if (lo >= 0) return Math.round((lo + hi + 1) / 2f - w / 2f);
        }
        return (size - w) / 2;
    }

    private static boolean rowHasMetal(Shape shape, int u0, int w, int v) {
        for (int t = 0; t < w; t++) if (shape.get(u0 + t, v)) return true;
        return false;
    }

    /** Metal cells [u, v] covered by the grip wrap when the handle is drawn at its default position. */
    public static List<int[]> gripCells(Shape shape, Handle handle, int anchor, int haft) {
        List<int[]> cells = new ArrayList<>();
        // The wrap is only painted in the default line mode, so anchored or hafted handles have no
        // grip cells.
        if (!handle.drawn() || anchor >= 0 || haft >= 0) return cells;
        int size = shape.size();
        for (int v = 0; v < size; v++) {
            for (int u = 0; u < size; u++) {
                // Keeps metal cells whose column plus distance from the bottom row is at most 7/16
                // of the size; at size 16, that is cells within 7 steps of the bottom-left corner.
                // drawHandle uses the same test.
                if (shape.get(u, v) && u + (size - 1 - v) <= 7 * size / 16) cells.add(new int[] {u, v});
            }
        }
        return cells;
    }

    /** The shape with its handle cells filled in. */
    public static Shape withHandle(Shape shape, Handle handle) {
        return withHandle(shape, handle, -1);
    }
    public static Shape withHandle(Shape shape, Handle handle, int anchor) {
        return withHandle(shape, handle, anchor, -1);
    }
    public static Shape withHandle(Shape shape, Handle handle, int anchor, int haft) {
        // Without a drawn handle, the input shape itself is returned.
        if (!handle.drawn()) return shape;
        Shape.Builder builder = shape.toBuilder();
        for (int[] cell : handleCells(shape, anchor, haft)) builder.set(cell[0], cell[1], true);
        return builder.build();
    }

    /** Paints the handle and, without an anchor, the grip wrap over the image; side cells are shaded darker. */
    private static void drawHandle(NativeImage image, Shape shape, Handle handle, int anchor, int haft) {
        int size = shape.size();
        List<int[]> stem = handleCells(shape, anchor, haft);
        if (haft >= 0) {
            // The first cell's step plus one equals the number of rows from the top of the haft to
            // the bottom row.
            int blade = stem.isEmpty() ? 0 : stem.get(0)[2] + 1;
            boolean grip = !handle.equals(Handle.WOOD);
            for (int[] cell : stem) {
                // Non-wood hafts get the wrap colour from step 1 up to 2/5 of that count: 10 rows
                // give steps 1 to 3, while step 0, the bottom row, keeps the core colour.
                int c = grip && cell[2] >= 1 && cell[2] < Math.max(2, blade * 2 / 5)
                        ? handle.wrap : handle.core;
                // OR-ing in full alpha makes the rgb handle colours opaque; side cells are
                // darkened to 70%.
                image.setPixel(cell[0], cell[1], 0xFF000000 | (cell[3] == 0 ? c : shade(c, 0.7f)));
            }
            return;
        }
        int span = stem.isEmpty() ? 0 : stem.get(stem.size() - 1)[2];
        for (int[] cell : stem) {
            // Position along the line runs from 0 at the start to 1 at the last cell; a one-cell
            // line counts as the middle.
            float at = span == 0 ? 0.5f : (float) cell[2] / span;
            // The stretch strictly between 20% and 75% is wrapped, and step 0 is brightened as a
            // cap.
            int c = at > 0.2f && at < 0.75f ? handle.wrap : handle.core;
            if (cell[2] == 0) c = shade(c, 1.25f);
            image.setPixel(cell[0], cell[1], 0xFF000000 | (cell[3] == 0 ? c : shade(c, 0.7f)));
        }
        // Only without an anchor, metal cells in the bottom-left triangle are repainted as a
        // checkerboard of wrap and 80% wrap.
        for (int v = 0; v < size && anchor < 0; v++) {
            for (int u = 0; u < size; u++) {
                if (shape.get(u, v) && u + (size - 1 - v) <= 7 * size / 16) {
                    image.setPixel(u, v, 0xFF000000 | (((u + v) & 1) == 0 ? handle.wrap : shade(handle.wrap, 0.8f)));
                }
            }
        }
    }

    private static int paperPixel(Shape shape, int u, int v) {
        int size = shape.size();
        // Metal cells are ink, darker where any of the four neighbours is empty.
        if (shape.get(u, v)) return isEdge(shape, u, v) ? INK_EDGE : INK;
        // The one-cell border takes priority over the grid lines, which fall on every fourth
        // column and row.
        if (u == 0 || v == 0 || u == size - 1 || v == size - 1) return PAPER_EDGE;
        if (u % 4 == 0 || v % 4 == 0) return PAPER_GRID;
        return PAPER;
    }

    /// A metal pixel: cells open above or to the left are lit, cells open below or to the right are
    /// shaded, and pattern shapes get darker sine-wave veins.
    private static int metalPixel(Shape shape, int u, int v, int color, int glow, boolean veins) {
        // Empty cells are fully transparent.
        if (!shape.get(u, v)) return 0;
        // glow 5 gives GLOW exactly; glow 2 moves 40% of the way toward it.
        int base = glow > 0 ? blend(color, GLOW, glow / 5f) : color;
        boolean ridge = !shape.get(u, v - 1);
        boolean ridgeLeft = !shape.get(u - 1, v);
        boolean grooveBottom = !shape.get(u, v + 1);
        boolean grooveRight = !shape.get(u + 1, v);
        float factor;
        // A cell open both below and to the right, or open on one of those sides while closed
        // above and left, takes the darkest factor even if it is also open above.
        if ((grooveBottom && grooveRight) || ((grooveBottom || grooveRight) && !ridge && !ridgeLeft)) {
            factor = 0.45f;
        } else if (ridge || ridgeLeft) {
            // Cells open above or to the left and not in deep shadow are lifted 40% toward white.
            factor = 1.4f;
        } else if (grooveBottom || grooveRight) {
            factor = 0.7f;
        } else {
            // Interior cells get a faint sparkle where u + v is a multiple of 5.
            factor = (u + v) % 5 == 0 ? 1.12f : 1.0f;
        }
        // Veins multiply whatever factor was chosen, wherever the wavy sine term exceeds 0.55.
        if (veins && Math.sin(u * 0.9 + v * 0.45 + Math.sin(v * 0.7) * 1.8) > 0.55) factor *= 0.72f;
        return 0xFF000000 | shade(base, factor);
    }

    private static boolean isEdge(Shape shape, int u, int v) {
        return !shape.get(u - 1, v) || !shape.get(u + 1, v) || !shape.get(u, v - 1) || !shape.get(u, v + 1);
    }

    /** Shades an rgb colour; factors above 1 lift toward white instead of clipping. */
    static int shade(int rgb, float factor) {
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        // Factors up to 1 scale each channel: 0.7 on 200 gives 140.
        if (factor <= 1f) {
            r = Math.round(r * factor);
            g = Math.round(g * factor);
            b = Math.round(b * factor);
        } else {
            // Above 1, the excess is the fraction of the gap to 255 that is closed: 1.4 on 100
            // gives 100 + 155 * 0.4 = 162.
            float t = factor - 1f;
            r = Math.round(r + (255 - r) * t);
            g = Math.round(g + (255 - g) * t);
            b = Math.round(b + (255 - b) * t);
        }
        // Alpha is dropped, so callers OR in 0xFF000000 themselves.
        return Math.min(255, r) << 16 | Math.min(255, g) << 8 | Math.min(255, b);
    }
    /** Linearly blends two rgb colours; {@code amount} 0 gives {@code from}, 1 gives {@code to}. */
    static int blend(int from, int to, float amount) {
        // amount 0.4 from channel 0 to channel 255 gives 102.
        int r = Math.round((from >> 16 & 0xFF) * (1 - amount) + (to >> 16 & 0xFF) * amount);
        int g = Math.round((from >> 8 & 0xFF) * (1 - amount) + (to >> 8 & 0xFF) * amount);
        int b = Math.round((from & 0xFF) * (1 - amount) + (to & 0xFF) * amount);
        return r << 16 | g << 8 | b;
    }

    /**
     * The third argument true orders entries by access, so the eldest entry is the least recently
     * used.
     */
    private static final Map<Key, Identifier> CACHE = new LinkedHashMap<>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, Identifier> eldest) {
            if (size() > MAX_CACHED) {
                // Eviction releases the texture from the texture manager as well as dropping the
                // entry.
                Minecraft.getInstance().getTextureManager().release(eldest.getValue());
                return true;
            }
            return false;
        }
    };

    /**
     * Equality over all seven fields is what lets equal arguments share one texture.
     */
    private record Key(Shape shape, Style style, int color, int glow, Handle handle, int anchor,
                       int haft) {}
}

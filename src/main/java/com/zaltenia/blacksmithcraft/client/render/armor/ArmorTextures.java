package com.zaltenia.blacksmithcraft.client.render.armor;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.gem.GemData;
import com.zaltenia.blacksmithcraft.gem.GemDefinition;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Armour textures are drawn in grey codes. Each code is replaced with a tone
 * of the piece's metal, the trim code with the top tone lifted toward white,
 * and socket pixels with the colours of the socketed gems. The results are
 * registered as dynamic textures and cached.
 */
public final class ArmorTextures {

    /** How many dressed maps are kept alive before the oldest is released. */
    private static final int MAX_CACHED = 128;

    /** The grey values that mark the metal's five tones, darkest first. */
    private static final int[] METAL_CODES = {0x20, 0x48, 0x70, 0x98, 0xC0};
    /**
     * Grey value that marks trim pixels.
     */
    private static final int TRIM_CODE = 0xE8;
    /** A socket pixel's green byte picks which shade of the gem is drawn. */
    private static final int GEM_MID = 0;
    private static final int GEM_LIGHT = 1;
    private static final int GEM_DARK = 2;
    /** The colour the trim is pulled toward. */
    private static final int TRIM_TARGET = 0xFFFAEB;
    /** How far between the top tone and that target the trim sits. */
    private static final float TRIM_LIFT = 0.45f;
    /** Tones used when the metal is missing or unknown. */
    private static final List<Integer> UNKNOWN = List.of(0x4A4A4C, 0x77777A, 0xA8A8AC, 0xCCCCD0, 0xEAEAEE);
    /**
     * Grows with every texture created and is never reused, so an evicted texture's id never
     * returns.
     */
    private static int nextId;
    /**
     * Source images, read once. A failed read is kept as empty, so a missing map is neither
     * retried nor logged again.
     */
    private static final Map<Identifier, Optional<NativeImage>> MAPS = new HashMap<>();
    /**
     * Shared by iconMask and mask and keyed by location only: the size of the first request for a
     * map is the one kept.
     */
    private static final Map<Identifier, Shape> MASKS = new HashMap<>();
    /** Least-recently-used: every combination is a texture uploaded to the
     *  GPU, so evicted ones are released. */
    private static final Map<Key, Identifier> CACHE = new LinkedHashMap<>(32, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, Identifier> eldest) {
            // At most 128 entries: the 129th insertion evicts the eldest and releases its GPU
            // texture.
            if (size() <= MAX_CACHED) {
                return false;
            }
            Minecraft.getInstance().getTextureManager().release(eldest.getValue());
            return true;
        }
    };

    private ArmorTextures() {}

    /** The worn texture for a kind, tinted with the metal and gems. */
    public static Identifier worn(String kind, @Nullable Identifier metal, List<Identifier> gems) {
        return get(Blacksmithcraft.id("textures/armor/" + kind + ".png"), metal, gems);
    }

    /** The inventory icon texture for a kind and slot, tinted the same way. */
    public static Identifier icon(String kind, String slot, @Nullable Identifier metal, List<Identifier> gems) {
        return get(iconMap(kind, slot), metal, gems);
    }

    /** The icon's 16x16 shape, read off its own image's transparency. Keyed by
     *  the map, not the metal, and so shared by every colour. */
    public static Shape iconMask(String kind, String slot) {
        return MASKS.computeIfAbsent(iconMap(kind, slot), location -> {
            Shape.Builder builder = Shape.builder(16);
            map(location).ifPresent(image -> {
                // Bounded by the image, so a smaller image leaves the rest of the 16x16 grid
                // unset. Any alpha above zero counts as part of the shape.
                for (int y = 0; y < Math.min(16, image.getHeight()); y++) {
                    for (int x = 0; x < Math.min(16, image.getWidth()); x++) {
                        builder.set(x, y, (image.getPixel(x, y) >>> 24) != 0);
                    }
                }
            });
            return builder.build();
        });
    }

    /** Any material map, tinted with the metal and gems. */
    public static Identifier material(Identifier map, @Nullable Identifier metal, List<Identifier> gems) {
        return get(map, metal, gems);
    }

    /** The shape drawn by an image's opaque pixels, up to the given size.
     *  Keyed by the map, not the metal: the mask never changes colour. */
    public static Shape mask(Identifier map, int size) {
        return MASKS.computeIfAbsent(map, location -> {
            Shape.Builder builder = Shape.builder(size);
            map(location).ifPresent(image -> {
                for (int y = 0; y < Math.min(size, image.getHeight()); y++) {
                    for (int x = 0; x < Math.min(size, image.getWidth()); x++) {
                        builder.set(x, y, (image.getPixel(x, y) >>> 24) != 0);
                    }
                }
            });
            return builder.build();
        });
    }

    private static Identifier iconMap(String kind, String slot) {
        return Blacksmithcraft.id("textures/item/armor/" + kind + "_" + slot + ".png");
    }

    private static Identifier get(Identifier map, @Nullable Identifier metal, List<Identifier> gems) {
        // A tone list needs at least five entries, since indices 0 to 4 are read. The key holds
        // tone values, not the metal id, so metals with equal tones share a texture.
        List<Integer> tones = metal == null ? UNKNOWN : Metals.get(metal).map(MetalDefinition::tones).orElse(UNKNOWN);
        List<Integer> gemColours = gems.stream()
                .map(gem -> GemData.gem(gem).map(GemDefinition::color).orElse(0xFFFFFF)).toList();
        return CACHE.computeIfAbsent(new Key(map, tones, gemColours), ArmorTextures::create);
    }

    private static Identifier create(Key key) {
        Optional<NativeImage> source = map(key.map);
        // An unreadable map falls back to its own location, drawn untinted; that fallback is
        // cached as well.
        if (source.isEmpty()) {
            return key.map;
        }
        NativeImage base = source.get();
        NativeImage image = new NativeImage(base.getWidth(), base.getHeight(), true);
        for (int y = 0; y < base.getHeight(); y++) {
            for (int x = 0; x < base.getWidth(); x++) {
                image.setPixel(x, y, resolve(base.getPixel(x, y), key.tones, key.gems));
            }
        }
        // Fresh id per texture, so a new texture never overwrites a registered one.
        Identifier id = Blacksmithcraft.id("dynamic/armor_" + nextId++);
        Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(id::toString, image));
        return id;
    }

    /** A grey pixel on one of the codes becomes that tone of the metal, the
     *  trim code becomes the trim colour, and a red socket pixel becomes a gem;
     *  anything else keeps its drawn colour. */
    static int resolve(int argb, List<Integer> tones, List<Integer> gems) {
        // Fully transparent pixels become 0. Recoloured pixels are forced opaque; untouched pixels
        // keep their own alpha.
        if ((argb >>> 24) == 0) {
            return 0;
        }
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Only pure greys are checked against the codes; other greys fall through and keep their
        // colour.
        if (r == g && g == b) {
            for (int i = 0; i < METAL_CODES.length; i++) {
                if (r == METAL_CODES[i]) {
                    return 0xFF000000 | tones.get(i);
                }
            }
            if (r == TRIM_CODE) {
                return 0xFF000000 | trim(tones);
            }
        }
        // Socket pixel: blue is the gem slot, green the shade (mid, light or
        // dark). An empty slot falls back to a metal tone.
        if (r == 0xFF && g <= 2 && b < gems.size()) {
            int colour = gems.get(b);
            return 0xFF000000 | (g == GEM_LIGHT ? lift(colour, 0.45f) : g == GEM_DARK ? scale(colour, 0.6f) : colour);
        } else if (r == 0xFF && g <= 2) {
            // A socket pixel with no gem in its slot takes a metal tone instead: light gives tone
            // 4, dark tone 1, mid tone 3.
            return 0xFF000000 | tones.get(g == GEM_LIGHT ? 4 : g == GEM_DARK ? 1 : 3);
        }
        return argb;
    }

    /** Toward white, from the top band - so a trim over a dark metal reads
     *  pale rather than black. */
    static int trim(List<Integer> tones) {
        // Example: top tone 0xCCCCD0 mixes toward 0xFF, 0xFA, 0xEB by 0.45, giving 0xE3E1DC.
        int top = tones.get(4);
        int r = mix((top >> 16) & 0xFF, 0xFF);
        int g = mix((top >> 8) & 0xFF, 0xFA);
        int b = mix(top & 0xFF, 0xEB);
        return (r << 16) | (g << 8) | b;
    }

    private static int mix(int from, int to) {
        return Math.round(from + (to - from) * TRIM_LIFT);
    }

    private static int lift(int rgb, float amount) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        return Math.round(r + (255 - r) * amount) << 16 | Math.round(g + (255 - g) * amount) << 8
                | Math.round(b + (255 - b) * amount);
    }

    private static int scale(int rgb, float factor) {
        return Math.round(((rgb >> 16) & 0xFF) * factor) << 16
                | Math.round(((rgb >> 8) & 0xFF) * factor) << 8
                | Math.round((rgb & 0xFF) * factor);
    }

    private static Optional<NativeImage> map(Identifier location) {
        // The stream is closed after the read. A read error is logged once and cached as empty.
        return MAPS.computeIfAbsent(location, id -> Minecraft.getInstance().getResourceManager().getResource(id)
                .flatMap(resource -> {
                    try (InputStream stream = resource.open()) {
                        return Optional.<NativeImage>of(NativeImage.read(stream));
                    } catch (IOException e) {
                        Blacksmithcraft.LOGGER.warn("Could not read armour material map {}", id, e);
                        return Optional.empty();
                    }
                }));
    }

    /**
     * Record equality compares the lists by value, so an equal map, tone list and gem list reuse
     * one texture. Gem order is part of the key.
     */
    private record Key(Identifier map, List<Integer> tones, List<Integer> gems) {}
}

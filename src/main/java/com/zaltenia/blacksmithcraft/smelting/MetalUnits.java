package com.zaltenia.blacksmithcraft.smelting;

/**
 * Conversion between player-facing millibuckets (144 per ingot) and internal fluid
 * droplets (9000 per ingot).
 */
public final class MetalUnits {
    private MetalUnits() {}

    /** A full ingot's worth of metal, in millibuckets. */
    public static final int INGOT_MB = 144;

    /** A nugget's worth of metal (1/9 of an ingot), in millibuckets. */
    public static final int NUGGET_MB = 16;

    public static long toDroplets(int mb) {
        // Exact for whole ingots: 144 mb gives 9000 droplets. Integer division truncates, so 1 mb
        // gives 62.
        return mb * 9000L / 144L;
    }

    public static int toMb(long droplets) {
        // Truncates as well: 9000 droplets give 144 mb, and 62 droplets give 0.
        return (int) (droplets * 144L / 9000L);
    }
}

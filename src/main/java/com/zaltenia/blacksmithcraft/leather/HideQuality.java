package com.zaltenia.blacksmithcraft.leather;

// The scrape boils down to one number: the hide's quality. Every tear eats a
// fixed share; the tanning vat then turns quality into leather, scaled by
// the method's yield. Pure math.
public final class HideQuality {
    private HideQuality() {
    }

    /** Quality after {@code tears}, never below the floor. */
    public static float afterTears(int tears, LeatherSettings.Scraping scraping) {
        // Example: 3 tears at 0.1 give 0.7. With a floor of 0.25, 10 tears give 0.25 rather than
        // 0.
        return Math.max(scraping.minQuality(), 1f - tears * scraping.qualityPerTear());
    }

    /** Leather a batch of hides is worth: each hide yields
     * {@code leather_per_hide} units scaled by its quality and the method. */
    public static float leather(
            Iterable<Float> qualities, LeatherSettings settings, LeatherSettings.Tanning method) {
        // An empty batch is worth 0. Example: qualities 1.0 and 0.5, leather_per_hide 2, yield 1.5
        // give 4.5.
        float total = 0f;
        for (float quality : qualities) {
            total += quality * settings.leatherPerHide() * method.yield();
        }
        return total;
    }
}

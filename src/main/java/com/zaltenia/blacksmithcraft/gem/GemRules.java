package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.forge.Quality;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.DoubleSupplier;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

/**
 * Pure gem-socketing rules.
 *
 * <p>A gem's effect on an item is <b>{@code socket_value × yields[ordinal]}</b>,
 * where ordinal counts gems of the *same type* before it in the item's socket
 * list.
 */
public final class GemRules {

    private GemRules() {
    }

    /** How many gems this item can hold for the given category. */
    public static int capacity(GemCategory category, Quality quality, GemSettings settings) {
        // Armor uses its own table. A quality that is missing from the table gets 0 sockets.
        Map<Quality, Integer> table = category.armor()
                ? settings.armorSockets() : settings.sockets();
        return table.getOrDefault(quality, 0);
    }

    /**
     * A socket's rolled value: a uniform position between the bias's
     * {@code low} and {@code high}, mapped onto the gem's min-max range.
     *
     * @param random uniform double in [0,1)
     */
    public static float roll(GemDefinition.Range range, GemSettings.Bias bias, DoubleSupplier random) {
        // Worked example: bias 0.5..1 with random 0.2 gives position 0.6. On a range of 2..6 the
        // result is 2 + 4 × 0.6 = 4.4.
        float position = bias.low() + (float) random.getAsDouble() * (bias.high() - bias.low());
        return range.min() + (range.max() - range.min()) * position;
    }

    /** Whether one more gem of the given type fits (the same-type cap). */
    public static boolean canAdd(List<Socket> sockets, Identifier gem, GemSettings settings) {
        long same = sockets.stream().filter(socket -> socket.gem().equals(gem)).count();
        // The cap equals the number of yield entries, so a gem gets a slot only while a same-type
        // yield is left.
        return same < settings.maxSame();
    }

    /**
     * Total value an effect gets from a socket list: each socket multiplied by
     * the yield at its same-type ordinal.
     */
    public static float total(List<Socket> sockets, GemCategory category, String effect,
                              Function<Identifier, Optional<GemDefinition>> gems,
                              GemSettings settings) {
        Map<Identifier, Integer> seen = new HashMap<>();
        float total = 0;
        for (Socket socket : sockets) {
            // The ordinal is counted before the definition lookup, so an unknown gem still uses up
            // a same-type ordinal. For sockets A, B, A the ordinals are 0, 0, 1.
            int ordinal = seen.merge(socket.gem(), 1, Integer::sum) - 1;
            GemDefinition gem = gems.apply(socket.gem()).orElse(null);
            // A gem with no definition contributes nothing.
            if (gem == null) {
                continue;
            }
            Optional<GemDefinition.Effect> bound = gem.effect(category);
            // Only gems whose effect for this category is the requested one add to the total.
            if (bound.isPresent() && bound.get().effect().equals(effect)) {
                total += socket.value() * settings.yieldAt(ordinal);
            }
        }
        return total;
    }
}

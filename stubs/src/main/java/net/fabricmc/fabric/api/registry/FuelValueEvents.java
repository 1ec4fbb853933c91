/** Stand-in for Fabric API's FuelValueEvents. */
package net.fabricmc.fabric.api.registry;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.level.block.entity.FuelValues;

public final class FuelValueEvents {
    private FuelValueEvents() {}

    public static final Event<BuildCallback> BUILD = EventFactory.createArrayBacked(BuildCallback.class,
            listeners -> (builder, context) -> { for (BuildCallback l : listeners) l.build(builder, context); });

    /** Host side: lets every listener add to the fuel values being built (vanilla base smelt time 200). */
    public static void fire(FuelValues.Builder builder, int baseSmeltTime) {
        BUILD.invoker().build(builder, () -> baseSmeltTime);
    }

    @FunctionalInterface
    public interface BuildCallback {
        void build(FuelValues.Builder builder, Context context);
    }

    @FunctionalInterface
    public interface Context {
        int baseSmeltTime();
    }
}

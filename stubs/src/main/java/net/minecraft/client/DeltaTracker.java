/** Stand-in for Minecraft's DeltaTracker: frame timing handed to HUD elements. */
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return 1.0F;
        }
    };

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}

/** Stand-in for Minecraft's FeatureFlags: only what Blacksmithcraft calls. */
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.of("minecraft:vanilla");

    private FeatureFlags() {
    }
}

/** Stand-in for Minecraft's FeatureFlagSet: only what Blacksmithcraft calls. */
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagSet {
    private final Set<String> flags;

    public FeatureFlagSet(Set<String> flags) {
        this.flags = Set.copyOf(flags);
    }

    public static FeatureFlagSet of(String... flags) {
        return new FeatureFlagSet(Set.of(flags));
    }

    /**
     * This takes a flag name; Minecraft's contains takes a FeatureFlag.
     */
    public boolean contains(String flag) {
        return flags.contains(flag);
    }

    @Override
    public String toString() {
        return "FeatureFlagSet" + flags;
    }
}

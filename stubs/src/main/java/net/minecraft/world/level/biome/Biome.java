/** Stand-in for Minecraft's Biome: only what Blacksmithcraft calls. */
package net.minecraft.world.level.biome;

import net.minecraft.util.StringRepresentable;

/** Climate only: the host (host.Worldgen) keeps each biome's placed features; chunk generation is not rebuilt. */
public final class Biome {
    private final boolean hasPrecipitation;
    private final float temperature;
    private final float downfall;

    public Biome(boolean hasPrecipitation, float temperature, float downfall) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
        this.downfall = downfall;
    }

    public boolean hasPrecipitation() {
        return hasPrecipitation;
    }

    public enum Precipitation implements StringRepresentable {
        NONE("none"),
        RAIN("rain"),
        SNOW("snow");

        private final String name;

        Precipitation(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}

/** Stand-in for Minecraft's Biome: only what Blacksmithcraft calls. */
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;

/** Climate only: world generation is host work the stand-in does not rebuild. */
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

    public float getBaseTemperature() {
        return temperature;
    }

    public float getDownfall() {
        return downfall;
    }

    public Precipitation getPrecipitationAt(BlockPos pos, int seaLevel) {
        if (!hasPrecipitation) {
            return Precipitation.NONE;
        }
        return temperature < 0.15F ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) {
        return temperature < 0.15F;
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

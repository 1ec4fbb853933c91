package com.zaltenia.blacksmithcraft.api;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Supplies player levels to the code that consumes them.
 */
public interface PlayerLevelProvider {

    /** A player's numeric level (the default provider reports 0). */
    int level(Player player);

    /** Average level of the players within a radius of a point. */
    double averageLevel(ServerLevel level, Vec3 pos, double radius);

    /** Holds the registered provider; defaults to one that reports 0 for everything. */
    final class Holder {
        /**
         * Fallback used until set is called, so get() returns this rather than null. It reports 0
         * for every player and position.
         */
        private static PlayerLevelProvider instance = new PlayerLevelProvider() {
            @Override
            public int level(Player player) {
                return 0;
            }

            @Override
            public double averageLevel(ServerLevel level, Vec3 pos, double radius) {
                return 0.0;
            }
        };

        private Holder() {}

        /**
         * The last call wins. Blacksmithcraft.onInitialize installs PlayerLevels here.
         */
        public static void set(PlayerLevelProvider provider) { instance = provider; }
    }

    static PlayerLevelProvider get() { return Holder.instance; }
}

package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.api.PlayerLevelProvider;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Gives a player's level from their skills and the mean level of non-spectator players within a
 * radius, with the edge included. Squared distances avoid a square root. Levels 4 and 7 in range
 * give 5.5, and no one in range gives 0.
 */
public final class PlayerLevels implements PlayerLevelProvider {
    @Override
    public int level(Player player) {
        return PlayerAttachments.skills(player).level();
    }

    @Override
    public double averageLevel(ServerLevel level, Vec3 position, double radius) {
        double radiusSqr = radius * radius;
        int count = 0;
        int total = 0;
        for (Player player : level.players()) {
            if (!player.isSpectator() && player.position().distanceToSqr(position) <= radiusSqr) {
                total += level(player);
                count++;
            }
        }
        return count == 0 ? 0.0 : (double) total / count;
    }
}

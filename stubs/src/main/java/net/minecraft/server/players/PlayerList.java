/** Stand-in for Minecraft's PlayerList: the players online on the server. */
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jspecify.annotations.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public @Nullable ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    /** Host side: adds a joined player. */
    public void add(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    /** Host side: removes a player that left (or was replaced on respawn). */
    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    /** Host side: swaps a player for its respawned copy, keeping its place. */
    public void replace(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        int index = players.indexOf(oldPlayer);
        if (index < 0) players.add(newPlayer);
        else players.set(index, newPlayer);
    }
}

/** Stand-in for Minecraft's ServerChunkCache: only what Blacksmithcraft calls. */
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;

/** The level's chunk source: the stand-in world is always loaded, so it only counts chunk tickets. */
public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<ChunkPos, Integer> tickets = new HashMap<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        tickets.merge(pos, 1, Integer::sum);
    }

    public void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        tickets.computeIfPresent(pos, (k, v) -> v <= 1 ? null : v - 1);
    }

    public int ticketCount(ChunkPos pos) {
        return tickets.getOrDefault(pos, 0);
    }

    public boolean hasChunk(int x, int z) {
        return true;
    }
}

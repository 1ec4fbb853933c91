/** Stand-in for Minecraft's ServerLevel: only what Blacksmithcraft calls. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;

/** The server's level: the in-memory world plus its tick (time, scheduled ticks, block entities, entities). */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ParticleRecord> particles = new ArrayList<>();
    private ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
        if (server != null) {
            Biomes.bootstrap(server.registryAccess());
        }
    }

    public ServerLevel(MinecraftServer server) {
        this(server, OVERWORLD);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        if (chunkSource == null) {
            chunkSource = new ServerChunkCache(this);
        }
        return chunkSource;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Fabric's ServerEntityEvents: ENTITY_LOAD when an entity enters this level, ENTITY_UNLOAD when it leaves. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        boolean fresh = !getAllEntities().contains(entity);
        boolean added = super.addFreshEntity(entity);
        if (added && fresh) {
            net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        }
        return added;
    }

    @Override
    public void removeEntity(Entity entity) {
        boolean present = getAllEntities().contains(entity);
        super.removeEntity(entity);
        if (present) {
            net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
        }
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        return addFreshEntity(entity);
    }

    /** One level tick: time, scheduled and random block ticks, block-entity tickers, then every entity's tick. */
    public void tick(BooleanSupplier hasTimeLeft) {
        advanceTime();
        runScheduledTicks();
        runRandomTicks();
        tickBlockEntities();
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                          double dx, double dy, double dz, double speed) {
        // The spread and speed arguments are ignored: the call is only recorded and the requested
        // count is returned, whereas Minecraft sends the particles to nearby players and returns
        // how many players received them.
        particles.add(new ParticleRecord(particle, x, y, z, count));
        return count;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, boolean overrideLimiter, boolean alwaysShow,
                                                          double x, double y, double z, int count,
                                                          double dx, double dy, double dz, double speed) {
        return sendParticles(particle, x, y, z, count, dx, dy, dz, speed);
    }

    public record ParticleRecord(ParticleOptions particle, double x, double y, double z, int count) {
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().identifier() + "]";
    }
}

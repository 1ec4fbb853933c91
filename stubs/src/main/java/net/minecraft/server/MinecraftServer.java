/** Stand-in for Minecraft's MinecraftServer: levels, players, tick count, loaded data; ticked by the host. */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final RegistryAccess registryAccess;
    private @Nullable ResourceManager resourceManager;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer() {
        this(RegistryAccess.host());
    }

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        ServerLevel level = levels.get(Level.OVERWORLD);
        // When no overworld was added this falls back to the first level added, and with no levels
        // at all it throws NoSuchElementException; Minecraft's server returns only its overworld
        // entry.
        return level != null ? level : levels.values().iterator().next();
    }

    public @Nullable ResourceManager getResourceManager() {
        return resourceManager;
    }

    public boolean isRunning() {
        return running;
    }

    /** Runs the task now (the stand-in server runs on the caller's thread). */
    public void execute(Runnable task) {
        task.run();
    }

    // ---- host side ----

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public void setResourceManager(ResourceManager manager) {
        this.resourceManager = manager;
    }

    /** Runs queued tasks and advances the tick counter; the host fires events and ticks the levels around it. */
    public void runTasksAndCount() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        tickCount++;
    }

    public void stop() {
        running = false;
    }

    public List<ServerLevel> levels() {
        return new ArrayList<>(levels.values());
    }
}

/** Stand-in host part: starts the mod as Fabric + Minecraft would (entrypoints, data packs, server, player) and ticks it. */
package host;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class Host {
    private static final Logger LOGGER = LoggerFactory.getLogger("host");
    private static Host current;

    /** The mod is initialized once per JVM, as in one game run; later starts reuse it with a fresh server. */
    private static ModMetadata startedMetadata;
    private static Entrypoints startedEntrypoints;

    private final ModMetadata metadata;
    private final Entrypoints entrypoints;
    private final List<String> log = new ArrayList<>();
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private DataPacks dataPacks;
    private Worldgen worldgen;
    private Recipes recipes = new Recipes();
    private final PlayerActions actions = new PlayerActions(this);
    private boolean running;

    private Host(ModMetadata metadata, Entrypoints entrypoints) {
        this.metadata = metadata;
        this.entrypoints = entrypoints;
    }

    /** The host started last, or null. */
    public static Host current() {
        return current;
    }

    /**
     * Fabric's part, then the server's: entrypoints (only on the first start in this JVM), a new server and level,
     * data packs, lifecycle events. A host still running is stopped first.
     */
    public static synchronized Host start() {
        if (current != null && current.running) current.stop();
        boolean first = startedEntrypoints == null;
        if (first) {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            startedMetadata = ModMetadata.load(loader);
            startedEntrypoints = new Entrypoints();
            // As the game's bootstrap: the vanilla entity types are registered before any mod or data pack.
            net.minecraft.world.entity.EntityType.PLAYER.getClass();
            FabricLoader.getInstance().addLoadedMod(startedMetadata.id());
            CompatHosts.markLoaded();
            // As the client's resource load: the assets of every pack, and their language files.
            ClasspathResources assets = ClasspathResources.scan("assets");
            Minecraft.getInstance().setResourceManager(assets);
            Language.loadDefault(assets);
            ClientMenus.install();
            startedEntrypoints.runAll(startedMetadata, loader);
        }
        Host host = new Host(startedMetadata, startedEntrypoints);
        current = host;
        host.log("entrypoints" + (first ? "" : " (ran earlier in this JVM)") + ": "
                + host.entrypoints.reports().stream().filter(Entrypoints.Report::ran).count()
                + " of " + host.entrypoints.reports().size() + " ran");
        host.startServer();
        return host;
    }

    private void startServer() {
        server = new MinecraftServer();
        level = new ServerLevel(server);
        server.addLevel(level);
        ServerCommands.create(this);
        loadDataPacks();
        // As Fabric, once per server: the biome modifications after the data packs load, before the server starts.
        worldgen = Worldgen.apply(this, dataPacks);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        running = true;
        log("server started with level " + level.dimension().identifier() + "; config dir "
                + FabricLoader.getInstance().getConfigDir());
    }

    /** Loads (or reloads) the classpath data packs into the running server. */
    public void loadDataPacks() {
        dataPacks = new DataPacks(ClasspathResources.scan("data"), server.registryAccess());
        server.setResourceManager(dataPacks.resources());
        ServerData.loadDamageTypes(this, dataPacks);
        dataPacks.bindTags();
        ServerData.load(this, dataPacks);
        dataPacks.runReloadListeners();
        for (ServerLevel each : server.levels()) ServerData.applyFuel(each);
        log("data packs: " + dataPacks.resources().size() + " files under data/; tags bound: "
                + (dataPacks.log().isEmpty() ? "none" : String.join(", ", dataPacks.log()))
                + "; reload listeners run: " + dataPacks.listenersRun());
        dataPacks.problems().forEach(problem -> log("data pack problem: " + problem));
    }

    /** As /reload: fires the data pack reload events around a new load. */
    public void reload() {
        ServerLifecycleEvents.START_DATA_PACK_RELOAD.invoker().startDataPackReload(server, server.getResourceManager());
        loadDataPacks();
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, server.getResourceManager(), true);
    }

    /** Joins one player into the overworld, as a client connecting: join events, connection events, client side. */
    public ServerPlayer joinPlayer() {
        ServerPlayer joined = new ServerPlayer(level);
        joined.setPos(0.5, level.getSeaLevel() + 1, 0.5);
        return joinPlayer(joined);
    }

    /** Joins the given (new) server player; see joinPlayer(). */
    public ServerPlayer joinPlayer(ServerPlayer joined) {
        if (player != null) throw new IllegalStateException("A player is already in the game; the stand-in has one");
        level.addNewPlayer(joined);
        server.getPlayerList().add(joined);
        player = joined;
        ClientPlayNetworking.setServerPlayer(() -> player);
        ClientSide.join(this, joined);
        ServerPlayerEvents.JOIN.invoker().onJoin(joined);
        int before = ClientPlayNetworking.received().size();
        ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(server, joined);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(connection,
                payload -> ServerPlayNetworking.send(joined, payload), server);
        List<CustomPacketPayload> all = ClientPlayNetworking.received();
        List<Object> synced = all.subList(before, all.size()).stream().map(p -> (Object) p.type().id()).toList();
        log("player joined: " + joined.getUUID() + "; payloads the client received on join: " + synced);
        CompatHosts.runJei(this);
        CompatHosts.runModMenu(this);
        return joined;
    }

    /** The player leaves: leave events, then removed from the level and the player list. */
    public void leavePlayer() {
        if (player == null) return;
        ServerPlayer leaving = player;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ServerGamePacketListenerImpl(server, leaving), server);
        ServerPlayerEvents.LEAVE.invoker().onLeave(leaving);
        ClientSide.leave(this);
        level.removeEntity(leaving);
        server.getPlayerList().remove(leaving);
        player = null;
        log("player left: " + leaving.getUUID());
    }

    /** One server tick per step: server tick events around every level's tick (level events, block entities, entities). */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.runTasksAndCount();
            ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(server);
            for (ServerLevel each : server.levels()) {
                ServerTickEvents.START_LEVEL_TICK.invoker().onStartTick(each);
                each.tick(() -> true);
                ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(each);
            }
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            ClientSide.tick(this);
        }
        log("ticked " + ticks + " (server tick count " + server.getTickCount() + ")");
    }

    public void stop() {
        if (!running) return;
        running = false;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        leavePlayer();
        server.stop();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        log("server stopped");
    }

    public void log(String line) {
        log.add(line);
        LOGGER.info(line);
    }

    /** What happened: every entrypoint report, then the host's log. */
    public List<String> report() {
        List<String> lines = new ArrayList<>();
        entrypoints.reports().forEach(report -> lines.add("entrypoint " + report));
        lines.addAll(log);
        return lines;
    }

    public boolean isRunning() {
        return running;
    }

    public ModMetadata metadata() {
        return metadata;
    }

    public Entrypoints entrypoints() {
        return entrypoints;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return level;
    }

    public ServerPlayer player() {
        return player;
    }

    /** The player's actions (right click, use, break, attack, respawn, commands). */
    public PlayerActions actions() {
        return actions;
    }

    /** After a respawn: the new player is the one the host and the client play as. */
    void replacePlayer(ServerPlayer newPlayer) {
        player = newPlayer;
        ClientSide.link(newPlayer);
    }

    public Recipes recipes() {
        return recipes;
    }

    void setRecipes(Recipes recipes) {
        this.recipes = recipes;
    }

    public DataPacks dataPacks() {
        return dataPacks;
    }

    /** The biomes' placed features after the biome modifications. */
    public Worldgen worldgen() {
        return worldgen;
    }
}

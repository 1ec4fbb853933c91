/** Stand-in for Fabric Loader's FabricLoader: config dir of the run and the loaded mod ids. */
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;


public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> loadedMods = ConcurrentHashMap.newKeySet();
    private volatile Path gameDir;
    private volatile Path configDir;

    private FabricLoader() {
        loadedMods.add("minecraft");
        loadedMods.add("fabricloader");
        loadedMods.add("fabric-api");
        loadedMods.add("java");
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The run folder: system property fabric.gameDir, else the working directory's "run" folder. */
    public Path getGameDir() {
        if (gameDir == null) {
            String prop = System.getProperty("fabric.gameDir");
            gameDir = (prop != null ? Path.of(prop) : Path.of("run")).toAbsolutePath();
        }
        return gameDir;
    }

    /** System property fabric.configDir, else <gameDir>/config; created on first use. */
    public Path getConfigDir() {
        if (configDir == null) {
            String prop = System.getProperty("fabric.configDir");
            Path dir = prop != null ? Path.of(prop).toAbsolutePath() : getGameDir().resolve("config");
            try {
                Files.createDirectories(dir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            configDir = dir;
        }
        return configDir;
    }

    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    /** Host side: marks a mod id as loaded (the launcher adds those of fabric.mod.json and its compat hosts). */
    public void addLoadedMod(String id) {
        loadedMods.add(id);
    }

}

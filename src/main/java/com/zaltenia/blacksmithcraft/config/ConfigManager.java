/*
 * Keeps the active config in a static field that starts at DEFAULT and is replaced by load or
 * save. load reads the JSON file in the Fabric config directory through the config codec, then
 * writes the result back, so missing keys and out-of-range values are rewritten to their defaults
 * on disk. save replaces the field and writes the given value.
 */
package com.zaltenia.blacksmithcraft.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("blacksmithcraft.json");
    private static BlacksmithcraftConfig config = BlacksmithcraftConfig.DEFAULT;
    private ConfigManager() {}
    public static BlacksmithcraftConfig get() { return config; }
    public static void save(BlacksmithcraftConfig value) { config = value; write(value); }

    /**
     * If read fell back to DEFAULT because the file could not be read or parsed, this write
     * replaces the file's contents with the defaults.
     */
    public static void load() { config = read(); write(config); }

    private static BlacksmithcraftConfig read() {
        if (!Files.exists(PATH)) return BlacksmithcraftConfig.DEFAULT;
        try (Reader reader = Files.newBufferedReader(PATH, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            return BlacksmithcraftConfig.CODEC.parse(JsonOps.INSTANCE, json)
                    .resultOrPartial(error -> Blacksmithcraft.LOGGER.error("Invalid config {}: {}", PATH, error))
                    .orElse(BlacksmithcraftConfig.DEFAULT);
        } catch (IOException | RuntimeException exception) {
            Blacksmithcraft.LOGGER.error("Could not read config {}, using defaults", PATH, exception);
            return BlacksmithcraftConfig.DEFAULT;
        }
    }

    private static void write(BlacksmithcraftConfig value) {
        // An encoding failure skips the write without logging.
        BlacksmithcraftConfig.CODEC.encodeStart(JsonOps.INSTANCE, value).ifSuccess(json -> {
            try {
                Files.createDirectories(PATH.getParent());
                Files.writeString(PATH, GSON.toJson(json), StandardCharsets.UTF_8);
            } catch (IOException exception) {
                Blacksmithcraft.LOGGER.error("Could not write config {}", PATH, exception);
            }
        });
    }
}

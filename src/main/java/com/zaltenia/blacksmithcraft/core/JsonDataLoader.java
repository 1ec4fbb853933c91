package com.zaltenia.blacksmithcraft.core;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * A data-driven JSON registry: one generic loader that decodes every file of a datapack
 * folder with the given codec and keeps the results by id.
 */
public final class JsonDataLoader<T> extends SimpleJsonResourceReloadListener<T> {

    private final String directory;
    /**
     * Starts empty, so lookups before the first reload find nothing. The map is only ever swapped
     * whole, never mutated, and volatile makes a swap done on a reload or sync thread visible to
     * readers at once.
     */
    private volatile Map<Identifier, T> entries = Map.of();

    private JsonDataLoader(Codec<T> codec, String directory) {
        super(codec, FileToIdConverter.json(directory));
        this.directory = directory;
    }

    /** Registers a server-data reload listener on {@code data/<ns>/<directory>/}. */
    public static <T> JsonDataLoader<T> register(Codec<T> codec, String directory) {
        var loader = new JsonDataLoader<>(codec, directory);
        ResourceLoader.get(PackType.SERVER_DATA)
                .registerReloadListener(Blacksmithcraft.id(directory), loader);
        return loader;
    }

    public Optional<T> get(Identifier id) {
        // An id with no loaded file gives an empty Optional.
        return Optional.ofNullable(entries.get(id));
    }

    public Map<Identifier, T> all() {
        return entries;
    }

    /** Replaces the entries with a synced copy. */
    public void applySynced(Map<Identifier, T> synced) {
        // Map.copyOf detaches the entries from the caller's map and throws on null keys or values.
        this.entries = Map.copyOf(synced);
    }

    @Override
    protected void apply(Map<Identifier, T> loaded, ResourceManager manager, ProfilerFiller profiler) {
        this.entries = Map.copyOf(loaded);
        Blacksmithcraft.LOGGER.info("Loaded {} entries from {}", loaded.size(), directory);
    }
}

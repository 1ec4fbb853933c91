/*
 * Loads melting recipes as a data reload listener. prepare decodes every JSON file under the
 * melting data directory with MeltingEntry.CODEC into a map keyed by file id. apply then publishes
 * the map's values as an immutable list in a shared static field. find scans that list in order
 * and returns the first entry whose ingredient matches. The values come from a HashMap, so when
 * inputs overlap, which entry wins is not tied to file names.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.resource.v1.DataResourceLoader;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;

/**
 * Loads the JSON files of the {@code melting} data directory. Each file is a
 * {@link MeltingEntry}; lookups return the first entry whose input matches.
 */
public final class MeltingRecipes extends SimplePreparableReloadListener<Map<Identifier, MeltingEntry>> {
    private static final FileToIdConverter FILES = FileToIdConverter.json("melting");
    /**
     * Volatile so lookups on other threads see the list swapped in by a reload. It starts empty,
     * so find returns nothing before the first load.
     */
    private static volatile List<MeltingEntry> entries = List.of();

    private final HolderLookup.Provider registries;

    /**
     * The loader's factory supplies the registries. prepare needs them to build the serialization
     * context used to decode Ingredient inputs.
     */
    private MeltingRecipes(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public static void register() {
        DataResourceLoader.get().registerReloadListener(Blacksmithcraft.id("melting"), MeltingRecipes::new);
    }

    /** The melting entry for the given item, if any. */
    public static Optional<MeltingEntry> find(ItemStack stack) {
        // An empty stack never matches, even against an entry whose ingredient might accept it.
        if (stack.isEmpty()) return Optional.empty();
        for (MeltingEntry entry : entries) {
            if (entry.input().test(stack)) return Optional.of(entry);
        }
        return Optional.empty();
    }

    @Override
    protected Map<Identifier, MeltingEntry> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<Identifier, MeltingEntry> loaded = new HashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(manager, FILES,
                registries.createSerializationContext(JsonOps.INSTANCE), MeltingEntry.CODEC, loaded);
        return loaded;
    }

    @Override
    protected void apply(Map<Identifier, MeltingEntry> loaded, ResourceManager manager, ProfilerFiller profiler) {
        // The list is replaced in a single write, so a concurrent find sees either the old list or
        // the new one, never a partly built list.
        entries = List.copyOf(loaded.values());
        Blacksmithcraft.LOGGER.info("Loaded {} melting entries", loaded.size());
    }
}

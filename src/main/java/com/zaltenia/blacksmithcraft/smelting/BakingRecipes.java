/*
 * Loads baking rules from JSON files under the data pack's baking directory on each resource
 * reload and answers lookups against them. prepare decodes every file with BakingEntry.CODEC into
 * a map keyed by the identifier derived from its path. apply then swaps that map's values into the
 * static entries list, which find scans. Because the list comes from HashMap values, the order
 * among rules that match the same stack is not tied to file names.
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
 * 烤制配方 (Baking Recipe):从数据包 {@code baking} 目录加载的 {@link BakingEntry} 列表。
 * 命中条件:输入物匹配 input,且需要封盖的 entry 仅在封盖时匹配。
 */
public final class BakingRecipes extends SimplePreparableReloadListener<Map<Identifier, BakingEntry>> {

    /**
     * Selects .json resources under the baking directory and turns each path into the identifier
     * used as the map key.
     */
    private static final FileToIdConverter FILES = FileToIdConverter.json("baking");

    /** 最近一次 reload 加载的 entries;apply 阶段更新。 */
    private static volatile List<BakingEntry> entries = List.of();

    /**
     * Gives prepare a registry-aware serialization context, so ingredients and item names in the
     * files resolve against the current registries.
     */
    private final HolderLookup.Provider registries;

    private BakingRecipes(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /** 注册 reload listener。 */
    public static void register() {
        // The listener factory receives the registry provider, and BakingRecipes::new stores it
        // for the prepare step.
        DataResourceLoader.get().registerReloadListener(Blacksmithcraft.id("baking"), BakingRecipes::new);
    }

    /** 给定输入槽位 stack + 封盖状态,返回首个匹配的 entry(若有)。 */
    public static Optional<BakingEntry> find(ItemStack stack, boolean sealed) {
        // An empty slot never matches, even an ingredient that would accept air.
        if (stack.isEmpty()) return Optional.empty();
        // An entry without the sealed flag matches in both states, so an unsealed entry earlier in
        // the list still wins for the same input when the container is sealed.
        for (BakingEntry entry : entries) {
            if (entry.sealed() && !sealed) {
                // entry 需要封盖但当前未封盖,跳过
                continue;
            }
            if (entry.input().test(stack)) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    @Override
    protected Map<Identifier, BakingEntry> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<Identifier, BakingEntry> loaded = new HashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(manager, FILES,
                registries.createSerializationContext(JsonOps.INSTANCE), BakingEntry.CODEC, loaded);
        return loaded;
    }

    @Override
    protected void apply(Map<Identifier, BakingEntry> loaded, ResourceManager manager, ProfilerFiller profiler) {
        // The immutable copy is published through the volatile field in one write, so a concurrent
        // find sees either the whole old list or the whole new one.
        entries = List.copyOf(loaded.values());
        Blacksmithcraft.LOGGER.info("Loaded {} baking entries", loaded.size());
    }
}

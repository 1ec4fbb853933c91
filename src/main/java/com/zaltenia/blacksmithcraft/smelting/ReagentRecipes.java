/*
 * Loads reagent entries from JSON files in the reagents data directory on each datapack reload and
 * answers which entry an item matches. prepare decodes the files on the reload's background step,
 * apply swaps in the new list, and find scans that list.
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

/** Datapack-loaded reagent entries; the first matching entry wins. */
public final class ReagentRecipes extends SimplePreparableReloadListener<Map<Identifier, ReagentEntry>> {
	private static final FileToIdConverter FILES = FileToIdConverter.json("reagents");
	/**
	 * Replaced as a whole with an immutable list on each reload; volatile so readers see the new
	 * list once it is set. Empty until the first reload.
	 */
	private static volatile List<ReagentEntry> entries = List.of();

	private final HolderLookup.Provider registries;

	private ReagentRecipes(HolderLookup.Provider registries) {
		this.registries = registries;
	}

	public static void register() {
		// The factory receives the registry lookup that prepare needs to decode ingredients.
		DataResourceLoader.get().registerReloadListener(
				Blacksmithcraft.id("reagents"),
				ReagentRecipes::new
		);
	}

	/**
	 * @param sealed whether the crucible is sealed; sealed-only entries match only then.
	 */
	public static Optional<ReagentEntry> find(ItemStack stack, boolean sealed) {
		if (stack.isEmpty()) {
			return Optional.empty();
		}
		// Entries are checked in the iteration order of the loaded map, and the first match is
		// returned.
		for (ReagentEntry entry : entries) {
			if (!sealed && entry.sealedOnly()) {
				continue;
			}
			if (entry.input().test(stack)) {
				return Optional.of(entry);
			}
		}
		return Optional.empty();
	}

	@Override
	protected Map<Identifier, ReagentEntry> prepare(ResourceManager manager, ProfilerFiller profiler) {
		Map<Identifier, ReagentEntry> loaded = new HashMap<>();
		// Decodes each file with registry-aware JSON ops, keyed by the file's id relative to the
		// reagents directory.
		SimpleJsonResourceReloadListener.scanDirectory(
				manager,
				FILES,
				registries.createSerializationContext(JsonOps.INSTANCE),
				ReagentEntry.CODEC,
				loaded
		);
		return loaded;
	}

	@Override
	protected void apply(Map<Identifier, ReagentEntry> loaded, ResourceManager manager, ProfilerFiller profiler) {
		// Copied so that later changes to the loaded map cannot affect lookups.
		entries = List.copyOf(loaded.values());
		Blacksmithcraft.LOGGER.info("Loaded {} reagent entries", loaded.size());
	}
}

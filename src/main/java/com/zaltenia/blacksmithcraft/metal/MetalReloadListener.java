/*
 * Reads every JSON file under the metals folder of server data packs and decodes each with
 * MetalDefinition.CODEC. On each reload it hands the whole decoded map to Metals. The private
 * constructor makes register the only way to create and hook up the listener.
 */
package com.zaltenia.blacksmithcraft.metal;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import java.util.Map;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Loads {@code data/<namespace>/metals/*.json} into {@link Metals}. */
public final class MetalReloadListener extends SimpleJsonResourceReloadListener<MetalDefinition> {
    public static final Identifier ID = Blacksmithcraft.id("metals");

    private MetalReloadListener() {
        super(MetalDefinition.CODEC, FileToIdConverter.json("metals"));
    }

    /** Registers the listener for server data. */
    public static void register() {
        ResourceLoader.get(PackType.SERVER_DATA).registerReloadListener(ID, new MetalReloadListener());
    }

    @Override
    protected void apply(Map<Identifier, MetalDefinition> loaded, ResourceManager manager, ProfilerFiller profiler) {
        // The old definitions are replaced, not merged, so a metal whose file was removed is gone
        // after the reload.
        Metals.replace(loaded);
        Blacksmithcraft.LOGGER.info("Loaded {} metals", loaded.size());
    }
}

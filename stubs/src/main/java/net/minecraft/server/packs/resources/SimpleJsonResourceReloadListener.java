/** Stand-in for Minecraft's SimpleJsonResourceReloadListener: decodes every JSON file of a folder with a codec. */
package net.minecraft.server.packs.resources;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener<T> extends SimplePreparableReloadListener<Map<Identifier, T>> {
    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleJsonResourceReloadListener");

    private final Codec<T> codec;
    private final FileToIdConverter lister;

    protected SimpleJsonResourceReloadListener(Codec<T> codec, FileToIdConverter lister) {
        this.codec = codec;
        this.lister = lister;
    }

    @Override
    protected Map<Identifier, T> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<Identifier, T> result = new HashMap<>();
        scanDirectory(manager, lister, JsonOps.INSTANCE, codec, result);
        return result;
    }

    /** Decodes each file the lister finds, keyed by its file id; files that fail to parse or decode are logged and skipped. */
    public static <T> void scanDirectory(ResourceManager manager, FileToIdConverter lister, DynamicOps<JsonElement> ops,
            Codec<T> codec, Map<Identifier, T> output) {
        for (Map.Entry<Identifier, Resource> entry : lister.listMatchingResources(manager).entrySet()) {
            Identifier file = entry.getKey();
            Identifier id = lister.fileToId(file);
            JsonElement json;
            try (Reader reader = entry.getValue().openAsReader()) {
                json = JsonParser.parseReader(reader);
            } catch (Exception e) {
                LOGGER.error("Couldn't parse data file '{}' from '{}'", id, file, e);
                continue;
            }
            DataResult<T> decoded = codec.parse(ops, json);
            if (decoded.result().isPresent()) {
                if (output.putIfAbsent(id, decoded.result().get()) != null) {
                    throw new IllegalStateException("Duplicate data file ignored with ID " + id);
                }
            } else {
                String message = decoded.error().map(error -> error.message()).orElse("unknown error");
                LOGGER.error("Couldn't parse data file '{}' from '{}': {}", id, file, message);
            }
        }
    }
}

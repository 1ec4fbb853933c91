/** Stand-in host part: loads the classpath data packs: tags, loot tables, recipes, then the registered reload listeners. */
package host;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.resource.v1.DataResourceLoader;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagLoader;

/**
 * Loads tags and runs reload listeners one after another on the calling thread, recording any
 * failing file or listener as a problem while the rest go on, whereas the game runs listeners
 * through separate prepare and apply stages and a failing listener fails the whole reload.
 */
public final class DataPacks {
    private static final Logger LOGGER = LoggerFactory.getLogger("host");

    private final ClasspathResources resources;
    private final RegistryAccess registries;
    private final List<String> log = new ArrayList<>();
    private final List<String> problems = new ArrayList<>();
    private int listenersRun;

    public DataPacks(ClasspathResources resources, RegistryAccess registries) {
        this.resources = resources;
        this.registries = registries;
    }

    public ClasspathResources resources() {
        return resources;
    }

    public List<String> log() {
        return List.copyOf(log);
    }

    public int listenersRun() {
        return listenersRun;
    }

    public List<String> problems() {
        return List.copyOf(problems);
    }

    /** Binds every data/<ns>/tags/<kind>/<path>.json to the registry of its kind (the kind may be nested: worldgen/biome). */
    public void bindTags() {
        Map<String, Map<Identifier, List<TagLoader.Entry>>> byKind = new TreeMap<>();
        for (Map.Entry<Identifier, List<Resource>> file : resources.listResourceStacks("tags", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath().substring("tags/".length(), file.getKey().getPath().length() - ".json".length());
            String kind = kindOf(path);
            if (kind == null) {
                problems.add("Tag file outside a kind folder: " + file.getKey());
                continue;
            }
            Identifier tagId = Identifier.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(kind.length() + 1));
            Map<Identifier, List<TagLoader.Entry>> tags = byKind.computeIfAbsent(kind, k -> new LinkedHashMap<>());
            List<TagLoader.Entry> entries = tags.computeIfAbsent(tagId, k -> new ArrayList<>());
            // The lowest pack first, so a higher pack's "replace" drops what the packs below it added.
            for (Resource resource : file.getValue().reversed()) {
                JsonObject json;
                try {
                    json = readJson(file.getKey(), resource).getAsJsonObject();
                } catch (RuntimeException e) {
                    problems.add("Tag file " + file.getKey() + " unreadable: " + e.getMessage());
                    continue;
                }
                if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                entries.addAll(TagLoader.parse(json));
            }
        }
        byKind.forEach((kind, tags) -> {
            try {
                problems.addAll(TagLoader.bind(kind, tags));
                log.add(kind + " " + tags.size());
            } catch (RuntimeException e) {
                problems.add("Could not bind tags of " + kind + ": " + e);
                LOGGER.error("Could not bind tags of {}", kind, e);
            }
        });
    }

    /** Registry folder of a tag path: "worldgen/biome/is_dry" -> "worldgen/biome", "item/x/y" -> "item". */
    private static String kindOf(String path) {
        // Only worldgen gets a two-level kind here, whereas the game derives each registry's tag
        // folder from its key, so a modded registry's tags sit under a namespace folder, which
        // this reads as the kind.
        int slash = path.indexOf('/');
        if (slash < 0) return null;
        String first = path.substring(0, slash);
        if (first.equals("worldgen")) {
            int second = path.indexOf('/', slash + 1);
            return second < 0 ? null : path.substring(0, second);
        }
        return first;
    }

    /** Runs the reload listeners registered for server data: the ResourceLoader ones, then the DataResourceLoader ones. */
    public void runReloadListeners() {
        listenersRun = 0;
        for (Map.Entry<Identifier, PreparableReloadListener> entry : ResourceLoader.get(PackType.SERVER_DATA).listeners().entrySet()) {
            runListener(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<Identifier, Function<HolderLookup.Provider, ? extends PreparableReloadListener>> entry
                : DataResourceLoader.get().factories().entrySet()) {
            PreparableReloadListener listener;
            try {
                listener = entry.getValue().apply(registries);
            } catch (RuntimeException e) {
                problems.add("Reload listener " + entry.getKey() + " could not be created: " + e);
                LOGGER.error("Reload listener {} could not be created", entry.getKey(), e);
                continue;
            }
            runListener(entry.getKey(), listener);
        }
    }

    private void runListener(Identifier id, PreparableReloadListener listener) {
        try {
            listener.reload(resources);
            listenersRun++;
        } catch (RuntimeException e) {
            problems.add("Reload listener " + id + " failed: " + e);
            LOGGER.error("Reload listener {} failed", id, e);
        }
    }

    static JsonElement readJson(Identifier file, Resource resource) {
        try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (Exception e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }
}

/**
 * Stand-in for Minecraft's TagLoader: binds tag files (data/<ns>/tags/<kind>/<path>.json) to the
 * registries, resolving "#ns:path" references; unknown entries are skipped ("required": false) or
 * reported. The host's data loading calls {@link #bind}.
 */
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class TagLoader {
    /** One entry of a tag file's "values": an element id or a "#tag" reference. */
    public record Entry(String id, boolean required) {
        public boolean isTag() {
            return id.startsWith("#");
        }
    }

    private TagLoader() {
    }

    /** The entries of one tag file's JSON; files loaded later with "replace": true drop earlier ones. */
    public static List<Entry> parse(JsonObject json) {
        List<Entry> entries = new ArrayList<>();
        if (json.has("values")) {
            for (JsonElement e : json.getAsJsonArray("values")) {
                if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    entries.add(new Entry(o.get("id").getAsString(), !o.has("required") || o.get("required").getAsBoolean()));
                } else {
                    entries.add(new Entry(e.getAsString(), true));
                }
            }
        }
        return entries;
    }

    /**
     * Binds every tag of one registry. {@code files} maps a tag id to the entries of its files (merge
     * the files of one id in load order before calling; honour "replace" there). Resolves nested
     * "#..." references; a missing required element or tag is reported in the returned list (the
     * tag still binds with what was found). Tags that no file names stay empty.
     */
    public static <T> List<String> bind(Registry<T> registry, Map<Identifier, List<Entry>> files) {
        List<String> problems = new ArrayList<>();
        Map<Identifier, Set<T>> resolved = new LinkedHashMap<>();
        for (Identifier tagId : files.keySet()) {
            resolve(registry, files, tagId, resolved, new HashSet<>(), problems);
        }
        registry.resetTags();
        resolved.forEach((id, values) -> registry.bindTag(TagKey.create(registry.key(), id), values));
        return problems;
    }

    /** Same as {@link #bind(Registry, Map)} for the registry a tag folder names ("block", "worldgen/biome"...). */
    public static List<String> bind(String kindFolder, Map<Identifier, List<Entry>> files) {
        Identifier registryId = kindFolder.contains("/") && !kindFolder.startsWith("worldgen/")
                ? Identifier.parse(kindFolder.replaceFirst("/", ":"))
                : Identifier.withDefaultNamespace(kindFolder);
        Registry<Object> registry = RegistryAccess.host().lookupOrThrow(ResourceKey.createRegistryKey(registryId));
        return bind(registry, files);
    }

    private static <T> Set<T> resolve(Registry<T> registry, Map<Identifier, List<Entry>> files, Identifier tagId,
            Map<Identifier, Set<T>> resolved, Set<Identifier> visiting, List<String> problems) {
        Set<T> done = resolved.get(tagId);
        if (done != null) {
            return done;
        }
        if (!visiting.add(tagId)) {
            problems.add("Tag cycle through #" + tagId + " in " + registry.key().identifier());
            return Set.of();
        }
        Set<T> values = new LinkedHashSet<>();
        for (Entry entry : files.getOrDefault(tagId, List.of())) {
            if (entry.isTag()) {
                Identifier ref = Identifier.parse(entry.id().substring(1));
                if (!files.containsKey(ref)) {
                    if (entry.required()) {
                        problems.add("Tag #" + tagId + " names missing tag #" + ref);
                    }
                    continue;
                }
                values.addAll(resolve(registry, files, ref, resolved, visiting, problems));
            } else {
                Identifier id = Identifier.parse(entry.id());
                var value = registry.getOptional(id);
                if (value.isPresent()) {
                    values.add(value.get());
                } else if (entry.required()) {
                    problems.add("Tag #" + tagId + " names missing element " + id + " of " + registry.key().identifier());
                }
            }
        }
        visiting.remove(tagId);
        resolved.put(tagId, values);
        return values;
    }
}

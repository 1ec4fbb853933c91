/** Stand-in host part: what the stand-in loader reads from fabric.mod.json on the classpath. */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads only the first fabric.mod.json the class loader finds, unlike Fabric Loader, which reads
 * one per mod; a missing "version" gives "0" here, where Fabric rejects the file, and an
 * entrypoint's "adapter" and a mixin's "environment" are ignored.
 */
public record ModMetadata(String id, String name, String version, Map<String, List<String>> entrypoints,
        List<String> mixinConfigs) {

    public static final String FILE = "fabric.mod.json";

    public static ModMetadata load() {
        return load(Thread.currentThread().getContextClassLoader());
    }

    public static ModMetadata load(ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream(FILE)) {
            if (in == null) throw new IllegalStateException(FILE + " is not on the classpath");
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return parse(JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + FILE, e);
        }
    }

    public static ModMetadata parse(JsonObject json) {
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    // An entrypoint is a class name, or an object with a "value".
                    classes.add(element.isJsonObject() ? element.getAsJsonObject().get("value").getAsString()
                            : element.getAsString());
                }
                entrypoints.put(entry.getKey(), List.copyOf(classes));
            }
        }
        List<String> mixins = new ArrayList<>();
        if (json.has("mixins")) {
            JsonArray array = json.getAsJsonArray("mixins");
            for (JsonElement element : array) {
                mixins.add(element.isJsonObject() ? element.getAsJsonObject().get("config").getAsString() : element.getAsString());
            }
        }
        return new ModMetadata(json.get("id").getAsString(),
                json.has("name") ? json.get("name").getAsString() : json.get("id").getAsString(),
                json.has("version") ? json.get("version").getAsString() : "0",
                entrypoints, List.copyOf(mixins));
    }

    public List<String> entrypoints(String key) {
        return entrypoints.getOrDefault(key, List.of());
    }
}

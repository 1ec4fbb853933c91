/** Stand-in for Minecraft's Language: the en_us translations the client loads from assets/<ns>/lang/en_us.json. */
package net.minecraft.locale;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import host.ClasspathResources;
import net.minecraft.server.packs.resources.Resource;

public final class Language {
    /**
     * Starts with an empty table, so every lookup gives its default until loadDefault runs;
     * Minecraft's Language starts from its own bundled en_us strings.
     */
    private static volatile Language instance = new Language(Map.of());

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static Language getInstance() {
        return instance;
    }

    /** Host side, as the client's resource load: every en_us.json of the client's packs, the topmost pack winning. */
    public static void loadDefault(ClasspathResources assets) {
        Map<String, String> table = new HashMap<>();
        assets.listResourceStacks("lang", id -> id.getPath().equals("lang/en_us.json"))
                .values().forEach(stack -> {
                    for (Resource resource : stack.reversed()) {
                        try (Reader reader = resource.openAsReader()) {
                            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                table.put(entry.getKey(), entry.getValue().getAsString());
                            }
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    }
                });
        instance = new Language(Map.copyOf(table));
    }

    public String getOrDefault(String key, String defaultValue) {
        return table.getOrDefault(key, defaultValue);
    }
}

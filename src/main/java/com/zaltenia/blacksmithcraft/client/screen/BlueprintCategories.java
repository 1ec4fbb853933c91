package com.zaltenia.blacksmithcraft.client.screen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;

/**
 * Peta resep->kategori, dibaca dari data, bukan dari Java.
 *
 * <p>Sumber datanya {@code blueprint_categories.json}. Berkasnya dibaca hanya
 * SEKALI, waktu data pertama diminta.</p>
 */
final class BlueprintCategories {
    private BlueprintCategories() {
    }

    private static final String FILE = "/blacksmithcraft/blueprint_categories.json";

    /**
     * Stays null until load() has filled everything; load() uses it as its loaded flag.
     */
    private static List<String> categories;

    /** Pasangan [kategori, pola], urut seperti di berkas. */
    private static List<String[]> rules;

    private static String fallback;

    /** Kategori urut. */
    static List<String> all() {
        load();
        return categories;
    }

    /** Kategori bagi {@code type}. Pola yang lebih dulu cocok menang. */
    static String of(Identifier type) {
        load();
        for (String[] rule : rules) {
            // find() matches anywhere in the path, so a pattern covers the whole path only if it
            // is anchored. Rules are tried in file order.
            if (Pattern.compile(rule[1]).matcher(type.getPath()).find()) {
                return rule[0];
            }
        }
        // Used when no rule matches.
        return fallback;
    }

    private static void load() {
        if (categories != null) {
            return;
        }
        try (InputStream in = BlueprintCategories.class.getResourceAsStream(FILE)) {
            // A missing file fails loudly rather than leaving empty lists.
            if (in == null) {
                throw new IllegalStateException("Missing " + FILE);
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            List<String> readCategories = new ArrayList<>();
            json.getAsJsonArray("categories").forEach(element -> readCategories.add(element.getAsString()));

            List<String[]> readRules = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray("rules")) {
                // Each rule is an array [category, pattern]; extra elements in the rule are
                // ignored.
                readRules.add(new String[] {
                        element.getAsJsonArray().get(0).getAsString(),
                        element.getAsJsonArray().get(1).getAsString() });
            }

            // `categories` ditulis terakhir, karena load() memakainya sebagai
            // tanda bahwa semuanya sudah terisi.
            fallback = json.get("default").getAsString();
            rules = readRules;
            categories = readCategories;
        } catch (IOException e) {
            // On a read failure, categories stays null, so the next call tries loading again.
            throw new IllegalStateException("Could not read " + FILE, e);
        }
    }
}

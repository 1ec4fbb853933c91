package com.zaltenia.blacksmithcraft.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/**
 * The mod's creative-mode tabs, built once from
 * {@code /blacksmithcraft/creative_tabs.json}: each item is routed to a tab by
 * path patterns (first match wins), any unmatched item goes to the default tab,
 * and per-tab extra ids are appended after.
 */
public final class ModCreativeTabs {
    /**
     * The leading slash makes the path absolute from the classpath root, not relative to this
     * class's package.
     */
    private static final String FILE = "/blacksmithcraft/creative_tabs.json";
    /** Built tabs by tab id. */
    public static final Map<String, CreativeModeTab> TABS = new java.util.LinkedHashMap<>();

    private ModCreativeTabs() {
    }

    /**
     * A routing rule: the tab id and the pattern tested against an item's registry path.
     */
    private record Rule(String tab, java.util.regex.Pattern pattern) {
    }

    /**
     * Runs once at init. A missing key, a wrong JSON type or a bad regex throws here, not later
     * when a tab is opened.
     */
    public static void register() {
        JsonObject config = read();
        List<Rule> rules = new ArrayList<>();
        for (JsonElement element : config.getAsJsonArray("rules")) {
            JsonArray rule = element.getAsJsonArray();
            // Each rule is a two-element array, tab id first and pattern second. Any further
            // elements are ignored.
            rules.add(new Rule(rule.get(0).getAsString(),
                    java.util.regex.Pattern.compile(rule.get(1).getAsString())));
        }
        // Required. Items that match no rule land in this tab, so it should name one of the listed
        // tabs.
        String fallback = config.get("default").getAsString();
        // Optional. Without it, no tab gets extra ids.
        JsonObject extra = config.has("extra") ? config.getAsJsonObject("extra") : new JsonObject();

        for (JsonElement element : config.getAsJsonArray("tabs")) {
            JsonObject tab = element.getAsJsonObject();
            String id = tab.get("id").getAsString();
            Identifier icon = Identifier.parse(tab.get("icon").getAsString());
            List<Identifier> extras = new ArrayList<>();
            if (extra.has(id)) {
                extra.getAsJsonArray(id).forEach(entry -> extras.add(Identifier.parse(entry.getAsString())));
            }
            CreativeModeTab creativeTab = FabricCreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.blacksmithcraft." + id))
                    .icon(() -> new ItemStack(BuiltInRegistries.ITEM.getValue(icon)))
                    .displayItems((parameters, output) -> {
                        java.util.Set<net.minecraft.world.item.Item> shown = new java.util.HashSet<>();
                        // Blocks, then items, in their creative order, each only in the tab it routes to.
                        for (net.minecraft.world.level.block.Block block : ModBlocks.CREATIVE_ORDER) {
                            // Routing is recomputed every time the tab's contents are built. An
                            // item whose rule names a tab absent from "tabs" appears in no tab.
                            if (id.equals(tabOf(block.asItem(), rules, fallback))) {
                                output.accept(block);
                                shown.add(block.asItem());
                            }
                        }
                        for (net.minecraft.world.item.Item item : ModItems.CREATIVE_ORDER) {
                            if (id.equals(tabOf(item, rules, fallback))) {
                                output.accept(item);
                                shown.add(item);
                            }
                        }
                        // Then the extra ids listed for this tab, skipping any that are not registered.
                        for (Identifier item : extras) {
                            // Unregistered ids are skipped, as are items already shown in this tab.
                            BuiltInRegistries.ITEM.getOptional(item).filter(shown::add).ifPresent(output::accept);
                        }
                    })
                    .build();
            // TABS keeps the order the tabs have in the file.
            TABS.put(id, Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, Blacksmithcraft.id(id), creativeTab));
        }
    }

    /** The tab id an item routes to: first matching rule, else the fallback tab. */
    private static String tabOf(net.minecraft.world.item.Item item, List<Rule> rules, String fallback) {
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        for (Rule rule : rules) {
            // find() matches anywhere in the path unless the pattern is anchored. Rules are tried
            // in file order, so an earlier broad pattern shadows later ones.
            if (rule.pattern().matcher(path).find()) return rule.tab();
        }
        return fallback;
    }

    private static JsonObject read() {
        try (InputStream in = ModCreativeTabs.class.getResourceAsStream(FILE)) {
            // getResourceAsStream returns null for a missing resource rather than throwing.
            if (in == null) throw new IllegalStateException("Missing " + FILE);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + FILE, e);
        }
    }
}

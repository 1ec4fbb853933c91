/*
 * Lets the player edit the live config as JSON, one section at a time and in pages. The
 * constructor encodes the current config with the codec and treats each top-level object as a
 * section. init then builds one text field for each primitive value on the current page. Saving
 * and switching page or section all call store first, which copies the field text back into the
 * shared JSON tree, because rebuilding throws the fields away. save decodes the whole tree with
 * the same codec and writes it only when decoding succeeds; otherwise it shows an error and the
 * screen stays open.
 */
package com.zaltenia.blacksmithcraft.client.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zaltenia.blacksmithcraft.config.BlacksmithcraftConfig;
import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Config GUI: each config section is shown as a page of text fields on a two-tone panel. */
public class ConfigScreen extends Screen {

    private static final int WIDTH = 320;
    /**
     * Vertical step per field row, used both to place fields and to size the panel.
     */
    private static final int ROW = 22;
    private static final int BACKGROUND = 0xE0101014;
    private static final int BORDER = 0xFF6A4A2A;
    private static final int FIELD_WIDTH = 100;
    // Room kept below the rows for the buttons and footnote.
    private static final int CHROME = 120;

    private final Screen parent;
    /**
     * Working copy of the config that store edits in place; nothing reaches disk until save
     * decodes it.
     */
    private final JsonObject json;
    /**
     * Keys of the top-level entries whose values are objects, in the order the JSON object
     * iterates them; section indexes into this list.
     */
    private final List<String> sections = new ArrayList<>();
    /**
     * Boxes of the page now shown, keyed by setting name; their insertion order is the row order
     * that extractRenderState uses when it places labels.
     */
    private final Map<String, EditBox> fields = new LinkedHashMap<>();
    private int section;
    private int page;
    /**
     * Recomputed by every init from the key count and the rows that fit.
     */
    private int pages = 1;
    /**
     * Stays empty until a save fails to decode.
     */
    private Component error = Component.empty();

    public ConfigScreen(Screen parent) {
        super(Component.translatable("gui.blacksmithcraft.config"));
        this.parent = parent;
        // If encoding fails the screen starts from an empty object, so there are no sections and
        // init adds no widgets.
        this.json = BlacksmithcraftConfig.CODEC.encodeStart(JsonOps.INSTANCE, ConfigManager.get())
                .result().map(JsonElement::getAsJsonObject).orElseGet(JsonObject::new);
        for (Map.Entry<String, JsonElement> entry : json.entrySet())
            if (entry.getValue().isJsonObject()) sections.add(entry.getKey());
    }

    private int left() {
        return (this.width - WIDTH) / 2;
    }

    private int top() {
        // Top margin scales with screen height, kept between 4 and 30 px.
        return Math.min(30, Math.max(4, this.height / 12));
    }

    // Small windows page through fewer rows at a time rather than
    // running the panel off the screen.
    private int rowsPerPage() {
        // Example: a height of 240 gives top 20 and (240 - 20 - 120) / 22 = 4 rows; the floor of 3
        // holds even when the window is too short for them.
        return Math.max(3, (this.height - top() - CHROME) / ROW);
    }

    @Override
    protected void init() {
        // init runs again on resize and on every page or section switch, so boxes from the
        // previous layout must not remain in the map.
        fields.clear();
        // With no sections no buttons are added either, so switchSection and switchPage can't run
        // and the floorMod divisor is never zero.
        if (sections.isEmpty()) return;
        String name = sections.get(section);
        JsonObject values = json.getAsJsonObject(name);
        // Only primitive values get fields; nested objects or arrays inside a section stay
        // untouched in the JSON.
        List<String> keys = values.entrySet().stream()
                .filter(entry -> entry.getValue().isJsonPrimitive()).map(Map.Entry::getKey).toList();
        int perPage = rowsPerPage();
        // Ceiling division: 7 keys at 3 per page gives (7 + 2) / 3 = 3 pages, and page 2 shows
        // only the seventh key.
        pages = Math.max(1, (keys.size() + perPage - 1) / perPage);
        // A resize can lower the page count, so the remembered page is pulled back into range
        // before the slice is taken.
        page = Math.min(page, pages - 1);
        List<String> visible = keys.subList(page * perPage, Math.min(keys.size(), (page + 1) * perPage));
        int row = 0;
        for (String key : visible) {
            EditBox box = new EditBox(this.font, left() + WIDTH - FIELD_WIDTH - 10,
                    top() + 30 + row * ROW, FIELD_WIDTH, 18, Component.literal(key));
            box.setValue(values.get(key).getAsString());
            fields.put(key, addRenderableWidget(box));
            row++;
        }
        // Buttons sit one row gap below the last field; an empty page still reserves one row.
        int bottom = top() + 40 + Math.max(row, 1) * ROW;
        addRenderableWidget(Button.builder(Component.literal("<"), button -> switchSection(-1))
                .bounds(left() + 10, top() + 4, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), button -> switchSection(1))
                .bounds(left() + WIDTH - 30, top() + 4, 20, 20).build());
        if (pages > 1) addRenderableWidget(Button.builder(Component.translatable(
                        "gui.blacksmithcraft.config_page", page + 1, pages), button -> switchPage())
                .bounds(left() + WIDTH / 2 - 40, bottom, 80, 20).build());
        // When the page button takes 80 px in the middle, save and cancel shrink from 135 to 90 px
        // to make room for it.
        int buttonWidth = pages > 1 ? 90 : 135;
        addRenderableWidget(Button.builder(Component.translatable("gui.blacksmithcraft.config_save"),
                button -> save()).bounds(left() + 10, bottom, buttonWidth, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.blacksmithcraft.config_cancel"),
                button -> onClose())
                .bounds(left() + WIDTH - 10 - buttonWidth, bottom, buttonWidth, 20).build());
    }

    private void switchPage() {
        // Writes the edits on this page into json before rebuildWidgets drops the boxes.
        store();
        page = (page + 1) % pages;
        rebuildWidgets();
    }

    private void switchSection(int step) {
        store();
        // floorMod wraps both ways: stepping back from section 0 lands on the last section.
        section = Math.floorMod(section + step, sections.size());
        page = 0;
        rebuildWidgets();
    }

    private void store() {
        if (sections.isEmpty()) return;
        JsonObject values = json.getAsJsonObject(sections.get(section));
        for (Map.Entry<String, EditBox> field : fields.entrySet()) {
            JsonElement old = values.get(field.getKey());
            String text = field.getValue().getValue().trim();
            // String settings keep the trimmed text as is. Numbers and booleans go through
            // parsePrimitive with the old value as fallback.
            values.add(field.getKey(), old.getAsJsonPrimitive().isString()
                    ? new JsonPrimitive(text) : parsePrimitive(text, old));
        }
    }

    private static JsonElement parsePrimitive(String text, JsonElement fallback) {
        try {
            // Text that parses to a JSON primitive replaces the value. Text that parses to an
            // object or array keeps the fallback. Text the parser throws on is stored as a string
            // primitive.
            return JsonParser.parseString(text).isJsonPrimitive()
                    ? JsonParser.parseString(text) : fallback;
        } catch (RuntimeException e) {
            return new JsonPrimitive(text);
        }
    }

    private void save() {
        store();
        // All sections are decoded together, so an invalid value on any page blocks the whole
        // save.
        DataResult<BlacksmithcraftConfig> result = BlacksmithcraftConfig.CODEC.parse(JsonOps.INSTANCE, json);
        if (result.error().isPresent()) {
            error = Component.translatable("gui.blacksmithcraft.config_invalid");
            // Edits stay in json, so the user can correct them and save again.
            return;
        }
        ConfigManager.save(result.getOrThrow());
        onClose();
    }

    @Override
    public void onClose() {
        // Leaves without writing anything; the unsaved edits in json go away with this screen.
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = left();
        int y = top();
        int rows = fields.size();
        // The button row ends at top + 60 + rows × ROW, and the error and reload lines need 30
        // more below it, hence 90 plus the rows.
        int boxHeight = 30 + 60 + Math.max(rows, 1) * ROW;
        // The border is filled one pixel larger first, and the background over it leaves a
        // one-pixel frame.
        graphics.fill(x - 1, y - 1, x + WIDTH + 1, y + boxHeight + 1, BORDER);
        graphics.fill(x, y, x + WIDTH, y + boxHeight, BACKGROUND);
        // Drawn after the panel so that the widgets sit on top of it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (!sections.isEmpty()) {
            String name = sections.get(section);
            graphics.centeredText(font, Component.translatable(
                            "gui.blacksmithcraft.config_section",
                            Component.translatable("config.blacksmithcraft." + name),
                            section + 1, sections.size()),
                    x + WIDTH / 2, y + 10, 0xFFF0C080);
            int row = 0;
            for (String key : fields.keySet()) {
                // Labels sit 5 px below each box's top, in the same row order as fields; the
                // translation key joins the section name and the setting name.
                graphics.text(font, Component.translatable(
                                "config.blacksmithcraft." + name + "." + key),
                        x + 10, y + 35 + row * ROW, 0xFFE0E0E0, true);
                row++;
            }
        }
        graphics.text(font, error, x + 10, y + boxHeight - 26, 0xFFE08080, true);
        graphics.text(font, Component.translatable("gui.blacksmithcraft.config_reload"),
                x + 10, y + boxHeight - 13, 0xFFB0B0B0, true);
    }

}

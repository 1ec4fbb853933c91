/*
 * Holds the two JSON catalogs, shaping materials and shaping recipes, as static loaders that
 * register() creates, so it must run before any lookup. Material and recipe lookups delegate to
 * the loaders, recipes(material) narrows the full recipe map to one material, and applySynced
 * overwrites both catalogs on the client.
 */
package com.zaltenia.blacksmithcraft.forge.shaping;

import com.zaltenia.blacksmithcraft.core.JsonDataLoader;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Facade over both shaping content catalogs; holds register and sync. */
public final class ShapingData {
    private static JsonDataLoader<ShapingMaterial> materials;
    private static JsonDataLoader<ShapingRecipe> recipes;

    private ShapingData() {}

    public static void register() {
        materials = JsonDataLoader.register(ShapingMaterial.CODEC, "shaping_material");
        recipes = JsonDataLoader.register(ShapingRecipe.CODEC, "shaping");
    }

    public static Optional<ShapingMaterial> material(Identifier id) {
        return materials.get(id);
    }

    public static Map<Identifier, ShapingMaterial> materials() {
        return materials.all();
    }

    public static Map<Identifier, ShapingRecipe> recipes() {
        return recipes.all();
    }

    /** The recipes of one material, sorted by id. */
    public static List<ShapingRecipe> recipes(Identifier material) {
        // Sorting by id keeps the order stable, so a caller taking the first matching recipe gets
        // the same one every time.
        return recipes.all().entrySet().stream()
                .filter(e -> e.getValue().material().equals(material))
                .sorted(Map.Entry.comparingByKey())
                .map(Map.Entry::getValue)
                .toList();
    }

    /** Client sync receiver: both catalogs mirror the server's view. */
    public static void applySynced(Map<Identifier, ShapingMaterial> syncedMaterials,
                                   Map<Identifier, ShapingRecipe> syncedRecipes) {
        materials.applySynced(syncedMaterials);
        recipes.applySynced(syncedRecipes);
    }
}

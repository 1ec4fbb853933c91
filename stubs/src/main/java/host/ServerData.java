/** Stand-in host part: the server's own data: recipes decoded through the registered serializers' codecs (and loot, fuel). */
package host;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.fabricmc.fabric.api.registry.FuelValueEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.entity.FuelValues;

final class ServerData {
    private static final FileToIdConverter RECIPES = FileToIdConverter.json("recipe");
    private static final FileToIdConverter LOOT_TABLES = FileToIdConverter.json("loot_table");

    private ServerData() {}

    static void load(Host host, DataPacks packs) {
        DynamicOps<JsonElement> ops = host.server().registryAccess().createSerializationContext(JsonOps.INSTANCE);
        loadLootTables(host, packs, ops);
        loadRecipes(host, packs, ops);
    }

    /**
     * Data-driven registry entries read before tags are bound, as the game loads its dynamic registries:
     * data/<ns>/damage_type/*.json into the damage type registry (plus the vanilla damage types no file gives).
     */
    static void loadDamageTypes(Host host, DataPacks packs) {
        FileToIdConverter files = FileToIdConverter.json("damage_type");
        net.minecraft.core.Registry<net.minecraft.world.damagesource.DamageType> registry =
                host.server().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE);
        DynamicOps<JsonElement> ops = host.server().registryAccess().createSerializationContext(JsonOps.INSTANCE);
        for (Map.Entry<Identifier, Resource> file : files.listMatchingResources(packs.resources()).entrySet()) {
            Identifier id = files.fileToId(file.getKey());
            ResourceKey<net.minecraft.world.damagesource.DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, id);
            DataResult<net.minecraft.world.damagesource.DamageType> result =
                    net.minecraft.world.damagesource.DamageType.DIRECT_CODEC.parse(ops,
                            DataPacks.readJson(file.getKey(), file.getValue()));
            if (result.result().isPresent()) {
                if (!registry.containsKey(key)) {
                    net.minecraft.core.Registry.register(registry, key, result.result().get());
                }
            } else {
                host.log("damage type " + id + " not loaded: " + result.error().map(e -> e.message()).orElse("?"));
            }
        }
        net.minecraft.world.damagesource.DamageTypes.bootstrap(registry);
    }

    /**
     * Loot tables from data/<ns>/loot_table/, plus an empty table for every block loot table key no file gives (the
     * game has one for each); each goes through LootTableEvents.MODIFY before it is stored.
     */
    static void loadLootTables(Host host, DataPacks packs, DynamicOps<JsonElement> ops) {
        Map<ResourceKey<LootTable>, LootTable> tables = new LinkedHashMap<>();
        Map<ResourceKey<LootTable>, LootTableSource> sources = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Resource> file : LOOT_TABLES.listMatchingResources(packs.resources()).entrySet()) {
            Identifier id = LOOT_TABLES.fileToId(file.getKey());
            ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, id);
            DataResult<LootTable> result;
            try {
                result = LootTable.DIRECT_CODEC.parse(ops, DataPacks.readJson(file.getKey(), file.getValue()));
            } catch (RuntimeException e) {
                result = DataResult.error(e::toString);
            }
            if (result.result().isPresent()) {
                tables.put(key, result.result().get());
                sources.put(key, sourceOf(id));
            } else {
                host.log("loot table " + id + " not loaded: " + result.error().map(e -> e.message()).orElse("?"));
            }
        }
        int implicit = 0;
        for (Block block : BuiltInRegistries.BLOCK) {
            Optional<ResourceKey<LootTable>> key = block.getLootTable();
            if (key.isPresent() && !tables.containsKey(key.get())) {
                tables.put(key.get(), LootTable.EMPTY);
                sources.put(key.get(), sourceOf(key.get().identifier()));
                implicit++;
            }
        }
        Map<ResourceKey<LootTable>, LootTable> modified = new LinkedHashMap<>();
        for (Map.Entry<ResourceKey<LootTable>, LootTable> entry : tables.entrySet()) {
            LootTable.Builder builder = entry.getValue().toBuilder();
            // Only MODIFY fires here. Fabric also fires REPLACE before MODIFY and ALL_LOADED once
            // every table is built, and this stub fires neither.
            LootTableEvents.MODIFY.invoker().modifyLootTable(entry.getKey(), builder, sources.get(entry.getKey()),
                    host.server().registryAccess());
            modified.put(entry.getKey(), builder.build().withKey(entry.getKey()));
        }
        host.server().reloadableRegistries().setLootTables(modified);
        host.log("loot tables: " + (tables.size() - implicit) + " loaded, " + implicit + " implicit empty block tables");
    }

    /** Tables of the minecraft namespace count as vanilla, the others as the mod's own: both built in (not a data pack). */
    private static LootTableSource sourceOf(Identifier id) {
        // The table is classified by its namespace alone. Fabric classifies a table by the pack it
        // came from, so DATA_PACK and REPLACED never occur here.
        return id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? LootTableSource.VANILLA : LootTableSource.MOD;
    }

    static void loadRecipes(Host host, DataPacks packs, DynamicOps<JsonElement> ops) {
        Recipes recipes = new Recipes();
        int failed = 0;
        for (Map.Entry<Identifier, Resource> file : RECIPES.listMatchingResources(packs.resources()).entrySet()) {
            Identifier id = RECIPES.fileToId(file.getKey());
            DataResult<Recipe<?>> result;
            try {
                result = Recipe.CODEC.parse(ops, DataPacks.readJson(file.getKey(), file.getValue()));
            } catch (RuntimeException e) {
                result = DataResult.error(e::toString);
            }
            if (result.result().isPresent()) {
                recipes.put(id, result.result().get());
            } else {
                failed++;
                host.log("recipe " + id + " not loaded: " + result.error().map(e -> e.message()).orElse("?"));
            }
        }
        host.setRecipes(recipes);
        host.log("recipes: " + recipes.all().size() + " loaded" + (failed > 0 ? ", " + failed + " failed" : ""));
    }

    /** The level's fuel values: the vanilla ones plus what FuelValueEvents.BUILD listeners add (base smelt time 200). */
    static void applyFuel(ServerLevel level) {
        FuelValues vanilla = FuelValues.vanillaBurnTimes();
        FuelValues.Builder builder = new FuelValues.Builder();
        for (Item item : vanilla.fuelItems()) builder.add(item, vanilla.burnDuration(new ItemStack(item)));
        FuelValueEvents.fire(builder, 200);
        level.setFuelValues(builder.build());
    }
}

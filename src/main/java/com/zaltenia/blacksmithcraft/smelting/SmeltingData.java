/*
 * Static holder for smelting and melting JSON data. register creates five loaders, one per data
 * folder, and registers the melting, reagent and baking recipe types. The accessors then read from
 * those loaders. register must run before any accessor, because the loader fields stay null until
 * then. Casting and foundry settings are single entries stored under one fixed id, while furnaces
 * are looked up by id and alloys and crucible processes are returned as whole collections.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * 精錬・溶解系JSONデータの集約ローダー。
 * 炉プロファイル、鋳込み設定、鋳造所設定、合金、るつぼ処理を保持する。
 */
public final class SmeltingData {
    /**
     * Ids of the three furnace profiles, for lookup through furnace.
     */
    public static final Identifier PRIMITIVE_FURNACE = Blacksmithcraft.id("primitive");
    public static final Identifier FOUNDRY_FURNACE = Blacksmithcraft.id("foundry");
    public static final Identifier BLAST_FURNACE = Blacksmithcraft.id("blast");

    /**
     * Fixed id under which the single casting and foundry settings entries are read.
     */
    private static final Identifier SETTINGS = Blacksmithcraft.id("settings");

    private static JsonDataLoader<FurnaceProfile> furnaces;
    private static JsonDataLoader<CastingSettings> casting;
    private static JsonDataLoader<FoundrySettings> foundry;
    private static JsonDataLoader<Alloy> alloys;
    private static JsonDataLoader<CrucibleProcess> processes;

    private SmeltingData() {
    }

    /** 各JSONローダーと関連レシピを登録する。 */
    public static void register() {
        furnaces = JsonDataLoader.register(FurnaceProfile.CODEC, "furnaces");
        casting = JsonDataLoader.register(CastingSettings.CODEC, "casting");
        foundry = JsonDataLoader.register(FoundrySettings.CODEC, "foundry");
        alloys = JsonDataLoader.register(Alloy.CODEC, "alloys");
        processes = JsonDataLoader.register(CrucibleProcess.CODEC, "crucible_processes");
        MeltingRecipes.register();
        ReagentRecipes.register();
        BakingRecipes.register();
    }

    /** 炉プロファイルをIDで引く。 */
    public static Optional<FurnaceProfile> furnace(Identifier id) {
        // Empty when no profile with this id was loaded.
        return furnaces.get(id);
    }

    public static Optional<CastingSettings> casting() {
        return casting.get(SETTINGS);
    }

    public static Optional<FoundrySettings> foundry() {
        return foundry.get(SETTINGS);
    }

    public static Collection<Alloy> alloys() {
        // Returns every loaded alloy, taken from the loader's full id-to-entry map.
        return alloys.all().values();
    }

    public static Collection<CrucibleProcess> processes() {
        return processes.all().values();
    }
}

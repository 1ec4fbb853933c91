/*
 * Starts the mod on both client and server by loading configuration and then calling each
 * subsystem's static register method one after another in a fixed sequence. Partway through, the
 * sequence installs the real player-level provider, and at the end it adds a fuel-value listener
 * so coke can burn in fuel-using blocks. The mod id and the identifier helper are shared by other
 * classes, such as the client key category, so everything the mod registers lives under one
 * namespace.
 */
package com.zaltenia.blacksmithcraft;

import com.zaltenia.blacksmithcraft.api.PlayerLevelProvider;
import com.zaltenia.blacksmithcraft.combat.CombatData;
import com.zaltenia.blacksmithcraft.combat.CombatEvents;
import com.zaltenia.blacksmithcraft.combat.EquipmentData;
import com.zaltenia.blacksmithcraft.combat.GearCommand;
import com.zaltenia.blacksmithcraft.combat.ShieldBypass;
import com.zaltenia.blacksmithcraft.combat.SickleHarvest;
import com.zaltenia.blacksmithcraft.combat.Tempering;
import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModCreativeTabs;
import com.zaltenia.blacksmithcraft.core.ModEffects;
import com.zaltenia.blacksmithcraft.core.ModFluids;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModMenus;
import com.zaltenia.blacksmithcraft.core.ModRecipes;
import com.zaltenia.blacksmithcraft.forge.CoalForgeBlock;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlock;
import com.zaltenia.blacksmithcraft.forge.shaping.GridShaping;
import com.zaltenia.blacksmithcraft.forge.shaping.ShapingData;
import com.zaltenia.blacksmithcraft.gem.GemData;
import com.zaltenia.blacksmithcraft.gem.GemLoot;
import com.zaltenia.blacksmithcraft.gem.GemMining;
import com.zaltenia.blacksmithcraft.gem.LootBonus;
import com.zaltenia.blacksmithcraft.leather.LeatherData;
import com.zaltenia.blacksmithcraft.leather.LeatherEvents;
import com.zaltenia.blacksmithcraft.metal.MetalReloadListener;
import com.zaltenia.blacksmithcraft.network.ModNetworking;
import com.zaltenia.blacksmithcraft.player.DeathSatchel;
import com.zaltenia.blacksmithcraft.player.PerfectForge;
import com.zaltenia.blacksmithcraft.player.PlayerAttachments;
import com.zaltenia.blacksmithcraft.player.PlayerData;
import com.zaltenia.blacksmithcraft.player.PlayerLevels;
import com.zaltenia.blacksmithcraft.player.PlayerStats;
import com.zaltenia.blacksmithcraft.player.SmithManual;
import com.zaltenia.blacksmithcraft.secret.CarvedMolds;
import com.zaltenia.blacksmithcraft.secret.EliteOres;
import com.zaltenia.blacksmithcraft.secret.FragmentEffects;
import com.zaltenia.blacksmithcraft.secret.Fragments;
import com.zaltenia.blacksmithcraft.secret.LavaForgeSettings;
import com.zaltenia.blacksmithcraft.secret.SecretMetals;
import com.zaltenia.blacksmithcraft.smelting.CharcoalPileBlock;
import com.zaltenia.blacksmithcraft.smelting.ProcessingSettings;
import com.zaltenia.blacksmithcraft.smelting.SmeltingData;
import com.zaltenia.blacksmithcraft.steam.CopperCauldrons;
import com.zaltenia.blacksmithcraft.steam.SteamData;
import com.zaltenia.blacksmithcraft.steam.power.MechanicsSettings;
import com.zaltenia.blacksmithcraft.world.AntiFarm;
import com.zaltenia.blacksmithcraft.world.CreativeHiding;
import com.zaltenia.blacksmithcraft.world.ExtraDrops;
import com.zaltenia.blacksmithcraft.world.LootReplacements;
import com.zaltenia.blacksmithcraft.world.Meteorites;
import com.zaltenia.blacksmithcraft.world.MobEquipment;
import com.zaltenia.blacksmithcraft.world.MobScalingRules;
import com.zaltenia.blacksmithcraft.world.ModWorldgen;
import com.zaltenia.blacksmithcraft.world.VanillaGearConversion;
import com.zaltenia.blacksmithcraft.world.VanillaRemovals;
import com.zaltenia.blacksmithcraft.world.early.EarlyGame;
import com.zaltenia.blacksmithcraft.world.early.EarlyGameData;
import com.zaltenia.blacksmithcraft.world.early.StoneAnvilBlock;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.registry.FuelValueEvents;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common (server + client) entry point for Blacksmithcraft.
 */
public class Blacksmithcraft implements ModInitializer {

    /**
     * Namespace for every identifier built by id, and also the name given to the shared logger.
     */
    public static final String MOD_ID = "blacksmithcraft";
    /**
     * Single logger for the whole mod, named after the mod id so its lines are easy to pick out.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Runs before every register call below, so any of them that reads configuration during
        // registration finds it already loaded.
        ConfigManager.load();
        // The calls run strictly in the order written: components, effects, fluids and blocks come
        // before items, and items come before block entities, menus and recipes. Keep this
        // sequence when inserting new calls, since later registrations may use entries created
        // earlier.
        ModComponents.register();
        ModEffects.register();
        ModFluids.register();
        ModBlocks.register();
        ModItems.register();
        ModBlockEntities.register();
        ModMenus.register();
        ModRecipes.register();
        ModCreativeTabs.register();
        MetalReloadListener.register();
        SmeltingData.register();
        ForgingData.register();
        CombatData.register();
        LeatherData.register();
        SteamData.register();
        EquipmentData.register();
        GemData.register();
        PlayerData.register();
        PlayerAttachments.register();
        // Common networking registration; the client-side receivers for the forging and early-game
        // sync payloads are added separately by ClientNetworking.
        ModNetworking.register();
        ShapingData.register();
        GridShaping.register();
        EarlyGameData.register();
        EarlyGame.register();
        StoneAnvilBlock.register();
        ProcessingSettings.register();
        MechanicsSettings.register();
        CharcoalPileBlock.register();
        ExtraDrops.register();
        Tempering.register();
        ShieldBypass.register();
        CoalForgeBlock.register();
        SmithingAnvilBlock.register();
        CopperCauldrons.register();
        LeatherEvents.register();
        PlayerStats.register();
        PerfectForge.register();
        GearCommand.register();
        DeathSatchel.register();
        // Replaces the default provider, which reports level 0 and average 0.0 for everyone, with
        // PlayerLevels. Any PlayerLevelProvider.get() call made before this line, including one
        // made during the registrations above, still reaches the default and gets zeros.
        PlayerLevelProvider.Holder.set(new PlayerLevels());
        ModWorldgen.register();
        Meteorites.register();
        SickleHarvest.register();
        CombatEvents.register();
        LootBonus.register();
        GemMining.register();
        GemLoot.register();
        EliteOres.register();
        SecretMetals.register();
        CarvedMolds.register();
        LavaForgeSettings.register();
        Fragments.register();
        FragmentEffects.register();
        SmithManual.register();
        MobEquipment.register();
        MobScalingRules.register();
        AntiFarm.register();
        VanillaRemovals.register();
        LootReplacements.register();
        VanillaGearConversion.register();
        CreativeHiding.register();

        // Coke burns 16 times as long as the base smelt time.
        FuelValueEvents.BUILD.register((builder, context) ->
                builder.add(ModItems.COKE, context.baseSmeltTime() * 16));
    }

    /**
     * Builds an identifier in the mod namespace, e.g. id("main") yields blacksmithcraft:main,
     * which is how ClientKeys names its key category.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}

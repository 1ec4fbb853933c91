/*
 * Declares the tag keys the mod uses for items, blocks, entity types and damage types. A TagKey
 * only pairs a registry with an id. Which entries belong to each tag comes from data-pack tag
 * files loaded at runtime, so a key with no matching file names an empty tag. Four private helpers
 * build the keys, one per registry, and the fields initialize in textual order when the class is
 * first used.
 */
package com.zaltenia.blacksmithcraft.core;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Tag keys for items, blocks, entity types and damage types used by the mod.
 */
public final class ModTags {

    public static final TagKey<Item> TONGS = item("tongs");

    public static final TagKey<Item> PRIMITIVE_FURNACE_EXTRA_FUELS =
            item("primitive_furnace_extra_fuels");

    public static final TagKey<Item> PRIMITIVE_FURNACE_EXCLUDED_FUELS =
            item("primitive_furnace_excluded_fuels");

    public static final TagKey<Item> FORGE_FUELS = item("forge_fuels");

    public static final TagKey<Item> GRIP_CORES = item("grip_cores");

    public static final TagKey<Item> GRIP_WRAPS = item("grip_wraps");

    public static final TagKey<Item> HEAT_GLOVES = item("heat_gloves");

    public static final TagKey<Item> CRUCIBLE_LIDS = item("crucible_lids");

    public static final TagKey<Item> WELDING_FLUX = item("welding_flux");

    /**
     * This is built inline with fully qualified names, but it equals entity("common_animals").
     * Calling a static helper declared further down works because the helper reads no static
     * field.
     */
    public static final TagKey<net.minecraft.world.entity.EntityType<?>> COMMON_ANIMALS =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
                    com.zaltenia.blacksmithcraft.Blacksmithcraft.id("common_animals"));

    public static final TagKey<Block> BARK_LOGS = block("bark_logs");

    public static final TagKey<Block> CHARCOAL_PILE_COVERS = block("charcoal_pile_covers");

    public static final TagKey<Block> SALT_CRUST_GROUND = block("salt_crust_ground");

    public static final TagKey<Item> OIL_SEEDS = item("oil_seeds");

    public static final TagKey<Item> ELITE_ORES = item("elite_ores");

    public static final TagKey<Block> POT_HEAT_SOURCES = block("pot_heat_sources");

    public static final TagKey<Block> KNAPPABLE_STONE = block("knappable_stone");

    public static final TagKey<Block> LOOSE_STONE_GROUND = block("loose_stone_ground");

    public static final TagKey<Block> FIBER_PLANTS = block("fiber_plants");

    public static final TagKey<Item> PIT_KILN_FUELS = item("pit_kiln_fuels");

    public static final TagKey<Item> KNIVES = item("knives");

    public static final TagKey<Block> BLAST_FURNACE_WALLS = block("blast_furnace_walls");

    /**
     * Damage-type tags resolve against the DAMAGE_TYPE registry, so the same path under another
     * registry would be a separate, unrelated tag.
     */
    public static final TagKey<DamageType> UNSCALED_DAMAGE = damageType("unscaled");

    public static final TagKey<DamageType> TEMPER_RESISTED = damageType("temper_resisted");

    public static final TagKey<EntityType<?>> UNSCALED_MOBS = entity("unscaled_mobs");

    public static final TagKey<EntityType<?>> CREEPER_SCALED_MOBS = entity("creeper_scaled_mobs");

    public static final TagKey<EntityType<?>> PASSIVE_SCALED_MOBS = entity("passive_scaled_mobs");

    public static final TagKey<EntityType<?>> RANDOM_EQUIPMENT_MOBS = entity("random_equipment_mobs");

    public static final TagKey<Item> FURNACE_ADDITIVES = item("furnace_additives");

    /**
     * Each helper combines one registry key with an id built from the path. The helpers hold no
     * state, so field initializers can call them in any order.
     */
    private static TagKey<EntityType<?>> entity(String path) {
        return net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
                com.zaltenia.blacksmithcraft.Blacksmithcraft.id(path));
    }

    /**
     * Item tags resolve against the item registry, so a block tag with the same path, such as one
     * used for a placed form, remains a distinct key.
     */
    private static TagKey<Item> item(String path) {
        return net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                com.zaltenia.blacksmithcraft.Blacksmithcraft.id(path));
    }

    private static TagKey<DamageType> damageType(String path) {
        return net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.DAMAGE_TYPE,
                com.zaltenia.blacksmithcraft.Blacksmithcraft.id(path));
    }

    private static TagKey<Block> block(String path) {
        return net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.BLOCK,
                com.zaltenia.blacksmithcraft.Blacksmithcraft.id(path));
    }

    /**
     * The private constructor keeps the class a holder of constants that is never instantiated.
     */
    private ModTags() {}
}

/** Stand-in for Minecraft's Blocks: only what Blacksmithcraft calls. */
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** The vanilla blocks the stand-in knows, registered in BuiltInRegistries.BLOCK as minecraft:<name>. */
public final class Blocks {
    public static final Block AIR = register("air", AirBlock::new, Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block STONE = register("stone", p -> new Block(p), Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block GRANITE = register("granite", p -> new Block(p), Properties.of().mapColor(MapColor.DIRT).strength(1.5F, 6.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block COBBLESTONE = register("cobblestone", p -> new Block(p), Properties.of().mapColor(MapColor.STONE).strength(2.0F, 6.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE = register("deepslate", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.DEEPSLATE).strength(3.0F, 6.0F).sound(SoundType.DEEPSLATE).requiresCorrectToolForDrops());
    /**
     * A plain Block here, so randomTicks has no spreading or decay to drive; Minecraft uses
     * GrassBlock, and several other entries below that are plain Block here have their own classes
     * in the game, such as the leaves, furnaces and anvil.
     */
    public static final Block GRASS_BLOCK = register("grass_block", p -> new Block(p), Properties.of().mapColor(MapColor.GRASS).strength(0.6F, 0.6F).sound(SoundType.GRASS).randomTicks());
    public static final Block DIRT = register("dirt", p -> new Block(p), Properties.of().mapColor(MapColor.DIRT).strength(0.5F, 0.5F).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", p -> new Block(p), Properties.of().mapColor(MapColor.DIRT).strength(0.5F, 0.5F).sound(SoundType.GRAVEL));
    public static final Block PODZOL = register("podzol", p -> new Block(p), Properties.of().mapColor(MapColor.PODZOL).strength(0.5F, 0.5F).sound(SoundType.GRAVEL));
    public static final Block ROOTED_DIRT = register("rooted_dirt", p -> new Block(p), Properties.of().mapColor(MapColor.DIRT).strength(0.5F, 0.5F).sound(SoundType.ROOTED_DIRT));
    public static final Block MYCELIUM = register("mycelium", p -> new Block(p), Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(0.6F, 0.6F).sound(SoundType.GRASS).randomTicks());
    public static final Block FARMLAND = register("farmland", FarmBlock::new, Properties.of().mapColor(MapColor.DIRT).randomTicks().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block DIRT_PATH = register("dirt_path", p -> new Block(p), Properties.of().mapColor(MapColor.DIRT).strength(0.65F, 0.65F).sound(SoundType.GRASS));
    public static final Block SAND = register("sand", p -> new Block(p), Properties.of().mapColor(MapColor.SAND).strength(0.5F, 0.5F).sound(SoundType.SAND));
    public static final Block GRAVEL = register("gravel", p -> new Block(p), Properties.of().mapColor(MapColor.STONE).strength(0.6F, 0.6F).sound(SoundType.GRAVEL));
    public static final Block CLAY = register("clay", p -> new Block(p), Properties.of().mapColor(MapColor.CLAY).strength(0.6F, 0.6F).sound(SoundType.GRAVEL));
    public static final Block BEDROCK = register("bedrock", p -> new Block(p), Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable().liquid());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().randomTicks().strength(100.0F).lightLevel(s -> 15).pushReaction(PushReaction.DESTROY).noLootTable().liquid());
    /**
     * Each log has one map colour for every axis, whereas Minecraft's logs give the end face and
     * the bark different colours depending on the axis.
     */
    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block SPRUCE_LOG = register("spruce_log", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.PODZOL).strength(2.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block BIRCH_LOG = register("birch_log", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.SAND).strength(2.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block JUNGLE_LOG = register("jungle_log", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.DIRT).strength(2.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block ACACIA_LOG = register("acacia_log", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(2.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block DARK_OAK_LOG = register("dark_oak_log", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.COLOR_BROWN).strength(2.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block OAK_PLANKS = register("oak_planks", p -> new Block(p), Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block SPRUCE_PLANKS = register("spruce_planks", p -> new Block(p), Properties.of().mapColor(MapColor.PODZOL).strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block OAK_LEAVES = register("oak_leaves", p -> new Block(p), Properties.of().mapColor(MapColor.PLANT).strength(0.2F, 0.2F).sound(SoundType.GRASS).randomTicks().noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block SHORT_GRASS = register("short_grass", p -> new Block(p), Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY));
    public static final Block GLASS = register("glass", p -> new Block(p), Properties.of().mapColor(MapColor.NONE).strength(0.3F, 0.3F).sound(SoundType.GLASS).noOcclusion());
    /**
     * Every ore here is built with ConstantInt.of(0), so none drops experience; in Minecraft the
     * coal, diamond, emerald and nether quartz ores, deepslate variants included, give a random
     * amount.
     */
    public static final Block COAL_ORE = register("coal_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.STONE).strength(3.0F, 3.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.DEEPSLATE).strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE).requiresCorrectToolForDrops());
    public static final Block IRON_ORE = register("iron_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.STONE).strength(3.0F, 3.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.DEEPSLATE).strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE).requiresCorrectToolForDrops());
    public static final Block COPPER_ORE = register("copper_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.STONE).strength(3.0F, 3.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.DEEPSLATE).strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE).requiresCorrectToolForDrops());
    public static final Block GOLD_ORE = register("gold_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.STONE).strength(3.0F, 3.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.DEEPSLATE).strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE).requiresCorrectToolForDrops());
    public static final Block DIAMOND_ORE = register("diamond_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.STONE).strength(3.0F, 3.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.DEEPSLATE).strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE).requiresCorrectToolForDrops());
    public static final Block EMERALD_ORE = register("emerald_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.STONE).strength(3.0F, 3.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.DEEPSLATE).strength(4.5F, 3.0F).sound(SoundType.DEEPSLATE).requiresCorrectToolForDrops());
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p), Properties.of().mapColor(MapColor.NETHER).strength(3.0F, 3.0F).sound(SoundType.NETHER_ORE).requiresCorrectToolForDrops());
    public static final Block NETHERRACK = register("netherrack", p -> new Block(p), Properties.of().mapColor(MapColor.NETHER).strength(0.4F, 0.4F).sound(SoundType.NETHERRACK).requiresCorrectToolForDrops());
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", p -> new Block(p), Properties.of().mapColor(MapColor.COLOR_BLACK).strength(30.0F, 1200.0F).sound(SoundType.ANCIENT_DEBRIS).requiresCorrectToolForDrops());
    public static final Block OBSIDIAN = register("obsidian", p -> new Block(p), Properties.of().mapColor(MapColor.COLOR_BLACK).strength(50.0F, 1200.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block BRICKS = register("bricks", p -> new Block(p), Properties.of().mapColor(MapColor.COLOR_RED).strength(2.0F, 6.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block END_STONE = register("end_stone", p -> new Block(p), Properties.of().mapColor(MapColor.SAND).strength(3.0F, 9.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block PURPUR_BLOCK = register("purpur_block", p -> new Block(p), Properties.of().mapColor(MapColor.COLOR_MAGENTA).strength(1.5F, 6.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block SNOW_BLOCK = register("snow_block", p -> new Block(p), Properties.of().mapColor(MapColor.SNOW).strength(0.2F, 0.2F).sound(SoundType.SNOW).requiresCorrectToolForDrops());
    public static final Block PACKED_ICE = register("packed_ice", p -> new Block(p), Properties.of().mapColor(MapColor.ICE).strength(0.5F, 0.5F).sound(SoundType.GLASS).friction(0.98F));
    /**
     * No light level is set, unlike Minecraft, where the amethyst cluster, enchanting table and
     * lit furnaces give off light.
     */
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", p -> new Block(p), Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(1.5F, 1.5F).sound(SoundType.AMETHYST_CLUSTER).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final Block CRAFTING_TABLE = register("crafting_table", p -> new Block(p), Properties.of().mapColor(MapColor.WOOD).strength(2.5F, 2.5F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block FURNACE = register("furnace", p -> new Block(p), Properties.of().mapColor(MapColor.STONE).strength(3.5F, 3.5F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block BLAST_FURNACE = register("blast_furnace", p -> new Block(p), Properties.of().mapColor(MapColor.STONE).strength(3.5F, 3.5F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block SPAWNER = register("spawner", SpawnerBlock::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(5.0F).sound(SoundType.METAL).noOcclusion());
    public static final Block ENCHANTING_TABLE = register("enchanting_table", p -> new Block(p), Properties.of().mapColor(MapColor.COLOR_RED).strength(5.0F, 1200.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block ANVIL = register("anvil", p -> new Block(p), Properties.of().mapColor(MapColor.METAL).strength(5.0F, 1200.0F).sound(SoundType.ANVIL).requiresCorrectToolForDrops().pushReaction(PushReaction.BLOCK));
    public static final Block SMITHING_TABLE = register("smithing_table", p -> new Block(p), Properties.of().mapColor(MapColor.WOOD).strength(2.5F, 2.5F).sound(SoundType.WOOD).ignitedByLava());
    public static final Block IRON_BLOCK = register("iron_block", p -> new Block(p), Properties.of().mapColor(MapColor.METAL).strength(5.0F, 6.0F).sound(SoundType.IRON).requiresCorrectToolForDrops());
    public static final Block COPPER_BLOCK = register("copper_block", p -> new Block(p), Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(3.0F, 6.0F).sound(SoundType.COPPER).requiresCorrectToolForDrops());
    public static final Block COAL_BLOCK = register("coal_block", p -> new Block(p), Properties.of().mapColor(MapColor.COLOR_BLACK).strength(5.0F, 6.0F).sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final Block TRIPWIRE_HOOK = register("tripwire_hook", p -> new Block(p), Properties.of().noCollision().sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY));
    public static final Block GRINDSTONE = register("grindstone", GrindstoneBlock::new, Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(2.0F, 6.0F).sound(SoundType.STONE).pushReaction(PushReaction.BLOCK));
    public static final Block CAMPFIRE = register("campfire", p -> new CampfireBlock(true, 1, p), Properties.of().mapColor(MapColor.PODZOL).strength(2.0F).sound(SoundType.WOOD).lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 15 : 0).noOcclusion().ignitedByLava());
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", p -> new CampfireBlock(false, 2, p), Properties.of().mapColor(MapColor.PODZOL).strength(2.0F).sound(SoundType.WOOD).lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 10 : 0).noOcclusion().ignitedByLava());
    public static final Block CAULDRON = register("cauldron", CauldronBlock::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F).noOcclusion());
    public static final Block WATER_CAULDRON = register("water_cauldron", p -> new LayeredCauldronBlock(Biome.Precipitation.RAIN, CauldronInteraction.WATER, p), Properties.ofLegacyCopy(CAULDRON));
    /**
     * Built as a layered cauldron with no precipitation; in Minecraft the lava cauldron is its own
     * class that is always full rather than holding levels.
     */
    public static final Block LAVA_CAULDRON = register("lava_cauldron", p -> new LayeredCauldronBlock(Biome.Precipitation.NONE, CauldronInteraction.LAVA, p), Properties.ofLegacyCopy(CAULDRON).lightLevel(s -> 15));
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY));
    /**
     * Carrots, potatoes and beetroots reuse the plain CropBlock here; Minecraft gives each its own
     * subclass with its own seed item, and beetroots grow through four ages instead of eight.
     */
    public static final Block CARROTS = register("carrots", CropBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY));
    public static final Block POTATOES = register("potatoes", CropBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY));
    public static final Block BEETROOTS = register("beetroots", CropBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY));
    public static final Block VOID_AIR = register("void_air", AirBlock::new, Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block CAVE_AIR = register("cave_air", AirBlock::new, Properties.of().replaceable().noCollision().noLootTable().air());

    private Blocks() {
    }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key.identifier(), factory.apply(properties.setId(key)));
    }
}

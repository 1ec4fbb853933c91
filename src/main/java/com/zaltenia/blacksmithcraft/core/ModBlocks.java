/*
 * Builds and registers every block of the mod while ModBlocks is first initialized, which runs the
 * field initializers and static blocks strictly from top to bottom on first use of the class, such
 * as a call to register(). Most blocks pass through the three-argument register. It sets the
 * registry key on the properties, builds the block, registers it, registers a BlockItem under the
 * same name and appends the block to CREATIVE_ORDER. registerBlockOnly skips the item and the tab,
 * and the four-argument register removes a block from the tab again while keeping its item.
 * Helpers such as ore, rawMold, mold, sandMold and machine fix shared properties for families of
 * blocks. The per-metal families are also recorded in lookup maps, which the public query methods
 * read once initialization has finished.
 */
package com.zaltenia.blacksmithcraft.core;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.CastRanged;
import com.zaltenia.blacksmithcraft.combat.GrindingWheelBlock;
import com.zaltenia.blacksmithcraft.forge.CoalForgeBlock;
import com.zaltenia.blacksmithcraft.forge.DrawingTableBlock;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingSettings;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlock;
import com.zaltenia.blacksmithcraft.gem.CuttingWheelBlock;
import com.zaltenia.blacksmithcraft.leather.EvaporatingPotBlock;
import com.zaltenia.blacksmithcraft.leather.FleshingRackBlock;
import com.zaltenia.blacksmithcraft.leather.HuntingKnifeItem;
import com.zaltenia.blacksmithcraft.leather.LeatherData;
import com.zaltenia.blacksmithcraft.leather.LeatherSettings;
import com.zaltenia.blacksmithcraft.leather.TanningTubBlock;
import com.zaltenia.blacksmithcraft.metal.BuiltinMetals;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.player.SatchelBlock;
import com.zaltenia.blacksmithcraft.secret.BasinBlock;
import com.zaltenia.blacksmithcraft.smelting.BellowsBlock;
import com.zaltenia.blacksmithcraft.smelting.CharcoalPileBlock;
import com.zaltenia.blacksmithcraft.smelting.CokeOvenBlock;
import com.zaltenia.blacksmithcraft.smelting.IngotMoldBlock;
import com.zaltenia.blacksmithcraft.smelting.MoldCast;
import com.zaltenia.blacksmithcraft.smelting.PitKilnBlock;
import com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceBlock;
import com.zaltenia.blacksmithcraft.smelting.RawMoldBlock;
import com.zaltenia.blacksmithcraft.smelting.SeedPressBlock;
import com.zaltenia.blacksmithcraft.smelting.SmeltingData;
import com.zaltenia.blacksmithcraft.smelting.TapBlock;
import com.zaltenia.blacksmithcraft.steam.AutoForgeBlockEntity;
import com.zaltenia.blacksmithcraft.steam.BoilerBlockEntity;
import com.zaltenia.blacksmithcraft.steam.ClutchBlock;
import com.zaltenia.blacksmithcraft.steam.CoolingFanBlockEntity;
import com.zaltenia.blacksmithcraft.steam.CopperCauldronBlock;
import com.zaltenia.blacksmithcraft.steam.CopperCauldrons;
import com.zaltenia.blacksmithcraft.steam.CrusherBlockEntity;
import com.zaltenia.blacksmithcraft.steam.DistributionBoxBlock;
import com.zaltenia.blacksmithcraft.steam.GearBlock;
import com.zaltenia.blacksmithcraft.steam.GearboxBlock;
import com.zaltenia.blacksmithcraft.steam.LavaPipeBlock;
import com.zaltenia.blacksmithcraft.steam.LavaPumpBlockEntity;
import com.zaltenia.blacksmithcraft.steam.LavaTankBlock;
import com.zaltenia.blacksmithcraft.steam.MachineBlock;
import com.zaltenia.blacksmithcraft.steam.PoweredBellowsBlockEntity;
import com.zaltenia.blacksmithcraft.steam.ShaftBlock;
import com.zaltenia.blacksmithcraft.steam.SteamEngineBlock;
import com.zaltenia.blacksmithcraft.steam.SteamGrinderBlockEntity;
import com.zaltenia.blacksmithcraft.steam.SteamPipeBlock;
import com.zaltenia.blacksmithcraft.steam.WaterPipeBlock;
import com.zaltenia.blacksmithcraft.steam.WaterPumpBlockEntity;
import com.zaltenia.blacksmithcraft.steam.WaterTankBlock;
import com.zaltenia.blacksmithcraft.steam.WaterWheelBlock;
import com.zaltenia.blacksmithcraft.steam.WireDrawerBlockEntity;
import com.zaltenia.blacksmithcraft.world.early.LooseStoneBlock;
import com.zaltenia.blacksmithcraft.world.early.SaltCrustBlock;
import com.zaltenia.blacksmithcraft.world.early.StoneAnvilBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.InsideBlockEffectType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Registers every Blacksmithcraft block. */
public final class ModBlocks {
    /** Blocks shown in the creative tab, in registration order. */
    public static final List<Block> CREATIVE_ORDER = new ArrayList<>();
    /**
     * Smithing anvil blocks keyed by bare metal name, meaning the identifier path without its
     * namespace. Only the last static block fills this map, from BuiltinMetals.TOOL_METALS, and
     * anvil(Identifier) reads it after checking the namespace.
     */
    private static final Map<String, Block> ANVILS = new HashMap<>();
    /**
     * Maps each power hammer block back to the metal identifier it was built for. Because this is
     * a HashMap, powerHammers() returns its blocks in no fixed order.
     */
    private static final Map<Block, Identifier> POWER_HAMMER_METALS = new HashMap<>();
    /**
     * The same block-to-metal mapping for boilers, read by boilerMetal and boilers(). It is also a
     * HashMap with unspecified iteration order.
     */
    private static final Map<Block, Identifier> BOILER_METALS = new HashMap<>();

    /** Metals that get a power hammer, per-metal machine variants and a boiler. */
    public static final List<String> POWER_HAMMER_METAL_NAMES =
            List.of("bronze", "brass", "iron", "steel", "adamantite");
    /**
     * Holds the same five metals as the power hammer list but is a separate list. The static block
     * builds the four machine kinds from this one alone, so editing it changes the variants
     * without touching the hammers.
     */
    public static final List<String> MACHINE_METAL_NAMES = List.of("bronze", "brass", "iron", "steel", "adamantite");
    /**
     * Maps a machine kind ("bellows", "wire_drawer", "grinder", "crusher") to its per-metal
     * blocks. Each value is an ArrayList filled in MACHINE_METAL_NAMES order, so the bellows list
     * runs bronze, brass, iron, steel, adamantite.
     */
    private static final Map<String, List<Block>> MACHINE_VARIANTS = new LinkedHashMap<>();
    /**
     * Boiler metals differ from the other two lists: copper is included and adamantite is not.
     * This gives five boilers, from copper_boiler to steel_boiler, which are also the five lava
     * tank metals.
     */
    public static final List<String> BOILER_METAL_NAMES = List.of("copper", "bronze", "brass", "iron", "steel");

    /**
     * Block.box takes sixteenths of a block. The ingot box spans x 1 to 15 and z 3 to 13 and is 4
     * units tall. Each shape is passed to both the raw and the fired mold of the same kind.
     */
    private static final VoxelShape INGOT_MOLD_SHAPE = Block.box(1.0, 0.0, 3.0, 15.0, 4.0, 13.0);
    /**
     * The hammer head box is a centred 10 by 10 square, 4 units tall.
     */
    private static final VoxelShape HAMMER_HEAD_MOLD_SHAPE = Block.box(3.0, 0.0, 3.0, 13.0, 4.0, 13.0);
    /**
     * The knife box is 12 units long on x, 6 wide on z and 3 tall.
     */
    private static final VoxelShape KNIFE_MOLD_SHAPE = Block.box(2.0, 0.0, 5.0, 14.0, 3.0, 11.0);
    /**
     * The anvil mold box covers the whole block footprint and is 10 of 16 units tall, making it
     * the largest mold shape.
     */
    private static final VoxelShape ANVIL_MOLD_SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 10.0, 16.0);
    /**
     * The light hammer head box is 8 by 6 units and 3 tall, smaller than the hammer head box.
     */
    private static final VoxelShape LIGHT_HAMMER_HEAD_MOLD_SHAPE = Block.box(4.0, 0.0, 5.0, 12.0, 3.0, 11.0);

    /**
     * ore() copies vanilla iron ore's properties and drops no experience through
     * ConstantInt.of(0). Each stone ore here is followed by a deepslate twin built from deepslate
     * iron ore.
     */
    public static final Block TIN_ORE = ore("tin_ore");
    public static final Block DEEPSLATE_TIN_ORE = deepslateOre("deepslate_tin_ore");
    public static final Block ZINC_ORE = ore("zinc_ore");
    public static final Block DEEPSLATE_ZINC_ORE = deepslateOre("deepslate_zinc_ore");
    public static final Block LEAD_ORE = ore("lead_ore");
    public static final Block DEEPSLATE_LEAD_ORE = deepslateOre("deepslate_lead_ore");
    public static final Block ARSENIC_ORE = ore("arsenic_ore");
    public static final Block DEEPSLATE_ARSENIC_ORE = deepslateOre("deepslate_arsenic_ore");

    /**
     * Salt ore bypasses ore(). It copies stone rather than iron ore, recolours to quartz and sets
     * its own hardness of 1.5 and blast resistance of 3.
     */
    public static final Block SALT_ORE = register("salt_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p),
            BlockBehaviour.Properties.ofLegacyCopy(Blocks.STONE).mapColor(MapColor.QUARTZ).strength(1.5f, 3.0f).requiresCorrectToolForDrops());

    /**
     * Silver uses the same stone and deepslate pair as tin, zinc, lead and arsenic.
     */
    public static final Block SILVER_ORE = ore("silver_ore");
    public static final Block DEEPSLATE_SILVER_ORE = deepslateOre("deepslate_silver_ore");

    /**
     * Glacierite copies packed ice and then requires the correct tool, so breaking it with the
     * wrong tool yields no drops.
     */
    public static final Block GLACIERITE_ORE = register("glacierite_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p),
            BlockBehaviour.Properties.ofLegacyCopy(Blocks.PACKED_ICE).strength(2.0f, 3.0f).requiresCorrectToolForDrops());
    /**
     * Meteorite copies ancient debris but overrides hardness to 8 and blast resistance to 600, and
     * recolours it black.
     */
    public static final Block METEORITE = register("meteorite", p -> new DropExperienceBlock(ConstantInt.of(0), p),
            BlockBehaviour.Properties.ofLegacyCopy(Blocks.ANCIENT_DEBRIS).mapColor(MapColor.COLOR_BLACK)
                    .strength(8.0f, 600.0f).requiresCorrectToolForDrops());
    /**
     * The pit kiln emits light 12 only while its LIT property is true. lightLevel is evaluated per
     * block state, so PitKilnBlock's state definition has to carry LIT, or getValue fails.
     */
    public static final Block PIT_KILN = register("pit_kiln", PitKilnBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.6f).sound(SoundType.GRAVEL)
                    .noOcclusion().lightLevel(s -> s.getValue(PitKilnBlock.LIT) ? 12 : 0));
    /**
     * noOcclusion keeps the stone anvil from hiding the faces of neighbouring blocks.
     */
    public static final Block STONE_ANVIL = register("stone_anvil", StoneAnvilBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1.5f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE).noOcclusion());
    /**
     * Passing false keeps the charcoal pile out of CREATIVE_ORDER, but the four-argument register
     * still registers its block item. The pile glows at 6 while lit.
     */
    public static final Block CHARCOAL_PILE = register("charcoal_pile", CharcoalPileBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.0f).sound(SoundType.WOOD)
                    .noOcclusion().lightLevel(s -> s.getValue(CharcoalPileBlock.LIT) ? 6 : 0), false);
    /**
     * The coke oven omits noOcclusion, so it occludes like a full block. It gives light 10 while
     * lit.
     */
    public static final Block COKE_OVEN = register("coke_oven", CokeOvenBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_RED).strength(2.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE)
                    .lightLevel(s -> s.getValue(CokeOvenBlock.LIT) ? 10 : 0));
    public static final Block SEED_PRESS = register("seed_press", SeedPressBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0f).sound(SoundType.WOOD).noOcclusion());
    /**
     * PushReaction.DESTROY makes a piston break the salt crust instead of moving it. Loose stone
     * below follows the same rule.
     */
    public static final Block SALT_CRUST = register("salt_crust", SaltCrustBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(0.3f).sound(SoundType.CALCITE)
                    .noOcclusion().pushReaction(PushReaction.DESTROY));
    /**
     * instabreak sets hardness to zero, so loose stone breaks in one hit with any tool or with
     * none.
     */
    public static final Block LOOSE_STONE = register("loose_stone", LooseStoneBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).instabreak().sound(SoundType.STONE)
                    .noOcclusion().pushReaction(PushReaction.DESTROY));
    /**
     * Native copper is a plain Block that copies copper ore with its own strength. Unlike the
     * ores, it is not a DropExperienceBlock.
     */
    public static final Block NATIVE_COPPER = register("native_copper", Block::new,
            BlockBehaviour.Properties.ofLegacyCopy(Blocks.COPPER_ORE).strength(2.0f, 3.0f));
    /**
     * The primitive, foundry and blast furnaces all use PrimitiveFurnaceBlock and differ by the
     * SmeltingData constant passed in. They also differ in strength, sound and light while LIT:
     * 13, 14 and 15.
     */
    public static final Block PRIMITIVE_FURNACE = register("primitive_furnace", p -> new PrimitiveFurnaceBlock(SmeltingData.PRIMITIVE_FURNACE, p),
            BlockBehaviour.Properties.of().noOcclusion().mapColor(MapColor.TERRACOTTA_ORANGE).strength(2.0f, 4.0f).sound(SoundType.MUD_BRICKS)
                    .lightLevel(s -> s.getValue(PrimitiveFurnaceBlock.LIT) ? 13 : 0));
    /**
     * Unlike the primitive furnace, the foundry furnace requires the correct tool for drops and is
     * a little stronger.
     */
    public static final Block FOUNDRY_FURNACE = register("foundry_furnace", p -> new PrimitiveFurnaceBlock(SmeltingData.FOUNDRY_FURNACE, p),
            BlockBehaviour.Properties.of().noOcclusion().mapColor(MapColor.COLOR_RED).strength(2.5f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE)
                    .lightLevel(s -> s.getValue(PrimitiveFurnaceBlock.LIT) ? 14 : 0));
    /**
     * ignitedByLava lets nearby lava set the wooden bellows alight, as with the other wooden
     * stations.
     */
    public static final Block BELLOWS = register("bellows", BellowsBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.5f).sound(SoundType.WOOD)
                    .noOcclusion().ignitedByLava());

    /**
     * Each cast mold comes as a raw block and a fired block sharing one shape. rawMold gives clay
     * colour and strength 0.3, while mold gives terracotta colour and decorated-pot sound.
     */
    public static final Block RAW_INGOT_MOLD = rawMold("raw_ingot_mold", INGOT_MOLD_SHAPE);
    /**
     * The cast function turns a metal identifier into an Optional ingot stack. If
     * ModItems.metalItem finds no ingot form, the Optional stays empty. The amount supplier
     * returns 1 and goes through MoldCast.ofIngots.
     */
    public static final Block INGOT_MOLD = mold("ingot_mold", INGOT_MOLD_SHAPE,
            MoldCast.ofIngots(() -> 1, m -> ModItems.metalItem(m, MetalForm.INGOT).map(ItemStack::new)));
    public static final Block RAW_HAMMER_HEAD_MOLD = rawMold("raw_hammer_head_mold", HAMMER_HEAD_MOLD_SHAPE);
    /**
     * The hammer head mold uses the same one-ingot amount and maps the metal through
     * ModItems.hammerHead.
     */
    public static final Block HAMMER_HEAD_MOLD = mold("hammer_head_mold", HAMMER_HEAD_MOLD_SHAPE,
            MoldCast.ofIngots(() -> 1, m -> ModItems.hammerHead(m).map(ItemStack::new)));
    public static final Block RAW_ANVIL_MOLD = rawMold("raw_anvil_mold", ANVIL_MOLD_SHAPE);
    /**
     * The ingot count is read from ForgingData settings each time the supplier is called and falls
     * back to 0 when no settings are present. The result lambda calls anvil(m), which reads
     * ANVILS. Only the last static block fills ANVILS, so a call before it has run would find no
     * anvil.
     */
    public static final Block ANVIL_MOLD = mold("anvil_mold", ANVIL_MOLD_SHAPE,
            MoldCast.ofIngots(() -> ForgingData.settings().map(ForgingSettings::anvilIngots).orElse(0),
                    m -> anvil(m).map(ItemStack::new)));

    /**
     * Light hammer head molds pass their amount to the MoldCast constructor directly instead of
     * through ofIngots.
     */
    public static final Block RAW_LIGHT_HAMMER_HEAD_MOLD = rawMold("raw_light_hammer_head_mold", LIGHT_HAMMER_HEAD_MOLD_SHAPE);
    public static final Block LIGHT_HAMMER_HEAD_MOLD = mold("light_hammer_head_mold", LIGHT_HAMMER_HEAD_MOLD_SHAPE,
            new MoldCast(() -> 72, m -> ModItems.lightHammerHead(m).map(ItemStack::new)));
    /** Sand variants of the casting molds. */
    public static final Block SAND_HAMMER_HEAD_MOLD = sandMold("sand_hammer_head_mold", HAMMER_HEAD_MOLD_SHAPE,
            MoldCast.ofIngots(() -> 1, m -> ModItems.hammerHead(m).map(ItemStack::new), 3, "sand"));
    /**
     * sandMold gives sand colour and sound and passes true as IngotMoldBlock's boolean argument.
     * The cast also takes the arguments 3 and "sand".
     */
    public static final Block SAND_LIGHT_HAMMER_HEAD_MOLD = sandMold("sand_light_hammer_head_mold", LIGHT_HAMMER_HEAD_MOLD_SHAPE,
            new MoldCast(() -> 72, m -> ModItems.lightHammerHead(m).map(ItemStack::new), 3, "sand"));
    /**
     * The sand anvil mold reads the same anvilIngots setting and uses the same anvil lookup as the
     * clay anvil mold.
     */
    public static final Block SAND_ANVIL_MOLD = sandMold("sand_anvil_mold", ANVIL_MOLD_SHAPE,
            MoldCast.ofIngots(() -> ForgingData.settings().map(ForgingSettings::anvilIngots).orElse(0),
                    m -> anvil(m).map(ItemStack::new), 3, "sand"));

    /** Obsidian and purpur ingot molds, kept out of the creative tab. */
    public static final Block OBSIDIAN_INGOT_MOLD = register("obsidian_ingot_mold", p -> new IngotMoldBlock(
            MoldCast.ofIngots(() -> 1, m -> ModItems.metalItem(m, MetalForm.INGOT).map(ItemStack::new), 3, "obsidian"),
            INGOT_MOLD_SHAPE, false, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops()
                    .strength(25.0f, 1200.0f).noOcclusion(), false);
    /**
     * Purpur differs from obsidian in cast tag, colour and a much lower strength of 1.5 against
     * obsidian's 25. Both pass false to register, so each keeps a block item but has no tab entry.
     */
    public static final Block PURPUR_INGOT_MOLD = register("purpur_ingot_mold", p -> new IngotMoldBlock(
            MoldCast.ofIngots(() -> 1, m -> ModItems.metalItem(m, MetalForm.INGOT).map(ItemStack::new), 3, "purpur"),
            INGOT_MOLD_SHAPE, false, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_MAGENTA).requiresCorrectToolForDrops()
                    .strength(1.5f, 6.0f).noOcclusion(), false);
    /**
     * The raw knife mold pairs with the fired knife mold below through the shared
     * KNIFE_MOLD_SHAPE.
     */
    public static final Block RAW_KNIFE_MOLD = rawMold("raw_knife_mold", KNIFE_MOLD_SHAPE);
    /**
     * The knife amount comes from LeatherData settings (knifeMb), or 0 when absent, and goes to
     * the MoldCast constructor without ofIngots. HuntingKnifeItem::blade serves directly as the
     * metal-to-stack function.
     */
    public static final Block KNIFE_MOLD = mold("knife_mold", KNIFE_MOLD_SHAPE,
            new MoldCast(() -> LeatherData.settings().map(LeatherSettings::knifeMb).orElse(0),
                    HuntingKnifeItem::blade));
    /** Sand ingot mold. */
    public static final Block SAND_INGOT_MOLD = register("sand_ingot_mold", p -> new IngotMoldBlock(
            MoldCast.ofIngots(() -> 1, m -> ModItems.metalItem(m, MetalForm.INGOT).map(ItemStack::new), 3),
            INGOT_MOLD_SHAPE, true, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.SAND).strength(0.5f).sound(SoundType.SAND).noOcclusion());
    /** Graphite ingot mold. */
    public static final Block GRAPHITE_INGOT_MOLD = register("graphite_ingot_mold", p -> new IngotMoldBlock(
            MoldCast.ofIngots(() -> 1, m -> ModItems.metalItem(m, MetalForm.INGOT).map(ItemStack::new), 3),
            INGOT_MOLD_SHAPE, false, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).strength(1.5f).sound(SoundType.STONE).noOcclusion());

    /**
     * Refractory bricks copy vanilla bricks but use sand colour, hardness 3 and blast resistance
     * 8.
     */
    public static final Block REFRACTORY_BRICKS = register("refractory_bricks", Block::new,
            BlockBehaviour.Properties.ofLegacyCopy(Blocks.BRICKS).mapColor(MapColor.SAND).strength(3.0f, 8.0f).requiresCorrectToolForDrops());
    /**
     * The blast furnace is the strongest and brightest of the three furnaces, at light 15 while
     * lit.
     */
    public static final Block BLAST_FURNACE = register("blast_furnace", p -> new PrimitiveFurnaceBlock(SmeltingData.BLAST_FURNACE, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(3.5f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE)
                    .lightLevel(s -> s.getValue(PrimitiveFurnaceBlock.LIT) ? 15 : 0));

    /**
     * The tap is a metal block with strength 2 and no occlusion.
     */
    public static final Block TAP = register("tap", TapBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.0f).sound(SoundType.METAL).noOcclusion());
    /**
     * Adamantite ore copies deepslate iron ore and raises blast resistance to 1200, the same value
     * the anvils use.
     */
    public static final Block ADAMANTITE_ORE = register("adamantite_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p),
            BlockBehaviour.Properties.ofLegacyCopy(Blocks.DEEPSLATE_IRON_ORE).strength(8.0f, 1200.0f));
    /**
     * Ignarite ore copies ancient debris with no overrides at all.
     */
    public static final Block IGNARITE_ORE = register("ignarite_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p),
            BlockBehaviour.Properties.ofLegacyCopy(Blocks.ANCIENT_DEBRIS));
    /**
     * Voidite ore copies end stone, raises its strength and requires the correct tool for drops.
     */
    public static final Block VOIDITE_ORE = register("voidite_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p),
            BlockBehaviour.Properties.ofLegacyCopy(Blocks.END_STONE).strength(6.0f, 9.0f).requiresCorrectToolForDrops());

    /** Graphite ore, in stone and deepslate. */
    public static final Block GRAPHITE_ORE = ore("graphite_ore");
    /**
     * The graphite ores use the same ore helpers as the metal ores above.
     */
    public static final Block DEEPSLATE_GRAPHITE_ORE = deepslateOre("deepslate_graphite_ore");

    /** The water wheel and the wooden shaft. */
    public static final Block WATER_WHEEL = register("water_wheel", WaterWheelBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0f).sound(SoundType.WOOD).noOcclusion().ignitedByLava());
    /**
     * The wooden shaft and the iron and steel shafts below all use ShaftBlock. Only material,
     * strength and the tool requirement differ.
     */
    public static final Block SHAFT = register("shaft", ShaftBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.5f).sound(SoundType.WOOD).noOcclusion().ignitedByLava());

    /** Metal shafts. */
    public static final Block IRON_SHAFT = register("iron_shaft", ShaftBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion());
    /**
     * The steel shaft is one step stronger than the iron shaft: strength 4 and blast resistance 8.
     */
    public static final Block STEEL_SHAFT = register("steel_shaft", ShaftBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion());

    /** The copper steam engine. */
    public static final Block STEAM_ENGINE_COPPER = register("steam_engine_copper", SteamEngineBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion());
    /** Steam engine variants in other metals, with the same block properties. */
    public static final Block STEAM_ENGINE_BRONZE = register("steam_engine_bronze", SteamEngineBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion());
    /**
     * Each steam engine variant is a separate registry entry with properties identical to the
     * copper engine. Here only the name differs.
     */
    public static final Block STEAM_ENGINE_IRON = register("steam_engine_iron", SteamEngineBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion());
    public static final Block STEAM_ENGINE_STEEL = register("steam_engine_steel", SteamEngineBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion());
    public static final Block STEAM_ENGINE_ADAMANTITE = register("steam_engine_adamantite", SteamEngineBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion());
    /**
     * The distribution box omits noOcclusion, so it is treated as a full occluding block.
     */
    public static final Block DISTRIBUTION_BOX = register("distribution_box", DistributionBoxBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL));

    /** Transmission blocks: gear, gearbox and clutch. */
    public static final Block GEAR = register("gear", GearBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0f).sound(SoundType.WOOD).noOcclusion());

    /**
     * The gearbox and the clutch below share wooden properties with strength 2.5.
     */
    public static final Block GEARBOX = register("gearbox", GearboxBlock::new,
            BlockBehaviour.Properties.of().noOcclusion().mapColor(MapColor.WOOD).strength(2.5f).sound(SoundType.WOOD));

    public static final Block CLUTCH = register("clutch", ClutchBlock::new,
            BlockBehaviour.Properties.of().noOcclusion().mapColor(MapColor.WOOD).strength(2.5f).sound(SoundType.WOOD));

    /** Powered machines. */
    public static final Block HYDRAULIC_BELLOWS = machine("hydraulic_bellows",
            PoweredBellowsBlockEntity::new, MapColor.WOOD, SoundType.WOOD);
    /**
     * The trip hammer shares AutoForgeBlockEntity with the per-metal power hammers built in the
     * last static block. Because it is not in POWER_HAMMER_METALS, powerHammerMetal returns empty
     * for it.
     */
    public static final Block TRIP_HAMMER = machine("trip_hammer",
            AutoForgeBlockEntity::new, MapColor.WOOD, SoundType.WOOD);
    /**
     * The steam bellows reuses the hydraulic bellows' block entity and differs only in colour and
     * sound.
     */
    public static final Block STEAM_BELLOWS = machine("steam_bellows",
            PoweredBellowsBlockEntity::new, MapColor.METAL, SoundType.COPPER);
    public static final Block WIRE_DRAWER = machine("wire_drawer",
            WireDrawerBlockEntity::new, MapColor.METAL, SoundType.METAL);

    public static final Block STEAM_GRINDER = machine("steam_grinder",
            SteamGrinderBlockEntity::new, MapColor.METAL, SoundType.METAL);
    public static final Block CRUSHER = machine("crusher",
            CrusherBlockEntity::new, MapColor.METAL, SoundType.METAL);
    /**
     * The water pump uses copper sound, like the steam bellows. Every machine shares strength 3,
     * blast resistance 6 and the tool requirement set in machine().
     */
    public static final Block WATER_PUMP = machine("water_pump",
            WaterPumpBlockEntity::new, MapColor.METAL, SoundType.COPPER);

    /** Lava tanks: dark when empty, otherwise glowing brighter as they fill. */
    public static final Block LAVA_TANK_COPPER = register("lava_tank_copper", LavaTankBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion()
                    .lightLevel(s -> s.getValue(LavaTankBlock.FILL) == 0 ? 0
                            : 8 + s.getValue(LavaTankBlock.FILL) / 2));
    /**
     * Each tank's light is 0 at FILL 0. Otherwise it is 8 plus half the fill rounded down, so FILL
     * 1 gives 8 and FILL 6 gives 11.
     */
    public static final Block LAVA_TANK_BRONZE = register("lava_tank_bronze", LavaTankBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion()
                    .lightLevel(s -> s.getValue(LavaTankBlock.FILL) == 0 ? 0
                            : 8 + s.getValue(LavaTankBlock.FILL) / 2));
    public static final Block LAVA_TANK_BRASS = register("lava_tank_brass", LavaTankBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion()
                    .lightLevel(s -> s.getValue(LavaTankBlock.FILL) == 0 ? 0
                            : 8 + s.getValue(LavaTankBlock.FILL) / 2));
    public static final Block LAVA_TANK_IRON = register("lava_tank_iron", LavaTankBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion()
                    .lightLevel(s -> s.getValue(LavaTankBlock.FILL) == 0 ? 0
                            : 8 + s.getValue(LavaTankBlock.FILL) / 2));
    /**
     * The five tank metals match BOILER_METAL_NAMES, and every tank uses the same light formula.
     */
    public static final Block LAVA_TANK_STEEL = register("lava_tank_steel", LavaTankBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion()
                    .lightLevel(s -> s.getValue(LavaTankBlock.FILL) == 0 ? 0
                            : 8 + s.getValue(LavaTankBlock.FILL) / 2));
    /** Lava pipes in three metal grades. */
    public static final Block REFRACTORY_COPPER_PIPE = register("refractory_copper_pipe", LavaPipeBlock::new,
            BlockBehaviour.Properties.of().noOcclusion().mapColor(MapColor.METAL).strength(2.0f).sound(SoundType.METAL));
    /**
     * The three lava pipe grades share LavaPipeBlock and identical properties, so the grade is
     * carried only by the registry name.
     */
    public static final Block IRON_LAVA_PIPE = register("iron_lava_pipe", LavaPipeBlock::new,
            BlockBehaviour.Properties.of().noOcclusion().mapColor(MapColor.METAL).strength(2.0f).sound(SoundType.METAL));
    public static final Block STEEL_LAVA_PIPE = register("steel_lava_pipe", LavaPipeBlock::new,
            BlockBehaviour.Properties.of().noOcclusion().mapColor(MapColor.METAL).strength(2.0f).sound(SoundType.METAL));
    /**
     * The lava pump and cooling fan are machines, built through machine() like the others.
     */
    public static final Block LAVA_PUMP = machine("lava_pump",
            LavaPumpBlockEntity::new, MapColor.METAL, SoundType.METAL);
    public static final Block COOLING_FAN = machine("cooling_fan",
            CoolingFanBlockEntity::new, MapColor.METAL, SoundType.METAL);
    /**
     * The relief valve is a plain Block with no custom behaviour in this class.
     */
    public static final Block RELIEF_VALVE = register("relief_valve", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(2.0f).sound(SoundType.COPPER)
                    .noOcclusion());
    /**
     * SteamPipeBlock receives its material as a string: "copper" here and "orichalcum" for the
     * orichalcum pipe.
     */
    public static final Block COPPER_PIPE = register("copper_pipe", p -> new SteamPipeBlock("copper", p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(1.5f).sound(SoundType.COPPER).noOcclusion());

    /** Water tank and water pipe. */
    public static final Block WATER_TANK = register("water_tank", WaterTankBlock::new,
            BlockBehaviour.Properties.of().noOcclusion().mapColor(MapColor.WOOD).strength(2.0f).sound(SoundType.WOOD).ignitedByLava());
    /**
     * The water pipe is one of the few blocks here with the WARPED_STEM map colour.
     */
    public static final Block WATER_PIPE = register("water_pipe", WaterPipeBlock::new,
            BlockBehaviour.Properties.of().noOcclusion().mapColor(MapColor.WARPED_STEM).strength(1.5f).sound(SoundType.COPPER));

    /** Orichalcum steam pipe. */
    public static final Block ORICHALCUM_PIPE = register("orichalcum_pipe", p -> new SteamPipeBlock("orichalcum", p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(1.5f).sound(SoundType.COPPER).noOcclusion());

    // Ranged-weapon molds: one small mold per arrowhead shape, plus a bullet mold.

    private static final VoxelShape SMALL_MOLD_SHAPE = Block.box(3.0, 0.0, 3.0, 13.0, 3.0, 13.0);

    /** Arrowhead shapes, one small mold each. */
    public static final List<String> ARROWHEADS = List.of("broad", "bodkin", "blunt");

    /**
     * Holds the unfired ranged molds in the same order as RANGED_MOLDS, so index i of one list
     * pairs with index i of the other.
     */
    public static final List<Block> RAW_RANGED_MOLDS = new ArrayList<>();

    /**
     * Holds the fired ranged molds: the broad, bodkin and blunt arrowhead molds, then the bullet
     * mold, four in all. molds() appends this list.
     */
    public static final List<Block> RANGED_MOLDS = new ArrayList<>();

    static {
        // Each pass registers the raw mold before the fired one, so CREATIVE_ORDER alternates raw
        // and fired. The loop variable head is a fresh effectively final variable on each pass,
        // which is what lets the lambda capture it.
        for (String head : ARROWHEADS) {
            RAW_RANGED_MOLDS.add(rawMold("raw_" + head + "_arrowhead_mold", SMALL_MOLD_SHAPE));
            // CastRanged.arrowheads receives the metal and the shape name, for example "bodkin"
            // for bodkin_arrowhead_mold.
            RANGED_MOLDS.add(mold(head + "_arrowhead_mold", SMALL_MOLD_SHAPE,
                    MoldCast.ofIngots(() -> 1, m -> CastRanged.arrowheads(m, head))));
        }
        // The bullet molds are added after the loop, so they stay last in both lists.
        RAW_RANGED_MOLDS.add(rawMold("raw_bullet_mold", SMALL_MOLD_SHAPE));
        // The bullet cast passes CastRanged::bullets straight through as its metal-to-result
        // function.
        RANGED_MOLDS.add(mold("bullet_mold", SMALL_MOLD_SHAPE,
                MoldCast.ofIngots(() -> 1, CastRanged::bullets)));
    }

    /**
     * The cutting wheel is wooden and uses CuttingWheelBlock.
     */
    public static final Block CUTTING_WHEEL = register("cutting_wheel",
            CuttingWheelBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0f).sound(SoundType.WOOD).noOcclusion());

    // Gem ores, in stone and deepslate, plus the nether ruby ore.
    static {
        // The gem ores get no fields. Four gems, each in stone and deepslate, make eight blocks,
        // reachable only through the registry and CREATIVE_ORDER.
        for (String gem : List.of("topaz", "onyx", "ruby", "sapphire")) {
            ore(gem + "_ore");
            deepslateOre("deepslate_" + gem + "_ore");
        }
        // Nether ruby ore copies nether quartz ore instead of going through ore().
        register("nether_ruby_ore", p -> new DropExperienceBlock(ConstantInt.of(0), p),
                BlockBehaviour.Properties.ofLegacyCopy(Blocks.NETHER_QUARTZ_ORE));
    }

    /**
     * Setting the BASS instrument changes the sound of a note block placed on this table.
     */
    public static final Block DRAWING_TABLE = register("drawing_table", DrawingTableBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).instrument(NoteBlockInstrument.BASS)
                    .strength(2.5f).sound(SoundType.WOOD).noOcclusion().ignitedByLava());

    /**
     * LAVA is checked before LIT, so a forge with lava glows at 15 whether or not LIT is also set.
     */
    public static final Block COAL_FORGE = register("coal_forge", CoalForgeBlock::new,
            BlockBehaviour.Properties.of().noOcclusion().mapColor(MapColor.STONE).strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE)
                    // Brightest with lava, dimmer when only lit.
                    .lightLevel(s -> s.getValue(CoalForgeBlock.LAVA) ? 15
                            : s.getValue(CoalForgeBlock.LIT) ? 13 : 0));

    /**
     * Light is LEVEL times 3, so LEVEL 2 gives 6.
     */
    public static final Block STONE_BASIN = register("stone_basin", BasinBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(2.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE).noOcclusion()
                    // Glow scales with the basin's level.
                    .lightLevel(s -> s.getValue(BasinBlock.LEVEL) * 3));
    /**
     * The iron grate is a plain Block with iron sound and strength 5.
     */
    public static final Block IRON_GRATE = register("iron_grate", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.IRON).noOcclusion());

    /** Leatherworking stations: fleshing rack, tanning tub and evaporating pot. */
    public static final Block FLESHING_RACK = register("fleshing_rack",
            FleshingRackBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0f).sound(SoundType.WOOD).noOcclusion().ignitedByLava());
    /**
     * The tanning tub is wooden like the fleshing rack but is not marked ignitedByLava.
     */
    public static final Block TANNING_TUB = register("tanning_tub",
            TanningTubBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0f).sound(SoundType.WOOD).noOcclusion());
    /**
     * The evaporating pot uses terracotta colour and decorated-pot sound, like the fired molds.
     */
    public static final Block EVAPORATING_POT = register("evaporating_pot",
            EvaporatingPotBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.TERRACOTTA_ORANGE).strength(0.8f).sound(SoundType.DECORATED_POT).noOcclusion());

    /** The satchel: block only, unbreakable, no loot table, not pushable. */
    public static final Block SATCHEL = registerBlockOnly("satchel",
            SatchelBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BROWN).strength(-1.0f, 3_600_000.0f)
                    .sound(SoundType.WOOL).noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));

    /**
     * The grinding wheel has sand colour but wooden sound.
     */
    public static final Block GRINDING_WHEEL = register("grinding_wheel",
            GrindingWheelBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.SAND).strength(2.0f).sound(SoundType.WOOD).noOcclusion());

    /** A layered cauldron holding oil, registered without an item. */
    public static final Block OIL_CAULDRON = registerBlockOnly("oil_cauldron",
            p -> new LayeredCauldronBlock(Biome.Precipitation.NONE,
                    new CauldronInteraction.Dispatcher(), p),
            BlockBehaviour.Properties.ofLegacyCopy(Blocks.CAULDRON));

    /** The copper cauldron and its filled water form. */
    public static final Block COPPER_CAULDRON = register("copper_cauldron",
            CopperCauldronBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(2.0f, 4.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.COPPER).noOcclusion());
    /**
     * This block is registered without an item. Its cauldron interactions come from a fresh
     * Dispatcher to which nothing is added here, and Precipitation.NONE means weather never fills
     * it.
     */
    public static final Block COPPER_WATER_CAULDRON = registerBlockOnly("copper_water_cauldron",
            p -> new LayeredCauldronBlock(Biome.Precipitation.NONE,
                    new CauldronInteraction.Dispatcher(), p) {
                // This override does not call super, so the code below alone decides what happens
                // to an entity inside the cauldron.
                @Override
                protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                                            InsideBlockEffectApplier effects, boolean precise) {
                    // A burning entity puts its fire out in the water, and the last level leaves
                    // the copper cauldron, not a vanilla one.
                    if (level instanceof ServerLevel server && entity.isOnFire() && entity.mayInteract(server, pos)) {
                        // The level drops only on the server, and only for a burning entity that
                        // is allowed to interact at pos. On clients, and for entities that are not
                        // burning, the level stays unchanged.
                        CopperCauldrons.lowerFillLevel(state, level, pos);
                    }
                    // The extinguish effect is applied on every call, on both sides and for any
                    // entity, whether or not the level dropped.
                    effects.apply(InsideBlockEffectType.EXTINGUISH);
                }
            },
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(2.0f, 4.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.COPPER).noOcclusion());

    static {
        // Five power hammers are built here; iron_power_hammer, for example, maps to
        // Blacksmithcraft.id("iron"). The map key is the block returned by machine().
        for (String metal : POWER_HAMMER_METAL_NAMES) {
            POWER_HAMMER_METALS.put(
                    machine(metal + "_power_hammer",
                            AutoForgeBlockEntity::new,
                            MapColor.METAL, SoundType.ANVIL),
                    Blacksmithcraft.id(metal));
        }
        // Each metal yields four machines, so five metals register twenty blocks, grouped in
        // MACHINE_VARIANTS by kind rather than by metal.
        for (String metal : MACHINE_METAL_NAMES) {
            machineVariant("bellows", metal + "_bellows",
                    PoweredBellowsBlockEntity::new, SoundType.COPPER);
            machineVariant("wire_drawer", metal + "_wire_drawer",
                    WireDrawerBlockEntity::new, SoundType.METAL);
            machineVariant("grinder", metal + "_grinder",
                    SteamGrinderBlockEntity::new, SoundType.METAL);
            machineVariant("crusher", metal + "_crusher",
                    CrusherBlockEntity::new, SoundType.METAL);
        }
        // Boilers use copper sound and map back to their metal identifier, like the hammers.
        for (String metal : BOILER_METAL_NAMES) {
            BOILER_METALS.put(
                    machine(metal + "_boiler",
                            BoilerBlockEntity::new, MapColor.METAL, SoundType.COPPER),
                    Blacksmithcraft.id(metal));
        }
        // One anvil is built per tool metal and stored by name in ANVILS. id is a local in each
        // pass, so each SmithingAnvilBlock captures its own metal.
        for (String metal : BuiltinMetals.TOOL_METALS) {
            Identifier id = Blacksmithcraft.id(metal);
            // PushReaction.BLOCK stops pistons from moving an anvil.
            ANVILS.put(metal, register(metal + "_anvil", p -> new SmithingAnvilBlock(id, p),
                    BlockBehaviour.Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops()
                            .strength(5.0f, 1200.0f).sound(SoundType.ANVIL).pushReaction(PushReaction.BLOCK)));
        }
    }

    /**
     * The constructor is private, so the class is used only through its static members.
     */
    private ModBlocks() {
    }

    /** Force class initialization at startup. */
    public static void register() {
    }

    /** The smithing anvil for a tool metal, if the metal is in this mod's namespace. */
    public static Optional<Block> anvil(Identifier metal) {
        // For example, blacksmithcraft:iron looks up "iron". An identifier in any other namespace,
        // or a path that is not a tool metal, yields empty.
        return metal.getNamespace().equals("blacksmithcraft") ? Optional.ofNullable(ANVILS.get(metal.getPath()))
                : Optional.empty();
    }

    /** Every anvil block, for models and tags. */
    public static List<Block> anvils() {
        // Returns an unmodifiable snapshot in HashMap order, not registration order.
        return List.copyOf(ANVILS.values());
    }

    /** Every fired cast mold, including the ranged-weapon molds. */
    public static List<Block> molds() {
        // Copies twelve named fired molds, in a fixed order, into a mutable ArrayList so the
        // ranged molds can be appended. Raw molds are not included.
        List<Block> molds = new ArrayList<>(List.of(INGOT_MOLD, HAMMER_HEAD_MOLD, ANVIL_MOLD, KNIFE_MOLD,
                SAND_INGOT_MOLD, GRAPHITE_INGOT_MOLD, LIGHT_HAMMER_HEAD_MOLD, SAND_HAMMER_HEAD_MOLD,
                SAND_LIGHT_HAMMER_HEAD_MOLD, SAND_ANVIL_MOLD, OBSIDIAN_INGOT_MOLD, PURPUR_INGOT_MOLD));
        // Adding the four ranged molds makes sixteen in total. Each call builds a new list, so
        // callers may change it freely.
        molds.addAll(RANGED_MOLDS);
        return molds;
    }

    /** The metal of a power hammer block. */
    public static Optional<Identifier> powerHammerMetal(Block block) {
        // Returns empty for any block not built by the power hammer loop.
        return Optional.ofNullable(POWER_HAMMER_METALS.get(block));
    }

    /** The metal of a boiler block. */
    public static Optional<Identifier> boilerMetal(Block block) {
        // Returns empty for any block not built by the boiler loop, including the lava tanks that
        // share the boiler metals.
        return Optional.ofNullable(BOILER_METALS.get(block));
    }

    /** Every power hammer block, for models and tags. */
    public static List<Block> powerHammers() {
        // Returns an unmodifiable snapshot of the hammer blocks, in no fixed order.
        return List.copyOf(POWER_HAMMER_METALS.keySet());
    }

    /** Per-metal variants of a kind ("bellows", "wire_drawer", "grinder", "crusher"). */
    public static Block[] machineVariants(String kind) {
        // An unknown kind gives an empty array, not null, and each call returns a fresh array. For
        // example, "crusher" gives five blocks, from bronze_crusher to adamantite_crusher.
        return MACHINE_VARIANTS.getOrDefault(kind, List.of()).toArray(Block[]::new);
    }

    /**
     * Registers one per-metal machine under its own name and files it under the shared kind.
     */
    private static void machineVariant(String kind, String name,
                                       BiFunction<BlockPos, BlockState, BlockEntity> factory, SoundType sound) {
        // computeIfAbsent creates the kind's list on first use, and later metals append to it.
        // Colour is always METAL here; only the sound varies.
        MACHINE_VARIANTS.computeIfAbsent(kind, k -> new ArrayList<>()).add(machine(name, factory, MapColor.METAL, sound));
    }

    /** Every boiler block, for models and tags. */
    public static List<Block> boilers() {
        // Returns an unmodifiable snapshot of the boiler blocks, in no fixed order.
        return List.copyOf(BOILER_METALS.keySet());
    }

    /**
     * Every machine is a MachineBlock; the block entity factory passed in is what tells them
     * apart. Strength 3, blast resistance 6, the tool requirement and noOcclusion are common to
     * all.
     */
    private static Block machine(String name, BiFunction<BlockPos, BlockState, BlockEntity> factory,
                                 MapColor color, SoundType sound) {
        return register(name, p -> new MachineBlock(factory, p),
                BlockBehaviour.Properties.of().mapColor(color).strength(3.0f, 6.0f)
                        .requiresCorrectToolForDrops().sound(sound).noOcclusion());
    }

    private static Block rawMold(String name, VoxelShape shape) {
        // Raw molds are weak clay blocks with gravel sound, and none of them receives a cast.
        return register(name, p -> new RawMoldBlock(shape, p),
                BlockBehaviour.Properties.of().mapColor(MapColor.CLAY).strength(0.3f).sound(SoundType.GRAVEL).noOcclusion());
    }

    private static Block mold(String name, VoxelShape shape, MoldCast cast) {
        // Fired molds use the three-argument IngotMoldBlock constructor. The sand, graphite,
        // obsidian and purpur molds pass an extra boolean instead.
        return register(name, p -> new IngotMoldBlock(cast, shape, p),
                BlockBehaviour.Properties.of().mapColor(MapColor.TERRACOTTA_ORANGE).strength(0.8f)
                        .sound(SoundType.DECORATED_POT).noOcclusion());
    }

    private static Block ore(String name) {
        // Returns the block so callers can keep a field; the gem loop ignores the result.
        return register(name, p -> new DropExperienceBlock(ConstantInt.of(0), p),
                BlockBehaviour.Properties.ofLegacyCopy(Blocks.IRON_ORE));
    }

    private static Block deepslateOre(String name) {
        // This is the deepslate counterpart to ore(), and also drops no experience.
        return register(name, p -> new DropExperienceBlock(ConstantInt.of(0), p),
                BlockBehaviour.Properties.ofLegacyCopy(Blocks.DEEPSLATE_IRON_ORE));
    }

    // Registers a block with no block item and no creative-tab entry.
    private static Block registerBlockOnly(String name,
                                           Function<BlockBehaviour.Properties, Block> factory,
                                           BlockBehaviour.Properties properties) {
        // setId runs before factory.apply, so the block is constructed with its key already on its
        // properties.
        ResourceKey<Block> id = ResourceKey.create(Registries.BLOCK, Blacksmithcraft.id(name));
        // No item is created and CREATIVE_ORDER is not touched, so Item.BY_BLOCK has no entry for
        // this block.
        return Registry.register(BuiltInRegistries.BLOCK, id, factory.apply(properties.setId(id)));
    }

    /** A cast mold made of sand. */
    private static Block sandMold(String name, VoxelShape shape, MoldCast cast) {
        // The boolean passed to IngotMoldBlock is true here, as it is for the sand ingot mold.
        return register(name, p -> new IngotMoldBlock(cast, shape, true, p),
                BlockBehaviour.Properties.of().mapColor(MapColor.SAND).strength(0.5f).sound(SoundType.SAND).noOcclusion());
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
                                  BlockBehaviour.Properties properties, boolean creativeTab) {
        // Registering normally first means the block item exists even for blocks hidden from the
        // tab.
        Block block = register(name, factory, properties);
        if (!creativeTab) {
            // Removes the entry just appended by the three-argument register, leaving every
            // earlier block in the tab unchanged.
            CREATIVE_ORDER.remove(block);
        }
        return block;
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
                                  BlockBehaviour.Properties properties) {
        // The block and item keys share Blacksmithcraft.id(name), so a block and its item have the
        // same identifier in different registries, and each name can be used only once.
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, Blacksmithcraft.id(name));
        // As in registerBlockOnly, the key is set on the properties before the factory builds the
        // block.
        Block block = Registry.register(BuiltInRegistries.BLOCK, blockKey, factory.apply(properties.setId(blockKey)));
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, Blacksmithcraft.id(name));
        // useBlockDescriptionPrefix makes the item use the block's translation key instead of an
        // item-specific one.
        BlockItem item = new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix());
        // Records the link from block to item in Item.BY_BLOCK, so vanilla lookups from a block to
        // its item find this BlockItem.
        item.registerBlocks(Item.BY_BLOCK, item);
        Registry.register(BuiltInRegistries.ITEM, itemKey, item);
        // The block is appended only after both registrations succeed, so CREATIVE_ORDER follows
        // the order in which the fields and static blocks run.
        CREATIVE_ORDER.add(block);
        return block;
    }
}

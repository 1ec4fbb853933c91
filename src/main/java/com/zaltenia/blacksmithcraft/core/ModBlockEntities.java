/*
 * Creates and registers every block entity type the mod uses, and connects some of them to
 * Fabric's fluid transfer lookup. Each static field is set in declaration order when the class
 * first initializes: it builds a type from an entity factory and its valid blocks, then registers
 * it under the mod's id for the given name. The public no-arg register() is a static method, so
 * calling it also forces that initialization, and the types exist before the fluid lookups are
 * attached to them. The ModBlocks fields and helper results are read during that initialization,
 * so they must already hold their blocks.
 */
package com.zaltenia.blacksmithcraft.core;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.forge.CoalForgeBlockEntity;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlockEntity;
import com.zaltenia.blacksmithcraft.leather.EvaporatingPotBlockEntity;
import com.zaltenia.blacksmithcraft.leather.TanningTubBlockEntity;
import com.zaltenia.blacksmithcraft.player.SatchelBlockEntity;
import com.zaltenia.blacksmithcraft.secret.BasinBlockEntity;
import com.zaltenia.blacksmithcraft.smelting.BellowsBlockEntity;
import com.zaltenia.blacksmithcraft.smelting.CharcoalPileBlockEntity;
import com.zaltenia.blacksmithcraft.smelting.CokeOvenBlockEntity;
import com.zaltenia.blacksmithcraft.smelting.IngotMoldBlockEntity;
import com.zaltenia.blacksmithcraft.smelting.PitKilnBlockEntity;
import com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceBlockEntity;
import com.zaltenia.blacksmithcraft.smelting.SeedPressBlockEntity;
import com.zaltenia.blacksmithcraft.steam.AutoForgeBlockEntity;
import com.zaltenia.blacksmithcraft.steam.BoilerBlockEntity;
import com.zaltenia.blacksmithcraft.steam.CoolingFanBlockEntity;
import com.zaltenia.blacksmithcraft.steam.CrusherBlockEntity;
import com.zaltenia.blacksmithcraft.steam.LavaPipeBlockEntity;
import com.zaltenia.blacksmithcraft.steam.LavaPumpBlockEntity;
import com.zaltenia.blacksmithcraft.steam.LavaTankBlockEntity;
import com.zaltenia.blacksmithcraft.steam.PoweredBellowsBlockEntity;
import com.zaltenia.blacksmithcraft.steam.ShaftBlockEntity;
import com.zaltenia.blacksmithcraft.steam.SteamBlockEntity;
import com.zaltenia.blacksmithcraft.steam.SteamEngineBlockEntity;
import com.zaltenia.blacksmithcraft.steam.SteamGrinderBlockEntity;
import com.zaltenia.blacksmithcraft.steam.SteamPipeBlockEntity;
import com.zaltenia.blacksmithcraft.steam.WaterPipeBlockEntity;
import com.zaltenia.blacksmithcraft.steam.WaterPumpBlockEntity;
import com.zaltenia.blacksmithcraft.steam.WaterTankBlockEntity;
import com.zaltenia.blacksmithcraft.steam.WaterWheelBlockEntity;
import com.zaltenia.blacksmithcraft.steam.WireDrawerBlockEntity;

import java.util.stream.Stream;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Holds the block entity types as constants; the string names become registry ids, so changing a
 * name changes the id that saved blocks refer to.
 */
public final class ModBlockEntities {

    /**
     * One type serves three furnace blocks, so any of them creates a PrimitiveFurnaceBlockEntity
     * and shares its fluid storage registration below.
     */
    public static final BlockEntityType<PrimitiveFurnaceBlockEntity> PRIMITIVE_FURNACE = register(
            "primitive_furnace",
            FabricBlockEntityTypeBuilder.create(PrimitiveFurnaceBlockEntity::new,
                    ModBlocks.PRIMITIVE_FURNACE, ModBlocks.FOUNDRY_FURNACE, ModBlocks.BLAST_FURNACE)
    );

    /**
     * The valid block set comes from whatever ModBlocks.molds() holds when this field initializes;
     * molds added to it later are not covered by this type.
     */
    public static final BlockEntityType<IngotMoldBlockEntity> INGOT_MOLD = register(
            "ingot_mold",
            FabricBlockEntityTypeBuilder.create(IngotMoldBlockEntity::new, ModBlocks.molds().toArray(Block[]::new))
    );

    /**
     * The id is "stone_basin" while the field is named BASIN, so look it up by the string, not by
     * the field name.
     */
    public static final BlockEntityType<BasinBlockEntity> BASIN = register(
            "stone_basin",
            FabricBlockEntityTypeBuilder.create(BasinBlockEntity::new, ModBlocks.STONE_BASIN)
    );

    public static final BlockEntityType<CharcoalPileBlockEntity> CHARCOAL_PILE = register(
            "charcoal_pile",
            FabricBlockEntityTypeBuilder.create(CharcoalPileBlockEntity::new, ModBlocks.CHARCOAL_PILE)
    );

    public static final BlockEntityType<CokeOvenBlockEntity> COKE_OVEN = register(
            "coke_oven",
            FabricBlockEntityTypeBuilder.create(CokeOvenBlockEntity::new, ModBlocks.COKE_OVEN)
    );

    public static final BlockEntityType<SeedPressBlockEntity> SEED_PRESS = register(
            "seed_press",
            FabricBlockEntityTypeBuilder.create(SeedPressBlockEntity::new, ModBlocks.SEED_PRESS)
    );

    public static final BlockEntityType<PitKilnBlockEntity> PIT_KILN = register(
            "pit_kiln",
            FabricBlockEntityTypeBuilder.create(PitKilnBlockEntity::new, ModBlocks.PIT_KILN)
    );

    public static final BlockEntityType<CoalForgeBlockEntity> COAL_FORGE = register(
            "coal_forge",
            FabricBlockEntityTypeBuilder.create(CoalForgeBlockEntity::new, ModBlocks.COAL_FORGE)
    );

    /**
     * Every block in ModBlocks.anvils() shares one type, copied into an array at initialization as
     * with the molds.
     */
    public static final BlockEntityType<SmithingAnvilBlockEntity> SMITHING_ANVIL = register(
            "smithing_anvil",
            FabricBlockEntityTypeBuilder.create(SmithingAnvilBlockEntity::new, ModBlocks.anvils().toArray(Block[]::new))
    );

    public static final BlockEntityType<TanningTubBlockEntity> TANNING_TUB = register(
            "tanning_tub",
            FabricBlockEntityTypeBuilder.create(TanningTubBlockEntity::new, ModBlocks.TANNING_TUB)
    );

    public static final BlockEntityType<EvaporatingPotBlockEntity> EVAPORATING_POT = register(
            "evaporating_pot",
            FabricBlockEntityTypeBuilder.create(EvaporatingPotBlockEntity::new, ModBlocks.EVAPORATING_POT)
    );

    public static final BlockEntityType<SatchelBlockEntity> SATCHEL = register(
            "satchel",
            FabricBlockEntityTypeBuilder.create(SatchelBlockEntity::new, ModBlocks.SATCHEL)
    );

    /**
     * The trip hammer comes first, followed by every block in powerHammers(), all built as
     * AutoForgeBlockEntity.
     */
    public static final BlockEntityType<AutoForgeBlockEntity> AUTO_FORGE = register(
            "auto_forge",
            FabricBlockEntityTypeBuilder.create(AutoForgeBlockEntity::new,
                    Stream.concat(Stream.of(ModBlocks.TRIP_HAMMER), ModBlocks.powerHammers().stream())
                            .toArray(Block[]::new))
    );

    /**
     * The two named bellows blocks are joined with what machineVariants("bellows") yields into one
     * array of valid blocks.
     */
    public static final BlockEntityType<PoweredBellowsBlockEntity> POWERED_BELLOWS = register(
            "powered_bellows",
            FabricBlockEntityTypeBuilder.create(PoweredBellowsBlockEntity::new, Stream.concat(
                            Stream.of(ModBlocks.HYDRAULIC_BELLOWS, ModBlocks.STEAM_BELLOWS),
                            Stream.of(ModBlocks.machineVariants("bellows")))
                    .toArray(Block[]::new))
    );

    public static final BlockEntityType<WaterWheelBlockEntity> WATER_WHEEL = register(
            "water_wheel",
            FabricBlockEntityTypeBuilder.create(WaterWheelBlockEntity::new, ModBlocks.WATER_WHEEL)
    );

    /**
     * Five engine tiers share one type; the steam tank lookup at the end of register() covers all
     * of them.
     */
    public static final BlockEntityType<SteamEngineBlockEntity> STEAM_ENGINE = register(
            "steam_engine",
            FabricBlockEntityTypeBuilder.create(SteamEngineBlockEntity::new, ModBlocks.STEAM_ENGINE_COPPER,
                    ModBlocks.STEAM_ENGINE_BRONZE, ModBlocks.STEAM_ENGINE_IRON,
                    ModBlocks.STEAM_ENGINE_STEEL, ModBlocks.STEAM_ENGINE_ADAMANTITE)
    );

    /**
     * Five tank tiers share one type and therefore one lavaTank() lookup.
     */
    public static final BlockEntityType<LavaTankBlockEntity> LAVA_TANK = register(
            "lava_tank",
            FabricBlockEntityTypeBuilder.create(LavaTankBlockEntity::new, ModBlocks.LAVA_TANK_COPPER,
                    ModBlocks.LAVA_TANK_BRONZE, ModBlocks.LAVA_TANK_BRASS, ModBlocks.LAVA_TANK_IRON,
                    ModBlocks.LAVA_TANK_STEEL)
    );

    /**
     * Three pipe blocks share one type; each exposes lavaTank() on every side.
     */
    public static final BlockEntityType<LavaPipeBlockEntity> LAVA_PIPE = register(
            "lava_pipe",
            FabricBlockEntityTypeBuilder.create(LavaPipeBlockEntity::new, ModBlocks.REFRACTORY_COPPER_PIPE,
                    ModBlocks.IRON_LAVA_PIPE, ModBlocks.STEEL_LAVA_PIPE)
    );

    public static final BlockEntityType<LavaPumpBlockEntity> LAVA_PUMP = register(
            "lava_pump",
            FabricBlockEntityTypeBuilder.create(LavaPumpBlockEntity::new, ModBlocks.LAVA_PUMP)
    );

    /**
     * The factory reads ModBlockEntities.DISTRIBUTOR only when an entity is created, after this
     * field is assigned; reading it directly during initialization would give null.
     */
    public static final BlockEntityType<ShaftBlockEntity> DISTRIBUTOR = register(
            "distribution_box",
            FabricBlockEntityTypeBuilder.create((pos, state) ->
                    new ShaftBlockEntity(ModBlockEntities.DISTRIBUTOR, pos, state), ModBlocks.DISTRIBUTION_BOX)
    );

    /**
     * Same deferred self-reference as DISTRIBUTOR, so GEAR entities report the GEAR type even
     * though they share the ShaftBlockEntity class.
     */
    public static final BlockEntityType<ShaftBlockEntity> GEAR = register(
            "gear",
            FabricBlockEntityTypeBuilder.create((pos, state) ->
                    new ShaftBlockEntity(ModBlockEntities.GEAR, pos, state), ModBlocks.GEAR)
    );

    /**
     * Uses a plain constructor reference, unlike DISTRIBUTOR and GEAR, which pass their own type
     * into ShaftBlockEntity explicitly.
     */
    public static final BlockEntityType<ShaftBlockEntity> SHAFT = register(
            "shaft",
            FabricBlockEntityTypeBuilder.create(ShaftBlockEntity::new,
                    ModBlocks.SHAFT, ModBlocks.IRON_SHAFT, ModBlocks.STEEL_SHAFT)
    );

    public static final BlockEntityType<BellowsBlockEntity> BELLOWS = register(
            "bellows",
            FabricBlockEntityTypeBuilder.create(BellowsBlockEntity::new, ModBlocks.BELLOWS)
    );

    /**
     * The array of valid blocks is every block in ModBlocks.boilers() at the time this field
     * initializes.
     */
    public static final BlockEntityType<BoilerBlockEntity> BOILER = register(
            "boiler",
            FabricBlockEntityTypeBuilder.create(BoilerBlockEntity::new, ModBlocks.boilers().toArray(Block[]::new))
    );

    /**
     * Two pipe materials share one type and the steamTank() lookup below.
     */
    public static final BlockEntityType<SteamPipeBlockEntity> STEAM_PIPE = register(
            "steam_pipe",
            FabricBlockEntityTypeBuilder.create(SteamPipeBlockEntity::new,
                    ModBlocks.COPPER_PIPE, ModBlocks.ORICHALCUM_PIPE)
    );

    public static final BlockEntityType<WaterTankBlockEntity> WATER_TANK = register(
            "water_tank",
            FabricBlockEntityTypeBuilder.create(WaterTankBlockEntity::new, ModBlocks.WATER_TANK)
    );

    public static final BlockEntityType<WaterPipeBlockEntity> WATER_PIPE = register(
            "water_pipe",
            FabricBlockEntityTypeBuilder.create(WaterPipeBlockEntity::new, ModBlocks.WATER_PIPE)
    );

    /**
     * The base wire drawer is joined with the variants for "wire_drawer"; the grinder and crusher
     * fields follow the same pattern with their own keys.
     */
    public static final BlockEntityType<WireDrawerBlockEntity> WIRE_DRAWER = register(
            "wire_drawer",
            FabricBlockEntityTypeBuilder.create(WireDrawerBlockEntity::new,
                    Stream.concat(Stream.of(ModBlocks.WIRE_DRAWER),
                                    Stream.of(ModBlocks.machineVariants("wire_drawer")))
                            .toArray(Block[]::new))
    );

    public static final BlockEntityType<SteamGrinderBlockEntity> STEAM_GRINDER = register(
            "steam_grinder",
            FabricBlockEntityTypeBuilder.create(SteamGrinderBlockEntity::new,
                    Stream.concat(Stream.of(ModBlocks.STEAM_GRINDER),
                                    Stream.of(ModBlocks.machineVariants("grinder")))
                            .toArray(Block[]::new))
    );

    public static final BlockEntityType<CrusherBlockEntity> CRUSHER = register(
            "crusher",
            FabricBlockEntityTypeBuilder.create(CrusherBlockEntity::new,
                    Stream.concat(Stream.of(ModBlocks.CRUSHER),
                                    Stream.of(ModBlocks.machineVariants("crusher")))
                            .toArray(Block[]::new))
    );

    /**
     * The pump is also in the steam group at the end of register(), so its storage depends on
     * usesSteam().
     */
    public static final BlockEntityType<WaterPumpBlockEntity> WATER_PUMP = register(
            "water_pump",
            FabricBlockEntityTypeBuilder.create(WaterPumpBlockEntity::new, ModBlocks.WATER_PUMP)
    );

    public static final BlockEntityType<CoolingFanBlockEntity> COOLING_FAN = register(
            "cooling_fan",
            FabricBlockEntityTypeBuilder.create(CoolingFanBlockEntity::new, ModBlocks.COOLING_FAN)
    );

    /**
     * Private so the holder is never instantiated; only the static members are used.
     */
    private ModBlockEntities() {
    }

    /** Registers the fluid storage lookups for the block entities. */
    public static void register() {
        // IngotMoldBlockEntity::storage receives the queried side itself, while every other lookup
        // here ignores the side and exposes one storage on all faces.
        FluidStorage.SIDED.registerForBlockEntity(IngotMoldBlockEntity::storage, INGOT_MOLD);
        // All three furnace blocks of PRIMITIVE_FURNACE get this storage, because the lookup is
        // registered per type, not per block.
        FluidStorage.SIDED.registerForBlockEntity((furnace, side) -> furnace.fluidStorage(), PRIMITIVE_FURNACE);
        // The basin exposes its tank on every side.
        FluidStorage.SIDED.registerForBlockEntity((basin, side) -> basin.tank(), BASIN);
        // Boilers hand out fluidStorage() for any side, so pipes and pumps on any face reach the
        // same storage.
        FluidStorage.SIDED.registerForBlockEntity((boiler, side) -> boiler.fluidStorage(), BOILER);
        // Steam pipes expose their steam tank, so the transfer API can move steam into and out of
        // them.
        FluidStorage.SIDED.registerForBlockEntity((pipe, side) -> pipe.steamTank(), STEAM_PIPE);
        // Water tanks and water pipes below both expose a water tank, so pipes can fill tanks and
        // draw from them.
        FluidStorage.SIDED.registerForBlockEntity((tank, side) -> tank.waterTank(), WATER_TANK);
        FluidStorage.SIDED.registerForBlockEntity((pipe, side) -> pipe.waterTank(), WATER_PIPE);
        // Lava tanks and the lava pipes two lines down share this pattern and expose lavaTank().
        FluidStorage.SIDED.registerForBlockEntity((tank, side) -> tank.lavaTank(), LAVA_TANK);
        // The grinder's storage is registered here only; it is not in the steam group below, which
        // would otherwise add a second provider for its type.
        FluidStorage.SIDED.registerForBlockEntity((grinder, side) -> grinder.fluidStorage(), STEAM_GRINDER);
        // In the grouped steam registration that follows, any entity that is not a
        // SteamBlockEntity, or is one whose usesSteam() is false, yields null, which the lookup
        // reports as no storage.
        FluidStorage.SIDED.registerForBlockEntity((pipe, side) -> pipe.lavaTank(), LAVA_PIPE);
        // Steam machines expose their steam tank only while they use steam.
        FluidStorage.SIDED.registerForBlockEntities(
                (machine, side) -> machine instanceof SteamBlockEntity steamMachine
                        && steamMachine.usesSteam() ? steamMachine.steamTank() : null,
                AUTO_FORGE, POWERED_BELLOWS, WIRE_DRAWER, CRUSHER, WATER_PUMP, COOLING_FAN,
                STEAM_ENGINE);
    }

    /**
     * Builds the type and registers it under Blacksmithcraft.id(name) in the block entity type
     * registry; called once by each field initializer above.
     */
    private static <T extends BlockEntity> BlockEntityType<T> register(
            String name, FabricBlockEntityTypeBuilder<T> builder) {
        // Returns the value that the registry stores, so each field holds the registered instance.
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
                Blacksmithcraft.id(name), builder.build());
    }
}

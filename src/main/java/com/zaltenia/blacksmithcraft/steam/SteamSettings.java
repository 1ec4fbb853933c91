/*
 * Holds the numeric tuning for the steam machinery as a tree of immutable records. Each record has
 * a Mojang Codec that maps its components to snake_case keys and checks value ranges while
 * decoding. SteamSettings.CODEC nests the per-section codecs, so decoding one settings object
 * validates every section in a single pass. It yields an error if a required key is missing or a
 * value is out of range. Seven sections are required, while water, operations, engines, lava and
 * machine_tiers fall back to their DEFAULT constants when absent. Engines is the only record with
 * lookup methods, and they check a per-engine override before using the shared value.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.forge.Quality;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** The steam from the boiler drives everything else — the tuning is data. */
public record SteamSettings(
        WaterWheel waterWheel,
        Bellows bellows,
        TripHammer tripHammer,
        PowerHammer powerHammer,
        Boiler boiler,
        Pipe pipe,
        Machines machines,
        Water water,
        Operations operations,
        Engines engines,
        Lava lava,
        MachineTier.Tiers tiers) {

    /**
     * Keys read with fieldOf must be present, and the five optionalFieldOf keys take a DEFAULT
     * constant when absent. The order inside group must match the record's components, because
     * apply passes the decoded values to SteamSettings::new by position. The tiers component is
     * read from the key machine_tiers, not tiers. RecordCodecBuilder.group takes at most 16
     * fields; this uses 12.
     */
    public static final Codec<SteamSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            WaterWheel.CODEC.fieldOf("water_wheel").forGetter(SteamSettings::waterWheel),
            Bellows.CODEC.fieldOf("bellows").forGetter(SteamSettings::bellows),
            TripHammer.CODEC.fieldOf("trip_hammer").forGetter(SteamSettings::tripHammer),
            PowerHammer.CODEC.fieldOf("power_hammer").forGetter(SteamSettings::powerHammer),
            Boiler.CODEC.fieldOf("boiler").forGetter(SteamSettings::boiler),
            Pipe.CODEC.fieldOf("pipe").forGetter(SteamSettings::pipe),
            Machines.CODEC.fieldOf("machines").forGetter(SteamSettings::machines),
            Water.CODEC.optionalFieldOf("water", Water.DEFAULT).forGetter(SteamSettings::water),
            Operations.CODEC.optionalFieldOf("operations", Operations.DEFAULT)
                    .forGetter(SteamSettings::operations),
            Engines.CODEC.optionalFieldOf("engines", Engines.DEFAULT).forGetter(SteamSettings::engines),
            Lava.CODEC.optionalFieldOf("lava", Lava.DEFAULT).forGetter(SteamSettings::lava),
            MachineTier.Tiers.CODEC.optionalFieldOf("machine_tiers", MachineTier.Tiers.DEFAULT)
                    .forGetter(SteamSettings::tiers))
            .apply(instance, SteamSettings::new));

    /**
     * Every lava key is optional, so a lava section can override a single value and keep the rest.
     * Most counts must be at least 1, but second_buckets, closed_extra and irregular_extra may be
     * 0.
     */
    public record Lava(
            int maxBlocks,
            int firstBuckets,
            int secondBuckets,
            int closedExtra,
            int irregularExtra,
            java.util.Map<net.minecraft.resources.Identifier, Integer> tankCaps,
            int pumpRange,
            int infiniteLake,
            int pumpPerTick,
            boolean chunkLoading,
            int maxLoaders,
            int waterTankCap) {
        /**
         * These arguments equal the per-key defaults in CODEC below, so an absent lava section and
         * an empty lava object decode to equal records. Changing one set without the other would
         * make those two cases differ.
         */
        public static final Lava DEFAULT = new Lava(
                27, 4, 4, 2, 1, java.util.Map.of(), 64, 15, 20, true, 4, 58);

        /**
         * tank_caps maps identifiers to positive ints and defaults to an empty map. chunk_loading
         * is the only boolean here and defaults to true. Each remaining int default matches the
         * DEFAULT constant above.
         */
        public static final Codec<Lava> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.optionalFieldOf("max_blocks", 27)
                        .forGetter(Lava::maxBlocks),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.optionalFieldOf("first_buckets", 4)
                        .forGetter(Lava::firstBuckets),
                net.minecraft.util.ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("second_buckets", 4)
                        .forGetter(Lava::secondBuckets),
                net.minecraft.util.ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("closed_extra", 2)
                        .forGetter(Lava::closedExtra),
                net.minecraft.util.ExtraCodecs.NON_NEGATIVE_INT
                        .optionalFieldOf("irregular_extra", 1).forGetter(Lava::irregularExtra),
                Codec.unboundedMap(
                                net.minecraft.resources.Identifier.CODEC,
                                net.minecraft.util.ExtraCodecs.POSITIVE_INT)
                        .optionalFieldOf("tank_caps", java.util.Map.of())
                        .forGetter(Lava::tankCaps),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.optionalFieldOf("pump_range", 64)
                        .forGetter(Lava::pumpRange),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.optionalFieldOf("infinite_lake", 15)
                        .forGetter(Lava::infiniteLake),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.optionalFieldOf("pump_per_tick", 20)
                        .forGetter(Lava::pumpPerTick),
                Codec.BOOL.optionalFieldOf("chunk_loading", true).forGetter(Lava::chunkLoading),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.optionalFieldOf("max_loaders", 4)
                        .forGetter(Lava::maxLoaders),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.optionalFieldOf("water_tank_cap", 58)
                        .forGetter(Lava::waterTankCap))
                .apply(instance, Lava::new));
    }

    /**
     * Holds a shared rpm and steamPerUnit plus three maps keyed by engine identifier that contain
     * only overrides. An engine missing from rpmByEngine or steamPerUnitByEngine gets the shared
     * value through rpmOf or steamPerUnitOf. maxForce is exposed only as the raw map, and this
     * record gives it no fallback value.
     */
    public record Engines(
            float rpm,
            float steamPerUnit,
            java.util.Map<net.minecraft.resources.Identifier, Float> maxForce,
            java.util.Map<net.minecraft.resources.Identifier, Float> rpmByEngine,
            java.util.Map<net.minecraft.resources.Identifier, Float> steamPerUnitByEngine) {
        /**
         * Matches the codec defaults of 16 rpm and 0.02 steam per unit with all three maps empty.
         * When the engines section is absent, every engine resolves to the shared values.
         */
        public static final Engines DEFAULT =
                new Engines(16f, 0.02f, java.util.Map.of(), java.util.Map.of(), java.util.Map.of());

        /**
         * Uses the engine's entry in steamPerUnitByEngine if the map has its key, otherwise the
         * shared steamPerUnit. With the defaults, any engine yields 0.02.
         */
        public float steamPerUnitOf(net.minecraft.resources.Identifier engine) {
            return steamPerUnitByEngine.getOrDefault(engine, steamPerUnit);
        }
        /**
         * Same fallback as steamPerUnitOf. With rpm 16 and rpmByEngine holding one engine mapped
         * to 24, rpmOf gives 24 for that engine and 16 for any other identifier.
         */
        public float rpmOf(net.minecraft.resources.Identifier engine) {
            return rpmByEngine.getOrDefault(engine, rpm);
        }
        /**
         * Every value, including each map value, must be a positive float, so an override cannot
         * set an engine's rpm or steam per unit to zero. All five keys are optional, and the maps
         * default to empty.
         */
        public static final Codec<Engines> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("rpm", 16f)
                        .forGetter(Engines::rpm),
                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("steam_per_unit", 0.02f)
                        .forGetter(Engines::steamPerUnit),
                Codec.unboundedMap(
                                net.minecraft.resources.Identifier.CODEC,
                                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT)
                        .optionalFieldOf("max_force", java.util.Map.of())
                        .forGetter(Engines::maxForce),
                Codec.unboundedMap(
                                net.minecraft.resources.Identifier.CODEC,
                                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT)
                        .optionalFieldOf("rpm_by_engine", java.util.Map.of())
                        .forGetter(Engines::rpmByEngine),
                Codec.unboundedMap(
                                net.minecraft.resources.Identifier.CODEC,
                                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT)
                        .optionalFieldOf("steam_per_unit_by_engine", java.util.Map.of())
                        .forGetter(Engines::steamPerUnitByEngine))
                .apply(instance, Engines::new));
    }

    /**
     * rods_per_ingot is the only key and must be at least 1.
     */
    public record Operations(int rodsPerIngot) {
        /**
         * Equals the codec default of 2, so an absent operations section and an empty one decode
         * alike.
         */
        public static final Operations DEFAULT = new Operations(2);

        public static final Codec<Operations> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.optionalFieldOf("rods_per_ingot", 2)
                        .forGetter(Operations::rodsPerIngot))
                .apply(instance, Operations::new));
    }

    /**
     * The codec reads capacity from the key tank_capacity, so the serialized key and the accessor
     * name differ.
     */
    public record Water(
            int capacity,
            int tankTransferPerTick,
            int rainPerTick,
            int pipeCapacity,
            int pipeTransferPerTick) {
        /**
         * SteamSettings.CODEC uses this when the water section is absent. Unlike Lava, the Water
         * codec has no per-key defaults, so a water section that is present must list all five
         * keys. Writing only tank_capacity is a decode error, not a partial override of these
         * values.
         */
        public static final Water DEFAULT = new Water(32000, 100, 2, 500, 50);

        /**
         * rain_per_tick accepts 0 through 1000 inclusive, so it can be set to zero. The other four
         * values must be at least 1.
         */
        public static final Codec<Water> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("tank_capacity")
                        .forGetter(Water::capacity),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("tank_transfer_per_tick")
                        .forGetter(Water::tankTransferPerTick),
                Codec.intRange(0, 1000).fieldOf("rain_per_tick").forGetter(Water::rainPerTick),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("pipe_capacity")
                        .forGetter(Water::pipeCapacity),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("pipe_transfer_per_tick")
                        .forGetter(Water::pipeTransferPerTick))
                .apply(instance, Water::new));
    }

    public record WaterWheel(int maxShaftLength, int maxSpeed) {
        /**
         * Both keys are required and must be at least 1. WaterWheel has no DEFAULT, and
         * water_wheel is a required section, so settings without it do not decode.
         */
        public static final Codec<WaterWheel> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("max_shaft_length")
                        .forGetter(WaterWheel::maxShaftLength),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("max_speed")
                        .forGetter(WaterWheel::maxSpeed))
                .apply(instance, WaterWheel::new));
    }

    public record Bellows(int hydraulicInterval, int steamInterval, int steamPerPump) {
        /**
         * All three keys are required and must be at least 1, so neither interval nor
         * steam_per_pump can be configured as zero.
         */
        public static final Codec<Bellows> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("hydraulic_interval")
                        .forGetter(Bellows::hydraulicInterval),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("steam_interval")
                        .forGetter(Bellows::steamInterval),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("steam_per_pump")
                        .forGetter(Bellows::steamPerPump))
                .apply(instance, Bellows::new));
    }

    /** The shared forging loop of the trip hammer and the power hammer. */
    public record AutoForging(int ticks, int maxScore, int spread) {
        /**
         * max_score and spread each accept 0 through 100 inclusive, and ticks must be at least 1.
         * TripHammer and PowerHammer both decode their forging key with this one codec, so a range
         * change here applies to both hammers.
         */
        public static final Codec<AutoForging> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("ticks").forGetter(AutoForging::ticks),
                net.minecraft.util.ExtraCodecs.intRange(0, 100)
                        .fieldOf("max_score")
                        .forGetter(AutoForging::maxScore),
                net.minecraft.util.ExtraCodecs.intRange(0, 100)
                        .fieldOf("spread")
                        .forGetter(AutoForging::spread))
                .apply(instance, AutoForging::new));
    }

    /** The trip hammer. {@code maxQuality} is the ceiling the hammer can set. */
    public record TripHammer(AutoForging forging, Quality maxQuality, int hardness) {
        /**
         * hardness accepts only 1 through 5 inclusive, and max_quality is decoded by
         * Quality.CODEC. All three keys are required.
         */
        public static final Codec<TripHammer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                AutoForging.CODEC.fieldOf("forging").forGetter(TripHammer::forging),
                Quality.CODEC.fieldOf("max_quality").forGetter(TripHammer::maxQuality),
                net.minecraft.util.ExtraCodecs.intRange(1, 5)
                        .fieldOf("hardness")
                        .forGetter(TripHammer::hardness))
                .apply(instance, TripHammer::new));
    }

    /** The power hammer: driven by steam, with a quality ceiling per identifier. */
    public record PowerHammer(AutoForging forging, int steamPerTick, java.util.Map<net.minecraft.resources.Identifier, Quality> maxQuality) {
        /**
         * max_quality is a required map from identifier to Quality, but it may be empty. Unlike
         * TripHammer's single Quality, the ceiling here is a map, and this record supplies no
         * value for an identifier missing from it. steam_per_tick must be at least 1.
         */
        public static final Codec<PowerHammer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                AutoForging.CODEC.fieldOf("forging").forGetter(PowerHammer::forging),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("steam_per_tick")
                        .forGetter(PowerHammer::steamPerTick),
                Codec.unboundedMap(
                                net.minecraft.resources.Identifier.CODEC, Quality.CODEC)
                        .fieldOf("max_quality")
                        .forGetter(PowerHammer::maxQuality))
                .apply(instance, PowerHammer::new));
    }

    /**
     * Of the fifteen components, the first ten keys are required and the last five are optional.
     * The optional keys default to heat_seconds 20, cool_seconds 40, lava_capacity 4000,
     * lava_per_tick 0.2 and steam_per_water 1.
     */
    public record Boiler(
            int waterCapacity,
            int steamCapacity,
            int steamPerTick,
            float fullPressure,
            java.util.Map<net.minecraft.resources.Identifier, Float> maxPressure,
            float reliefFraction,
            int maxHealth,
            float damagePerTick,
            float explosionPower,
            int coldCondensePerTick,
            float heatSeconds,
            float coolSeconds,
            int lavaCapacity,
            float lavaPerTick,
            float steamPerWater) {
        /**
         * relief_fraction must lie in 0 to 1 and explosion_power in 0 to 16, both inclusive, and
         * cold_condense_per_tick may be 0. Every other number must be strictly positive, including
         * each value in the max_pressure map. No check ties full_pressure to the entries of
         * max_pressure.
         */
        public static final Codec<Boiler> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("water_capacity")
                        .forGetter(Boiler::waterCapacity),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("steam_capacity")
                        .forGetter(Boiler::steamCapacity),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("steam_per_tick")
                        .forGetter(Boiler::steamPerTick),
                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT.fieldOf("full_pressure")
                        .forGetter(Boiler::fullPressure),
                Codec.unboundedMap(
                                net.minecraft.resources.Identifier.CODEC,
                                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT)
                        .fieldOf("max_pressure")
                        .forGetter(Boiler::maxPressure),
                Codec.floatRange(0f, 1f).fieldOf("relief_fraction").forGetter(Boiler::reliefFraction),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("max_health")
                        .forGetter(Boiler::maxHealth),
                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT.fieldOf("damage_per_tick")
                        .forGetter(Boiler::damagePerTick),
                Codec.floatRange(0f, 16f).fieldOf("explosion_power").forGetter(Boiler::explosionPower),
                net.minecraft.util.ExtraCodecs.NON_NEGATIVE_INT.fieldOf("cold_condense_per_tick")
                        .forGetter(Boiler::coldCondensePerTick),
                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("heat_seconds", 20f)
                        .forGetter(Boiler::heatSeconds),
                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("cool_seconds", 40f)
                        .forGetter(Boiler::coolSeconds),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.optionalFieldOf("lava_capacity", 4000)
                        .forGetter(Boiler::lavaCapacity),
                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("lava_per_tick", 0.2f)
                        .forGetter(Boiler::lavaPerTick),
                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("steam_per_water", 1f)
                        .forGetter(Boiler::steamPerWater))
                .apply(instance, Boiler::new));
    }

    /**
     * loss is keyed by plain strings rather than identifiers, so its keys are not parsed as
     * namespace:path pairs.
     */
    public record Pipe(
            int capacity, int transferPerTick, java.util.Map<String, Float> loss, int machineCapacity) {
        /**
         * All four keys are required. capacity, transfer_per_tick and machine_capacity must each
         * be at least 1. Each loss value must lie between 0 and 1 inclusive, and loss may be an
         * empty map.
         */
        public static final Codec<Pipe> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("capacity")
                        .forGetter(Pipe::capacity),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("transfer_per_tick")
                        .forGetter(Pipe::transferPerTick),
                Codec.unboundedMap(Codec.STRING, Codec.floatRange(0f, 1f))
                        .fieldOf("loss")
                        .forGetter(Pipe::loss),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("machine_capacity")
                        .forGetter(Pipe::machineCapacity))
                .apply(instance, Pipe::new));
    }

    public record Machines(WireDrawer wireDrawer, Grinder grinder, Crusher crusher, Pump pump, Fan fan) {
        /**
         * Each of the five machine sections is required here. Settings missing any one machine
         * fail to decode, even though Grinder and Crusher have optional keys of their own.
         */
        public static final Codec<Machines> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                WireDrawer.CODEC.fieldOf("wire_drawer").forGetter(Machines::wireDrawer),
                Grinder.CODEC.fieldOf("grinder").forGetter(Machines::grinder),
                Crusher.CODEC.fieldOf("crusher").forGetter(Machines::crusher),
                Pump.CODEC.fieldOf("pump").forGetter(Machines::pump),
                Fan.CODEC.fieldOf("fan").forGetter(Machines::fan))
                .apply(instance, Machines::new));
    }

    public record WireDrawer(int ticks, int steamPerTick, int wiresPerIngot) {
        /**
         * ticks, steam_per_tick and wires_per_ingot are all required and must each be at least 1.
         */
        public static final Codec<WireDrawer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("ticks").forGetter(WireDrawer::ticks),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("steam_per_tick")
                        .forGetter(WireDrawer::steamPerTick),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("wires_per_ingot")
                        .forGetter(WireDrawer::wiresPerIngot))
                .apply(instance, WireDrawer::new));
    }

    public record Grinder(
            int ticksPerPoint,
            int steamPerTick,
            float maxEdgeFraction,
            int waterPerPoint,
            int waterCapacity) {
        /**
         * max_edge_fraction is required and bounded to 0 through 1 inclusive. water_per_point is
         * optional, defaults to 25 and may be 0. water_capacity is optional, defaults to 2000 and
         * must be positive.
         */
        public static final Codec<Grinder> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("ticks_per_point")
                        .forGetter(Grinder::ticksPerPoint),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("steam_per_tick")
                        .forGetter(Grinder::steamPerTick),
                Codec.floatRange(0f, 1f).fieldOf("max_edge_fraction").forGetter(Grinder::maxEdgeFraction),
                net.minecraft.util.ExtraCodecs.NON_NEGATIVE_INT
                        .optionalFieldOf("water_per_point", 25)
                        .forGetter(Grinder::waterPerPoint),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.optionalFieldOf("water_capacity", 2000)
                        .forGetter(Grinder::waterCapacity))
                .apply(instance, Grinder::new));
    }

    public record Crusher(
            int ticks,
            int steamPerTick,
            float ingotsPerOre,
            float scrapYield,
            java.util.Map<net.minecraft.resources.Identifier, Scrap> scrap) {
        /**
         * ingots_per_ore is a positive float, so fractional yields such as 1.5 are allowed.
         * scrap_yield is optional, defaults to 0.5 and is bounded to 0 through 1. scrap is an
         * optional map from identifier to Scrap and defaults to empty.
         */
        public static final Codec<Crusher> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("ticks").forGetter(Crusher::ticks),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("steam_per_tick")
                        .forGetter(Crusher::steamPerTick),
                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT.fieldOf("ingots_per_ore")
                        .forGetter(Crusher::ingotsPerOre),
                net.minecraft.util.ExtraCodecs.floatRange(0f, 1f)
                        .optionalFieldOf("scrap_yield", 0.5f)
                        .forGetter(Crusher::scrapYield),
                Codec.unboundedMap(net.minecraft.resources.Identifier.CODEC, Scrap.CODEC)
                        .optionalFieldOf("scrap", java.util.Map.of())
                        .forGetter(Crusher::scrap))
                .apply(instance, Crusher::new));

        /** One ore's scrap: which metal it yields, and how much of it. */
        public record Scrap(net.minecraft.resources.Identifier metal, int amount) {
            /**
             * Both keys are required inside each scrap entry. metal is parsed as an identifier and
             * amount must be at least 1.
             */
            public static final Codec<Scrap> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    net.minecraft.resources.Identifier.CODEC
                            .fieldOf("metal")
                            .forGetter(Scrap::metal),
                    net.minecraft.util.ExtraCodecs.POSITIVE_INT
                            .fieldOf("amount")
                            .forGetter(Scrap::amount))
                    .apply(instance, Scrap::new));
        }
    }

    public record Pump(int waterPerTick, int steamPerTick, int cauldronInterval) {
        /**
         * All three keys are required and must each be at least 1, so cauldron_interval cannot be
         * zero.
         */
        public static final Codec<Pump> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("water_per_tick")
                        .forGetter(Pump::waterPerTick),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("steam_per_tick")
                        .forGetter(Pump::steamPerTick),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("cauldron_interval")
                        .forGetter(Pump::cauldronInterval))
                .apply(instance, Pump::new));
    }

    public record Fan(int range, float coolingBonus, int steamPerTick) {
        /**
         * range and steam_per_tick are required ints of at least 1. cooling_bonus is a required
         * float that must be strictly greater than zero.
         */
        public static final Codec<Fan> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("range").forGetter(Fan::range),
                net.minecraft.util.ExtraCodecs.POSITIVE_FLOAT.fieldOf("cooling_bonus")
                        .forGetter(Fan::coolingBonus),
                net.minecraft.util.ExtraCodecs.POSITIVE_INT.fieldOf("steam_per_tick")
                        .forGetter(Fan::steamPerTick))
                .apply(instance, Fan::new));
    }
}

package com.zaltenia.blacksmithcraft.core;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.Edge;
import com.zaltenia.blacksmithcraft.combat.Grip;
import com.zaltenia.blacksmithcraft.combat.Temper;
import com.zaltenia.blacksmithcraft.forge.Blueprint;
import com.zaltenia.blacksmithcraft.forge.ForgingTarget;
import com.zaltenia.blacksmithcraft.forge.Heat;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.forge.Weld;
import com.zaltenia.blacksmithcraft.forge.Workpiece;
import com.zaltenia.blacksmithcraft.gem.Socket;
import com.zaltenia.blacksmithcraft.leather.ScrapeState;
import com.zaltenia.blacksmithcraft.smelting.CrucibleContents;
import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;

/**
 * The mod's data components, attached to item stacks and fluid variants.
 *
 * Every component is both persistent (saved via codecs) and network-synced.
 */
public final class ModComponents {
    /** The metal id an item or molten-metal variant carries. */
    public static final DataComponentType<Identifier> METAL = register("metal",
            builder -> builder.persistent(Identifier.CODEC).networkSynchronized(Identifier.STREAM_CODEC));

    /** A crucible's melted-metal contents. */
    public static final DataComponentType<CrucibleContents> CRUCIBLE_CONTENTS = register("crucible_contents",
            builder -> builder.persistent(CrucibleContents.CODEC).networkSynchronized(CrucibleContents.STREAM_CODEC));

    /** The blueprint carried by a stack. */
    public static final DataComponentType<Blueprint> BLUEPRINT = register("blueprint",
            builder -> builder.persistent(Blueprint.CODEC).networkSynchronized(Blueprint.STREAM_CODEC));

    /** The in-progress workpiece state. */
    public static final DataComponentType<Workpiece> WORKPIECE = register("workpiece",
            builder -> builder.persistent(Workpiece.CODEC).networkSynchronized(Workpiece.STREAM_CODEC));

    /** The heat a piece currently holds. */
    public static final DataComponentType<Heat> HEAT = register("heat",
            builder -> builder.persistent(Heat.CODEC).networkSynchronized(Heat.STREAM_CODEC));

    /** The shape a piece has been formed into. */
    public static final DataComponentType<Shape> SHAPE = register("shape",
            builder -> builder.persistent(Shape.CODEC).networkSynchronized(Shape.STREAM_CODEC));

    /** The weapon's type id. */
    public static final DataComponentType<Identifier> WEAPON_TYPE = register("weapon_type",
            builder -> builder.persistent(Identifier.CODEC).networkSynchronized(Identifier.STREAM_CODEC));

    /** The quality grade of a forged item. */
    public static final DataComponentType<Quality> QUALITY = register("quality",
            builder -> builder.persistent(Quality.CODEC).networkSynchronized(Quality.STREAM_CODEC));

    /** The name of the smith who forged the item. */
    public static final DataComponentType<String> FORGER = register("forger",
            builder -> builder.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /** A blade's tempering state. */
    public static final DataComponentType<Temper> TEMPER = register("temper",
            builder -> builder.persistent(Temper.CODEC).networkSynchronized(Temper.STREAM_CODEC));

    /** A blade's edge state. */
    public static final DataComponentType<Edge> EDGE = register("edge",
            builder -> builder.persistent(Edge.CODEC).networkSynchronized(Edge.STREAM_CODEC));

    /** A weapon's grip. */
    public static final DataComponentType<Grip> GRIP = register("grip",
            builder -> builder.persistent(Grip.CODEC).networkSynchronized(Grip.STREAM_CODEC));

    /** A hide's scraping progress. */
    public static final DataComponentType<ScrapeState> SCRAPING = register("scraping",
            builder -> builder.persistent(ScrapeState.CODEC).networkSynchronized(ScrapeState.STREAM_CODEC));

    /** A hide's quality. */
    public static final DataComponentType<Float> HIDE_QUALITY = register("hide_quality",
            builder -> builder.persistent(Codec.FLOAT).networkSynchronized(ByteBufCodecs.FLOAT));

    /** Flags a fresh bar. */
    public static final DataComponentType<Unit> FRESH_BAR = register("fresh_bar",
            builder -> builder.persistent(Unit.CODEC).networkSynchronized(StreamCodec.unit(Unit.INSTANCE)));

    /** Metal purity in {@code 0.0..1.0}. */
    public static final DataComponentType<Float> PURITY = register("purity",
            builder -> builder.persistent(Codec.floatRange(0.0F, 1.0F)).networkSynchronized(ByteBufCodecs.FLOAT));

    /** A piece's weld. */
    public static final DataComponentType<Weld> WELD = register("weld",
            builder -> builder.persistent(Weld.CODEC).networkSynchronized(Weld.STREAM_CODEC));

    /** Marks a power-formed piece. */
    public static final DataComponentType<Unit> POWER_FORMED = register("power_formed",
            builder -> builder.persistent(Unit.CODEC).networkSynchronized(StreamCodec.unit(Unit.INSTANCE)));

    /** The armor kind id a stack stands for. */
    public static final DataComponentType<Identifier> ARMOR_KIND = register("armor_kind",
            builder -> builder.persistent(Identifier.CODEC).networkSynchronized(Identifier.STREAM_CODEC));

    /** The shield kind id a stack stands for. */
    public static final DataComponentType<Identifier> SHIELD_KIND = register("shield_kind",
            builder -> builder.persistent(Identifier.CODEC).networkSynchronized(Identifier.STREAM_CODEC));

    /** A forged weapon's mount on its handle — a packed anchor cell. */
    public static final DataComponentType<Integer> HANDLE_ANCHOR = register("handle_anchor",
            builder -> builder.persistent(Codec.intRange(0, 4095))
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** The arrowhead id a stack carries. */
    public static final DataComponentType<String> ARROWHEAD = register("arrowhead",
            builder -> builder.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /** The gun id a stack carries. */
    public static final DataComponentType<String> GUN = register("gun",
            builder -> builder.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /** Marks a loaded gun. */
    public static final DataComponentType<Unit> LOADED = register("loaded",
            builder -> builder.persistent(Unit.CODEC).networkSynchronized(StreamCodec.unit(Unit.INSTANCE)));

    /** A gun's reload progress, {@code 0..13}. */
    public static final DataComponentType<Integer> RELOAD = register("reload",
            builder -> builder.persistent(Codec.intRange(0, 13)).networkSynchronized(ByteBufCodecs.VAR_INT));

    /** A gem's mineral id. */
    public static final DataComponentType<Identifier> GEM = register("gem",
            builder -> builder.persistent(Identifier.CODEC).networkSynchronized(Identifier.STREAM_CODEC));

    /** A gem's cutting level, {@code 1..3}. */
    public static final DataComponentType<Integer> CUT_LEVEL = register("cut_level",
            builder -> builder.persistent(Codec.intRange(1, 3)).networkSynchronized(ByteBufCodecs.VAR_INT));

    /** A forged piece's sockets. */
    public static final DataComponentType<Socket.Sockets> SOCKETS = register("sockets",
            builder -> builder.persistent(Socket.Sockets.CODEC).networkSynchronized(Socket.Sockets.STREAM_CODEC));

    /** A piece's base maximum durability. */
    public static final DataComponentType<Integer> BASE_MAX_DAMAGE = register("base_max_damage",
            builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /** How many times a piece has been tempered. */
    public static final DataComponentType<Integer> TEMPER_COUNT = register("temper_count",
            builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /** A piece's accumulated repair wear. */
    public static final DataComponentType<Float> REPAIR_WEAR = register("repair_wear",
            builder -> builder.persistent(Codec.FLOAT).networkSynchronized(ByteBufCodecs.FLOAT));

    /** The target a piece is being forged into. */
    public static final DataComponentType<ForgingTarget> FORGING_TARGET = register("forging_target",
            builder -> builder.persistent(ForgingTarget.CODEC).networkSynchronized(ForgingTarget.STREAM_CODEC));

    /** The position a belt was started at. */
    public static final DataComponentType<net.minecraft.core.BlockPos> BELT_START = register("belt_start",
            builder -> builder.persistent(net.minecraft.core.BlockPos.CODEC)
                    .networkSynchronized(net.minecraft.core.BlockPos.STREAM_CODEC));

    /** A piece's slow-cooling state. */
    public static final DataComponentType<Float> SLOW_COOLING = register("slow_cooling",
            builder -> builder.persistent(Codec.FLOAT).networkSynchronized(ByteBufCodecs.FLOAT));

    /**
     * Holder of static component types only, never instantiated. Every field below, including
     * HEATED_IN after register(), is set when the class first loads, whatever its place in the
     * file.
     */
    private ModComponents() {
    }

    /** Called at mod init to load the class so its static registrations run. */
    public static void register() {
    }

    /** The id of what a piece was heated in. */
    public static final DataComponentType<Identifier> HEATED_IN = register("heated_in",
            builder -> builder.persistent(Identifier.CODEC).networkSynchronized(Identifier.STREAM_CODEC));

    /**
     * Builds one component type and registers it under the id Blacksmithcraft.id makes from name.
     * The operator must return the builder it was given, or one chained from it. The range codecs
     * (PURITY 0.0..1.0, HANDLE_ANCHOR 0..4095, RELOAD 0..13, CUT_LEVEL 1..3) reject out-of-range
     * values when saving and loading. Their paired stream codecs send any int or float unchecked,
     * so a value like RELOAD 14 crosses the network but fails to save.
     */
    private static <T> DataComponentType<T> register(String name,
                                                     java.util.function.UnaryOperator<DataComponentType.Builder<T>> builder) {
        // This runs inside each static field initializer, in declaration order. The class must
        // therefore load through register() while the registry still accepts new entries. Each
        // name may be used only once.
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                Blacksmithcraft.id(name), builder.apply(DataComponentType.builder()).build());
    }
}

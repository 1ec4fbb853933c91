/*
 * Holds all power and machine numbers, decoded with DataFixerUpper codecs from the "mechanics"
 * JSON data. register must run before get can return anything; get then returns the entry with the
 * mod id "settings". Each nested record brings its own codec with range checks, so an out-of-range
 * or missing value fails decoding rather than loading a bad number.
 */
package com.zaltenia.blacksmithcraft.steam.power;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/**
 * 動力・機械まわりの数値一式。データの {@code mechanics} から
 * {@code settings} として読み込まれる。
 *
 * @param wheel        動力源 (水車) の出力
 * @param refreshTicks 再計算間隔 (tick)
 * @param shafts       材質ごとの車軸制限
 * @param belt         ベルトの性能
 * @param consumers    受給機ごとの要求 ({@link PowerConsumer#consumerKey} ごと)
 * @param hydraulic    水圧駆動の機械の性能
 */
public record MechanicsSettings(
        Wheel wheel,
        int refreshTicks,
        Map<Identifier, ShaftLimit> shafts,
        Belt belt,
        Map<String, Consumer> consumers,
        Hydraulic hydraulic
) {
    /**
     * Every field uses fieldOf with no default, so all six must be present for the settings to
     * decode.
     */
    public static final Codec<MechanicsSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Wheel.CODEC.fieldOf("wheel").forGetter(MechanicsSettings::wheel),
            ExtraCodecs.POSITIVE_INT.fieldOf("refresh_ticks").forGetter(MechanicsSettings::refreshTicks),
            Codec.unboundedMap(Identifier.CODEC, ShaftLimit.CODEC).fieldOf("shafts").forGetter(MechanicsSettings::shafts),
            Belt.CODEC.fieldOf("belt").forGetter(MechanicsSettings::belt),
            Codec.unboundedMap(Codec.STRING, Consumer.CODEC).fieldOf("consumers").forGetter(MechanicsSettings::consumers),
            Hydraulic.CODEC.fieldOf("hydraulic").forGetter(MechanicsSettings::hydraulic)
    ).apply(instance, MechanicsSettings::new));

    /**
     * 水圧駆動の機械一式の性能。
     *
     * @param grinderMaxEdge        研削盤が研げる最大の刃 (0〜1)
     * @param wireDrawerSpeed       線引き機の速度 (0〜1)
     * @param wireDrawerMaxHardness 線引き機にかけられる金属の最大硬度 (1〜5)
     * @param millIngotsPerOre      製粉で鉱石 1 個あたりに得るインゴット数
     * @param pumpMaxLift           ポンプの最大揚程
     * @param pumpRate              ポンプの汲み上げ率 (0〜1)
     * @param fanCooling            送風機の冷却量 (0〜1)
     * @param seedPressInterval     種圧搾の間隔
     */
    public record Hydraulic(
            float grinderMaxEdge,
            float wireDrawerSpeed,
            int wireDrawerMaxHardness,
            float millIngotsPerOre,
            int pumpMaxLift,
            float pumpRate,
            float fanCooling,
            int seedPressInterval
    ) {
        /**
         * floatRange and intRange bounds are inclusive: the fractions accept 0 and 1, and the
         * maximum hardness accepts 1 through 5.
         */
        public static final Codec<Hydraulic> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.floatRange(0F, 1F).fieldOf("grinder_max_edge").forGetter(Hydraulic::grinderMaxEdge),
                ExtraCodecs.floatRange(0F, 1F).fieldOf("wire_drawer_speed").forGetter(Hydraulic::wireDrawerSpeed),
                ExtraCodecs.intRange(1, 5).fieldOf("wire_drawer_max_hardness").forGetter(Hydraulic::wireDrawerMaxHardness),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("mill_ingots_per_ore").forGetter(Hydraulic::millIngotsPerOre),
                ExtraCodecs.POSITIVE_INT.fieldOf("pump_max_lift").forGetter(Hydraulic::pumpMaxLift),
                ExtraCodecs.floatRange(0F, 1F).fieldOf("pump_rate").forGetter(Hydraulic::pumpRate),
                ExtraCodecs.floatRange(0F, 1F).fieldOf("fan_cooling").forGetter(Hydraulic::fanCooling),
                ExtraCodecs.POSITIVE_INT.fieldOf("seed_press_interval").forGetter(Hydraulic::seedPressInterval)
        ).apply(instance, Hydraulic::new));
    }

    /**
     * @param force    流量が満ちたときの力
     * @param rpm      回っているときの回転数
     * @param fullFlow 全速となる流量
     */
    public record Wheel(float force, float rpm, int fullFlow) {
        /**
         * All three values must be strictly positive when loaded; callers still guard fullFlow of
         * 0 because they fall back to 0 when no settings exist.
         */
        public static final Codec<Wheel> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("force").forGetter(Wheel::force),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("rpm").forGetter(Wheel::rpm),
                ExtraCodecs.POSITIVE_INT.fieldOf("full_flow").forGetter(Wheel::fullFlow)
        ).apply(instance, Wheel::new));
    }

    /**
     * @param maxLength 軸の最大長
     * @param maxForce  軸が許容する最大の力
     */
    public record ShaftLimit(int maxLength, float maxForce) {
        /**
         * Both limits must be strictly positive.
         */
        public static final Codec<ShaftLimit> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("max_length").forGetter(ShaftLimit::maxLength),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("max_force").forGetter(ShaftLimit::maxForce)
        ).apply(instance, ShaftLimit::new));
    }

    /**
     * @param maxDistance     ベルトで結べる最大距離
     * @param durabilityTicks ベルトの寿命 (tick)
     */
    public record Belt(int maxDistance, int durabilityTicks) {
        /**
         * Both values must be strictly positive.
         */
        public static final Codec<Belt> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("max_distance").forGetter(Belt::maxDistance),
                ExtraCodecs.POSITIVE_INT.fieldOf("durability_ticks").forGetter(Belt::durabilityTicks)
        ).apply(instance, Belt::new));
    }

    /**
     * @param force  要求する力
     * @param minRpm 必要な最低回転数
     */
    public record Consumer(float force, float minRpm) {
        /**
         * minRpm uses NON_NEGATIVE_FLOAT, so 0 is accepted while force must stay strictly
         * positive.
         */
        public static final Codec<Consumer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("force").forGetter(Consumer::force),
                ExtraCodecs.NON_NEGATIVE_FLOAT.fieldOf("min_rpm").forGetter(Consumer::minRpm)
        ).apply(instance, Consumer::new));
    }

    /**
     * The data entry id that get reads from the loader.
     */
    private static final Identifier SETTINGS = Blacksmithcraft.id("settings");
    /**
     * Null until register runs; get treats null as no settings.
     */
    private static JsonDataLoader<MechanicsSettings> loader;

    public static void register() {
        // Calling register again replaces the loader held here.
        loader = JsonDataLoader.register(CODEC, "mechanics");
    }

    public static Optional<MechanicsSettings> get() {
        // 未登録のうちは空
        return loader == null ? Optional.empty() : loader.get(SETTINGS);
    }

    public Optional<Consumer> consumer(String key) {
        // Returns empty for a key with no configured entry rather than null.
        return Optional.ofNullable(consumers.get(key));
    }
}

package com.zaltenia.blacksmithcraft.steam.power;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;

/**
 * 連結した動力軸の計算済みネットワーク。
 *
 * @param members      含まれる座標
 * @param referenceRpm 代表面の回転数
 * @param supply       総出力
 * @param demand       受給機の総要求力
 * @param jammed       ネットワークが止まっているか
 * @param computedAt   計算した時刻
 */
public record PowerNetwork(
        Set<BlockPos> members,
        /** 代表面に対する各座標の比。force は {@code supply / ratio}、
         *  rpm は {@code referenceRpm * ratio * factor()} になる (未登録の座標は 1) */
        Map<BlockPos, Float> ratios,
        float referenceRpm,
        float supply,
        float demand,
        boolean jammed,
        long computedAt
) {
    /** 要求に対して供給が足りている割合 (0〜1)。止まっているか供給が無ければ 0。 */
    public float factor() {
        // A jam or zero supply stops the network whatever the demand. With no demand, it runs at
        // full speed.
        if (jammed || supply <= 0F) return 0F;
        // E.g. supply 30 against demand 60 gives 0.5. Surplus supply is capped at 1.
        return demand <= 0F ? 1F : Math.min(1F, supply / demand);
    }

    /** この座標の回転速度。 */
    public float rpmAt(BlockPos pos) {
        return referenceRpm * ratios.getOrDefault(pos, 1F) * factor();
    }

    /** この座標での力 (供給を比で割った値。factor は掛けない)。 */
    public float forceAt(BlockPos pos) {
        float ratio = ratios.getOrDefault(pos, 1F);
        // A non-positive ratio yields 0 instead of dividing by zero or flipping the sign. Supply
        // 40 at ratio 2 gives 20.
        return ratio <= 0F ? 0F : supply / ratio;
    }

    /** この座標での要求力 (要求を比で割った値)。 */
    public float demandAt(BlockPos pos) {
        float ratio = ratios.getOrDefault(pos, 1F);
        return ratio <= 0F ? 0F : demand / ratio;
    }

    public static PowerNetwork empty(BlockPos pos, long computedAt) {
        // A lone member with no supply. Since supply is 0, factor() is 0 and rpmAt is 0.
        return new PowerNetwork(Set.of(pos), Map.of(pos, 1F), 0F, 0F, 0F, false, computedAt);
    }
}

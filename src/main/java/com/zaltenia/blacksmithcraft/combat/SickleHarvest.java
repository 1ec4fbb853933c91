/*
 * Extends a player's block break with a sickle. After the break, every cuttable block on the same
 * layer within the configured radius is destroyed with drops, and the sickle loses one durability
 * per sweep. Missing settings or a radius of 0 turn this off. A thread-local flag keeps the extra
 * breaks from starting another sweep.
 */
package com.zaltenia.blacksmithcraft.combat;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class SickleHarvest {

    /** Set while cutting around a broken block, so breaks made during the cut don't cut again. */
    private static final ThreadLocal<Boolean> CUTTING = ThreadLocal.withInitial(() -> false);

    private SickleHarvest() {
    }

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            // Runs only on the server, and not while a sweep on this thread is already in
            // progress.
            if (level instanceof ServerLevel serverLevel && !CUTTING.get()) {
                cutAround(serverLevel, player, pos, state);
            }
        });
    }

    private static boolean cuttable(BlockState state) {
        return state.is(BlockTags.CROPS) || state.is(BlockTags.LEAVES)
                || state.is(BlockTags.REPLACEABLE_BY_TREES) || state.is(BlockTags.FLOWERS)
                || state.is(BlockTags.SAPLINGS);
    }

    private static void cutAround(ServerLevel level, Player player, BlockPos origin, BlockState state) {
        ItemStack held = player.getMainHandItem();
        int radius = EquipmentData.settings()
                .map(s -> s.tools().sickleRadius()).orElse(0);
        // Needs a radius above 0, a main-hand sickle according to ToolRules, and a cuttable block
        // at the origin.
        if (radius <= 0 || !ToolRules.is(held, "sickle") || !cuttable(state)) {
            return;
        }
        CUTTING.set(true);
        try {
            // Covers a square on the origin's layer only: radius 2 covers 5×5 = 25 positions, 24
            // of them besides the origin.
            for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-radius, 0, -radius),
                    origin.offset(radius, 0, radius))) {
                if (!pos.equals(origin) && cuttable(level.getBlockState(pos))) {
                    // immutable() is needed because betweenClosed reuses one mutable position.
                    level.destroyBlock(pos.immutable(), true, player);
                }
            }
            // One durability is taken per sweep, even when nothing around the origin was cut.
            held.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        } finally {
            CUTTING.set(false);
        }
    }
}

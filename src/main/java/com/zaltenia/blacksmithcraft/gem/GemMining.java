/*
 * Reacts to completed player block breaks on the server. When the main-hand tool is a gem pickaxe
 * or hoe, it rolls chance-based extra drops and, for a pickaxe with the area effect, breaks the
 * surrounding 3x3 square. Each chance is a GemEffects fraction compared with a uniform random
 * float, so a fraction of 0.25 succeeds on about one break in four. A thread-local flag is set
 * only while breakArea runs, and the listener ignores every event raised while it is set.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.smelting.MeltingRecipes;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Side effects of a *gem tool* breaking a block, on top of the vanilla drop. */
public final class GemMining {

    /**
     * Convention tag in the shared "c" namespace; only blocks in it get the pickaxe drop and
     * nugget rolls.
     */
    private static final TagKey<Block> ORES =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores"));

    /** Set while {@link #breakArea} runs so its extra breaks don't trigger gem effects again. */
    private static final ThreadLocal<Boolean> BREAKING_AREA = ThreadLocal.withInitial(() -> false);

    private GemMining() {
    }

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            // Client-side breaks are ignored; extra drops and block destruction need a
            // ServerLevel.
            if (level instanceof ServerLevel serverLevel && !BREAKING_AREA.get()) {
                afterBreak(serverLevel, player, pos, state);
            }
        });
    }

    private static void afterBreak(ServerLevel level, Player player, BlockPos pos, BlockState state) {
        ItemStack tool = player.getMainHandItem();
        // A tool with no gem category matches neither branch below, so nothing extra happens.
        GemCategory category = GemCategory.of(tool).orElse(null);

        if (category == GemCategory.PICKAXE) {
            if (state.is(ORES)) {
                // On success, dropResources runs the block's loot again with the player's tool,
                // giving a second full set of normal drops. With a fraction of 0.3, a roll of 0.12
                // succeeds and a roll of 0.5 does not.
                if (level.getRandom().nextFloat()
                        < GemEffects.fraction(tool, "fortune")) {
                    Block.dropResources(state, level, pos, null, player, tool);
                }
                // This is a separate roll, so one break can give both the extra drops and the
                // nuggets.
                if (level.getRandom().nextFloat()
                        < GemEffects.fraction(tool, "ore_nuggets")) {
                    dropNuggets(level, pos, state);
                }
            }
            // Applies to any block the pickaxe breaks, ore or not.
            if (GemEffects.has(tool, "area")) {
                breakArea(level, player, pos, tool);
            }
        } else if (category == GemCategory.HOE) {
            // Pops a single wheat seed on top of whatever the block itself dropped.
            if (state.is(BlockTags.REPLACEABLE_BY_TREES)
                    && level.getRandom().nextFloat()
                    < GemEffects.fraction(tool, "seeds")) {
                Block.popResource(level, pos, new ItemStack(Items.WHEAT_SEEDS));
            }
            // Only crops at maximum age qualify; a success re-runs the crop's loot, doubling the
            // harvest.
            if (state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state)
                    && level.getRandom().nextFloat()
                    < GemEffects.fraction(tool, "harvest")) {
                Block.dropResources(state, level, pos, null, player, tool);
            }
        }
    }

    /** 1-2 nuggets of the ore's metal, at the blockpos where the ore stood. */
    private static void dropNuggets(ServerLevel level, BlockPos pos, BlockState state) {
        // The ore's item is looked up as a melting input to find its metal, then that metal's
        // nugget item. If either lookup is empty, nothing drops; nextInt(2) yields 0 or 1, which
        // sets the stack size.
        MeltingRecipes.find(new ItemStack(state.getBlock().asItem()))
                .flatMap(entry -> ModItems.metalItem(entry.metal(), MetalForm.NUGGET))
                .ifPresent(nugget -> Block.popResource(level, pos,
                        new ItemStack(nugget, 1 + level.getRandom().nextInt(2))));
    }

    /** The 8 blocks beside the target, on the plane the player is facing. */
    private static void breakArea(ServerLevel level, Player player, BlockPos center, ItemStack tool) {
        // The nearest direction picks the plane. Looking along X breaks the Y-Z square, looking up
        // or down breaks the X-Z square, and looking along Z breaks the X-Y square.
        Direction facing = Direction.orderedByNearest(player)[0];
        BREAKING_AREA.set(true);
        try {
            for (int a = -1; a <= 1; a++) {
                for (int b = -1; b <= 1; b++) {
                    // The centre block was already broken by the player.
                    if (a == 0 && b == 0) {
                        continue;
                    }
                    BlockPos pos = switch (facing.getAxis()) {
                        case X -> center.offset(0, a, b);
                        case Y -> center.offset(a, 0, b);
                        case Z -> center.offset(a, b, 0);
                    };
                    BlockState state = level.getBlockState(pos);
                    // Air, blocks with a negative destroy speed, and blocks the tool would not
                    // harvest are left in place.
                    if (state.isAir() || state.getDestroySpeed(level, pos) < 0
                            || !tool.isCorrectToolForDrops(state)) {
                        continue;
                    }
                    // The block's drops are produced with the held tool, the player as the
                    // breaking entity, and the tool takes wear for the block.
                    Block.dropResources(state, level, pos, level.getBlockEntity(pos), player, tool);
                    // Drops are turned off here because dropResources already produced them. The
                    // block entity has to be read before this call removes it.
                    level.destroyBlock(pos, false, player);
                    tool.mineBlock(level, state, pos, player);
                }
            }
        } finally {
            // Clearing the flag in finally means a failed break cannot leave the flag stuck on for
            // this thread. A stuck flag would make the listener skip every later break on the
            // thread.
            BREAKING_AREA.set(false);
        }
    }
}

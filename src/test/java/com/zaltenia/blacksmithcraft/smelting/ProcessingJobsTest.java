/*
 * Exercises the block-based processing stations through right-clicks and elapsed ticks, with no
 * menus. The use helper puts a stack in the main hand and clicks a block's top face, and light
 * repeats fire-drill use until the block's LIT property is set. Each station is filled with input,
 * lit or powered, ticked for a set time, and then clicked empty-handed or with bottles to collect
 * its output.
 */
package com.zaltenia.blacksmithcraft.smelting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModItems;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;

/** Smelting job 8: charcoal pile, coke oven, pit kiln and seed press, each from its use and ticks. */
class ProcessingJobsTest {

    private static void use(Host host, BlockPos pos, ItemStack held) {
        host.player().setItemInHand(InteractionHand.MAIN_HAND, held);
        host.actions().rightClickBlock(pos, Direction.UP);
    }

    /** Drills fire at the block the player looks at until it is lit (each try succeeds by chance). */
    private static void light(Host host, BlockPos pos) {
        // Each fire-drill attempt can fail, so lighting retries up to 30 times and stops as soon
        // as LIT is true.
        for (int tries = 0; tries < 30 && !host.level().getBlockState(pos).getValue(BlockStateProperties.LIT); tries++) {
            use(host, pos, new ItemStack(ModItems.FIRE_DRILL));
            while (host.player().isUsingItem()) host.tick(1);
        }
        assertTrue(host.level().getBlockState(pos).getValue(BlockStateProperties.LIT), "lit");
        // The hand is cleared so the next right-click collects output rather than drilling again.
        host.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void coveredCharcoalPileTurnsLogsIntoCharcoal() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pile = Smelt.underfoot(host);
        Smelt.place(host, pile.below(), Blocks.DIRT);
        // Shift-using the logs on the dirt below is how the pile is started at the position above
        // it.
        player.setShiftKeyDown(true);
        use(host, pile.below(), new ItemStack(Items.OAK_LOG, 4));
        player.setShiftKeyDown(false);
        // Three more clicks with the remaining logs in hand follow, after which the block must be
        // a charcoal pile.
        for (int i = 0; i < 3; i++) host.actions().rightClickBlock(pile, Direction.UP);
        assertTrue(host.level().getBlockState(pile).is(ModBlocks.CHARCOAL_PILE));

        light(host, pile);
        // Dirt covers every side but the bottom, which already rests on dirt.
        for (Direction side : Direction.values()) {
            if (side != Direction.DOWN) Smelt.place(host, pile.relative(side), Blocks.DIRT);
        }
        host.tick(2_400);
        host.actions().rightClickBlock(pile, Direction.UP);
        assertEquals(3, player.getInventory().countItem(Items.CHARCOAL)); // 4 logs at 0.75
        // Collecting the charcoal leaves the pile's spot as air.
        assertTrue(host.level().getBlockState(pile).isAir());
    }

    @Test
    void cokeOvenBakesCoalIntoCokeThatBurnsSixteenSmelts() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos oven = Smelt.underfoot(host);
        Smelt.place(host, oven, ModBlocks.COKE_OVEN);
        use(host, oven, new ItemStack(Items.COAL, 4));
        light(host, oven);
        host.tick(1_200);
        host.actions().rightClickBlock(oven, Direction.UP);
        assertEquals(3, player.getInventory().countItem(ModItems.COKE)); // 4 coal at 0.75
        // Coke burns 3200 ticks, sixteen times the 200 ticks a vanilla furnace spends on one
        // smelt.
        assertEquals(200 * 16, host.level().fuelValues().burnDuration(new ItemStack(ModItems.COKE)));
    }

    @Test
    void pitKilnFiresItsPiecesWithEnoughFuel() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos kiln = Smelt.underfoot(host);
        Smelt.place(host, kiln, ModBlocks.PIT_KILN);
        use(host, kiln, new ItemStack(ModItems.RAW_CRUCIBLE));
        // A single plank is the fuel that is enough to fire one raw crucible.
        use(host, kiln, new ItemStack(Items.OAK_PLANKS));
        light(host, kiln);
        host.tick(1_200);
        host.actions().rightClickBlock(kiln, Direction.UP);
        assertEquals(1, player.getInventory().countItem(ModItems.CRUCIBLE));
    }

    @Test
    void seedPressMakesOilByHandCrankAndByWaterPower() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos press = Smelt.beside(host, 1, 0);
        Smelt.place(host, press, ModBlocks.SEED_PRESS);
        use(host, press, new ItemStack(Items.WHEAT_SEEDS, 8));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Six empty-handed cranks press the eight seeds.
        for (int i = 0; i < 6; i++) host.actions().rightClickBlock(press, Direction.UP);
        use(host, press, new ItemStack(Items.GLASS_BOTTLE, 2));
        // Using two glass bottles yields exactly one oil bottle from the hand-cranked pressing.
        assertEquals(1, player.getInventory().countItem(ModItems.OIL_BOTTLE));

        // A water wheel on the press's east face, turned by flowing water beside it.
        BlockPos wheel = press.east();
        Smelt.place(host, wheel, ModBlocks.WATER_WHEEL);
        // Level 1 water is flowing water, placed south of the wheel to turn it.
        host.level().setBlock(wheel.south(), Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 1), 3);
        host.tick(200);
        host.actions().rightClickBlock(press, Direction.UP);
        // After 200 powered ticks, one more click gives a second oil bottle with no cranking.
        assertEquals(2, player.getInventory().countItem(ModItems.OIL_BOTTLE));
    }
}

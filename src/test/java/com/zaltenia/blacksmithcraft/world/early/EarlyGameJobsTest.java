/*
 * Tests the early-game steps end to end on a fresh Host with a joined player: break drops,
 * knapping, loose stones and salt crusts, the copper bucket and the pot, the fire drill, the pan,
 * stone tool stats and the first crafting chain. Most tests put one block at POS or under the
 * player through below, set the held stack with hold, act through host.actions(), and then read
 * results with count, which reads the inventory, or dropped, which reads item entities in the
 * level. dropped never clears what it counts, so its totals grow over a test and the tests compare
 * them against earlier totals.
 */
package com.zaltenia.blacksmithcraft.world.early;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.metal.MetalForm;

import host.Host;
import host.PlayerActions;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;

/** The early game: break drops, knapping, loose stones and salt, copper buckets, fire drill, pan, stone tools. */
class EarlyGameJobsTest {
    /**
     * A fixed block spot two blocks east of the origin at height 64, used by the tests that act on
     * a block next to the player.
     */
    static final BlockPos POS = new BlockPos(2, 64, 0);

    static void hold(Player player, ItemStack stack) {
        // Overwrites the selected hotbar slot, so the stack becomes the main-hand item and
        // whatever was there is lost, not moved.
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), stack);
    }

    static int count(Player player, Item item) {
        int total = 0;
        // Walks every slot the inventory reports, so held, hotbar and off-hand stacks are all
        // counted.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) total += stack.getCount();
        }
        return total;
    }

    static int dropped(Host host, Item item) {
        // Sums the matching item entities across the whole level, including ones dropped earlier
        // in the same test.
        return host.level().getAllEntities().stream()
                .filter(entity -> entity instanceof ItemEntity drop && drop.getItem().is(item))
                .mapToInt(entity -> ((ItemEntity) entity).getItem().getCount()).sum();
    }

    /** The block under the player's feet, looked at from above. */
    static BlockPos below(Host host, ServerPlayer player) {
        // The player is put at column 0,0 one block above sea level, looking straight down (pitch
        // 90). With a sea level of 63, the player stands at y 64 and the method returns 0,63,0.
        int y = host.level().getSeaLevel();
        player.snapTo(0.5, y + 1, 0.5, 0, 90);
        return new BlockPos(0, y, 0);
    }

    static int breakMany(Host host, Block block, int times, Item drop) {
        for (int i = 0; i < times; i++) {
            // The block is reset before each break, so the same spot is mined `times` times.
            host.level().setBlock(POS, block.defaultBlockState(), 3);
            host.actions().breakBlock(POS);
        }
        // The result is the level-wide total for that item, including drops from before this call.
        return dropped(host, drop);
    }

    @Test
    void leavesByHandMayDropSticksAndFiberPlantsNeedAKnife() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // The manual given on joining is put away: the hand is empty.
        hold(player, ItemStack.EMPTY);
        // Stick drops are a chance, so sixty breaks are made to be sure of at least one.
        assertTrue(breakMany(host, Blocks.OAK_LEAVES, 60, Items.STICK) > 0);
        // Grass broken by hand gives no fibre in thirty tries.
        assertEquals(0, breakMany(host, Blocks.SHORT_GRASS, 30, ModItems.PLANT_FIBER));
        hold(player, new ItemStack(ModItems.STONE_KNIFE));
        assertTrue(breakMany(host, Blocks.SHORT_GRASS, 30, ModItems.PLANT_FIBER) > 0);
        // The stick total is cumulative, so an unchanged value after the next breaks means that
        // leaves broken with a knife added no sticks.
        int sticks = dropped(host, Items.STICK);
        breakMany(host, Blocks.OAK_LEAVES, 20, Items.STICK);
        assertEquals(sticks, dropped(host, Items.STICK));
    }

    @Test
    void knappingAtTheStoneAnvilShapesARockIntoABlade() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // The mod's stone anvil is the block struck here, as opposed to the plain stone used in
        // the next test.
        host.level().setBlock(POS, ModBlocks.STONE_ANVIL.defaultBlockState(), 3);
        hold(player, new ItemStack(ModItems.ROCK, 2));
        // Flint in the off hand is what the strikes use up.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.FLINT, 8));
        // Three strikes finish the first part, a knife blade.
        for (int i = 0; i < 3; i++) host.actions().rightClickBlock(POS, Direction.UP);
        assertEquals(1, count(player, ModItems.STONE_KNIFE_BLADE));
        // One rock of the two was used up, and three strikes cost at most three of the eight
        // flints.
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(player.getOffhandItem().getCount() >= 5);
    }

    @Test
    void knappingNeedsFlintAndSneakingPicksTheNextPart() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        host.level().setBlock(POS, Blocks.STONE.defaultBlockState(), 3);
        hold(player, new ItemStack(ModItems.ROCK, 2));
        for (int i = 0; i < 3; i++) host.actions().rightClickBlock(POS, Direction.UP);
        // Without flint, no strike happens and the rocks are untouched.
        assertEquals(2, player.getMainHandItem().getCount());
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.FLINT, 8));
        // One strike is made toward the first part before switching.
        host.actions().rightClickBlock(POS, Direction.UP);
        // Choosing another part drops the strike made so far.
        player.setShiftKeyDown(true);
        // Sneaking on the click moves to the next part, the axe head.
        host.actions().rightClickBlock(POS, Direction.UP);
        player.setShiftKeyDown(false);
        // Two strikes after the switch are not enough, which shows that the earlier strike did not
        // carry over.
        for (int i = 0; i < 2; i++) host.actions().rightClickBlock(POS, Direction.UP);
        assertEquals(0, count(player, ModItems.STONE_AXE_HEAD));
        host.actions().rightClickBlock(POS, Direction.UP);
        // The third strike after the switch finishes the axe head.
        assertEquals(1, count(player, ModItems.STONE_AXE_HEAD));
        // No knife blade was made at any point.
        assertEquals(0, count(player, ModItems.STONE_KNIFE_BLADE));
        // A 3×1 grid of axe head, stick and twine makes the stone axe.
        assertTrue(host.recipes().craft(CraftingInput.of(3, 1, List.of(new ItemStack(ModItems.STONE_AXE_HEAD),
                new ItemStack(Items.STICK), new ItemStack(ModItems.TWINE))), host.level()).is(ModItems.STONE_AXE));
    }

    @Test
    void looseStonesAndSaltCrustsRestOnTheirGroundAndGiveTheirItems() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        host.level().setBlock(POS, Blocks.STONE.defaultBlockState(), 3);
        hold(player, new ItemStack(ModBlocks.LOOSE_STONE.asItem()));
        host.actions().rightClickBlock(POS, Direction.UP);
        // A loose stone is not placed on stone; the space above stays air.
        assertTrue(host.level().getBlockState(POS.above()).isAir());
        host.level().setBlock(POS, Blocks.DIRT.defaultBlockState(), 3);
        host.actions().rightClickBlock(POS, Direction.UP);
        assertTrue(host.level().getBlockState(POS.above()).is(ModBlocks.LOOSE_STONE));
        // Breaking the loose stone gives exactly one rock.
        host.actions().breakBlock(POS.above());
        assertEquals(1, dropped(host, ModItems.ROCK));

        hold(player, new ItemStack(ModBlocks.SALT_CRUST.asItem()));
        // A salt crust is not placed on dirt either.
        host.actions().rightClickBlock(POS, Direction.UP);
        assertTrue(host.level().getBlockState(POS.above()).isAir());
        host.level().setBlock(POS, Blocks.SAND.defaultBlockState(), 3);
        host.actions().rightClickBlock(POS, Direction.UP);
        host.actions().breakBlock(POS.above());
        // On sand it is placed, and breaking it gives one salt.
        assertEquals(1, dropped(host, ModItems.SALT));
    }

    @Test
    void aCopperBucketCarriesWaterIntoThePot() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos water = below(host, player);
        host.level().setBlock(water, Blocks.WATER.defaultBlockState(), 3);
        hold(player, new ItemStack(ModItems.COPPER_BUCKET));
        // The player looks straight down at the water set by below, so using the bucket fills it
        // from that block.
        host.actions().useItem(InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().is(ModItems.COPPER_WATER_BUCKET));
        // The water block is taken out of the world, not copied.
        assertTrue(host.level().getBlockState(water).isAir());

        host.level().setBlock(POS, ModBlocks.EVAPORATING_POT.defaultBlockState(), 3);
        host.actions().rightClickBlock(POS, Direction.UP);
        // One bucket fills the pot to level 3 and gives the empty copper bucket back.
        assertEquals(3, host.level().getBlockState(POS).getValue(com.zaltenia.blacksmithcraft.leather.EvaporatingPotBlock.LEVEL));
        assertTrue(player.getMainHandItem().is(ModItems.COPPER_BUCKET));
    }

    @Test
    void theFireDrillLightsACampfireAtACostInDurability() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos fire = below(host, player);
        host.level().setBlock(fire, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false), 3);
        hold(player, new ItemStack(ModItems.FIRE_DRILL));
        int attempts = 0;
        // The attempt count is capped at 11, so a drill that never lights fails the assertion
        // instead of looping forever.
        while (!host.level().getBlockState(fire).getValue(CampfireBlock.LIT) && attempts < 11) {
            host.actions().useItemOn(InteractionHand.MAIN_HAND, PlayerActions.hit(fire, Direction.UP));
            // Each attempt must start the drill's use.
            assertTrue(player.isUsingItem());
            // Sixty ticks let one attempt run its course.
            host.tick(60);
            attempts++;
        }
        assertTrue(host.level().getBlockState(fire).getValue(CampfireBlock.LIT));
        // Each attempt costs one point of durability, whether or not it lights: lighting on the
        // third attempt leaves a damage of 3.
        assertEquals(attempts, player.getMainHandItem().getDamageValue());
    }

    @Test
    void theDrillNeedsSomethingToLightAndLookingAwayCostsNothing() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos fire = below(host, player);
        host.level().setBlock(fire, Blocks.CAMPFIRE.defaultBlockState(), 3);
        hold(player, new ItemStack(ModItems.FIRE_DRILL));
        host.actions().useItemOn(InteractionHand.MAIN_HAND, PlayerActions.hit(fire, Direction.UP));
        // A lit campfire gives the drill nothing to do, so no use starts.
        assertFalse(player.isUsingItem());
        host.level().setBlock(fire, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false), 3);
        host.actions().useItemOn(InteractionHand.MAIN_HAND, PlayerActions.hit(fire, Direction.UP));
        // Turning to look straight up while drilling breaks it off.
        player.setXRot(-90);
        host.tick(60);
        assertFalse(host.level().getBlockState(fire).getValue(CampfireBlock.LIT));
        // An attempt broken off this way costs no durability.
        assertEquals(0, player.getMainHandItem().getDamageValue());
    }

    @Test
    void panningSandUnderFlowingWaterRollsThePanningLoot() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos sand = below(host, player);
        host.level().setBlock(sand, Blocks.SAND.defaultBlockState(), 3);
        // Water level 1 is a flowing block rather than a source, which is what the pan needs above
        // the bed.
        host.level().setBlock(sand.above(), Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 1), 3);
        hold(player, new ItemStack(ModItems.WOODEN_PAN));
        host.actions().useItemOn(InteractionHand.MAIN_HAND, PlayerActions.hit(sand, Direction.UP));
        host.tick(60);
        // One pan gives exactly one item, either flint or a native copper nugget.
        assertEquals(1, count(player, Items.FLINT) + count(player, ModItems.NATIVE_COPPER_NUGGET));
        // Each panning costs one point of durability.
        assertEquals(1, player.getMainHandItem().getDamageValue());
    }

    @Test
    void thePanNeedsWaterFlowingOverTheBed() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos gravel = below(host, player);
        host.level().setBlock(gravel, Blocks.GRAVEL.defaultBlockState(), 3);
        hold(player, new ItemStack(ModItems.WOODEN_PAN));
        host.actions().useItemOn(InteractionHand.MAIN_HAND, PlayerActions.hit(gravel, Direction.UP));
        // A bed with no water over it does not start panning.
        assertFalse(player.isUsingItem());
        // Still water outside a river does not pan.
        host.level().setBlock(gravel.above(), Blocks.WATER.defaultBlockState(), 3);
        host.actions().useItemOn(InteractionHand.MAIN_HAND, PlayerActions.hit(gravel, Direction.UP));
        assertFalse(player.isUsingItem());
    }

    @Test
    void stoneToolsTakeTheirStatsFromTheClasspathFile() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        assertEquals(60, new ItemStack(ModItems.STONE_KNIFE).getMaxDamage());
        assertEquals(80, new ItemStack(ModItems.STONE_AXE).getMaxDamage());
        assertEquals(80, new ItemStack(ModItems.STONE_PICKAXE).getMaxDamage());
        assertEquals(70, new ItemStack(ModItems.STONE_SPEAR).getMaxDamage());
        float[][] stats = {{2.0F, -2.0F}, {6.0F, -3.2F}, {1.0F, -2.8F}, {3.0F, -2.6F}};
        Item[] tools = {ModItems.STONE_KNIFE, ModItems.STONE_AXE, ModItems.STONE_PICKAXE, ModItems.STONE_SPEAR};
        for (int i = 0; i < tools.length; i++) {
            hold(player, new ItemStack(tools[i]));
            host.tick(1);
            assertEquals(1.0 + stats[i][0], player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-5);
            assertEquals(4.0 + stats[i][1], player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-5);
        }
    }

    /** What the crafting grid makes of these cells, row by row, width to a row; null is an empty cell. */
    static ItemStack craft(Host host, int width, Item... cells) {
        // Cells fill the grid row by row, and a null cell becomes an empty stack.
        List<ItemStack> grid = Arrays.stream(cells).map(item -> item == null ? ItemStack.EMPTY : new ItemStack(item)).toList();
        // The height is the cell count divided by the width: six cells at width 3 give a 3×2 grid.
        return host.recipes().craft(CraftingInput.of(width, cells.length / width, grid), host.level());
    }

    @Test
    void aNewWorldCraftsTheFireDrillAndThePitKilnThatFiresItsFirstCrucible() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Data pack problems are printed in the failure message if there are any.
        assertTrue(host.dataPacks().problems().isEmpty(), host.dataPacks().problems().toString());
        Item fiber = ModItems.PLANT_FIBER;
        assertTrue(craft(host, 3, fiber, fiber, fiber).is(ModItems.TWINE));
        ItemStack drill = craft(host, 3, Items.STICK, Items.STICK, ModItems.TWINE);
        assertTrue(drill.is(ModItems.FIRE_DRILL));
        Item clay = Items.CLAY_BALL;
        Item dirt = Blocks.DIRT.asItem();
        // Clay, gap, clay over three dirt makes the pit kiln item.
        ItemStack kilnItem = craft(host, 3, clay, null, clay, dirt, dirt, dirt);
        assertTrue(kilnItem.is(ModBlocks.PIT_KILN.asItem()));

        BlockPos kiln = below(host, player);
        // Dirt is put under the spot so that the kiln placed by clicking its top lands on the
        // block below the player.
        host.level().setBlock(kiln.below(), Blocks.DIRT.defaultBlockState(), 3);
        hold(player, kilnItem);
        host.actions().rightClickBlock(kiln.below(), Direction.UP);
        assertTrue(host.level().getBlockState(kiln).is(ModBlocks.PIT_KILN));
        hold(player, new ItemStack(ModItems.RAW_CRUCIBLE));
        // The raw crucible goes in first, then planks as fuel.
        host.actions().rightClickBlock(kiln, Direction.UP);
        hold(player, new ItemStack(Items.OAK_PLANKS));
        host.actions().rightClickBlock(kiln, Direction.UP);
        hold(player, drill);
        // The drill is used until the kiln is lit, with at most twelve tries.
        for (int tries = 0; tries < 12 && !host.level().getBlockState(kiln).getValue(BlockStateProperties.LIT); tries++) {
            host.actions().useItemOn(InteractionHand.MAIN_HAND, PlayerActions.hit(kiln, Direction.UP));
            host.tick(60);
        }
        // 1200 ticks give the lit kiln time to fire the crucible.
        host.tick(1_200);
        hold(player, ItemStack.EMPTY);
        // With an empty hand, right-clicking the kiln takes the fired crucible out.
        host.actions().rightClickBlock(kiln, Direction.UP);
        assertEquals(1, count(player, ModItems.CRUCIBLE));

        // The copper plate is looked up by metal and form, and orElseThrow fails the test at once
        // if there is none.
        Item plate = ModItems.metalItem(Blacksmithcraft.id("copper"), MetalForm.PLATE).orElseThrow();
        // Eight copper plates around an empty centre make the copper boiler.
        assertTrue(craft(host, 3, plate, plate, plate, plate, null, plate, plate, plate, plate)
                .is(BuiltInRegistries.ITEM.getValue(Blacksmithcraft.id("copper_boiler"))));
    }
}

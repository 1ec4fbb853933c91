/*
 * Drives casting through a scripted test host: raw metal is melted in a primitive furnace, carried
 * out in a crucible, poured into molds by hand or by a tap, cooled, and then taken out as pieces.
 * hotCrucibleInHand and pourInto are shared by most tests, so their order of steps matters. It
 * selects the crucible into the main hand before any pouring, and it places the player over the
 * mold before holding use. Each test starts its own host, so no world state carries from one test
 * to the next.
 */
package com.zaltenia.blacksmithcraft.smelting;

import static com.zaltenia.blacksmithcraft.smelting.Smelt.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.steam.MachineBlock;

import java.util.Optional;
import java.util.stream.IntStream;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Smelting jobs 5 to 7: pouring by hand and by tap, cooling and taking the casting. */
class CastingJobsTest {

    /** Melts the inputs in a primitive furnace, takes the crucible out into the main hand and closes the menu. */
    private static ItemStack hotCrucibleInHand(Host host, Item... inputs) {
        ServerPlayer player = host.player();
        // The furnace sits two blocks beside the player, and each call melts the given inputs into
        // a fresh crucible in it.
        PrimitiveFurnaceMenu menu = Smelt.melt(host, Smelt.beside(host, 2, 0), ModBlocks.PRIMITIVE_FURNACE,
                ModItems.CRUCIBLE, inputs);
        // Tongs in the off hand are what FurnaceJobsTest shows sparing the burn when a hot
        // crucible is taken.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.TONGS));
        menu.clicked(PrimitiveFurnaceBlockEntity.SLOT_CRUCIBLE, 0, ClickType.PICKUP, player);
        // Into the last hotbar slot, as slag may have taken the first.
        menu.clicked(Smelt.HOTBAR_0 + 8, 0, ClickType.PICKUP, player);
        // Selecting slot 8 makes the crucible just dropped there the main-hand item, which holdUse
        // then pours from.
        player.getInventory().setSelectedSlot(8);
        // Closing the menu lets later right-clicks and held use act on the world instead of the
        // furnace screen.
        player.closeContainer();
        // The returned stack is the same one held in hand, so later reads of its contents reflect
        // what was poured.
        return player.getMainHandItem();
    }

    private static IngotMoldBlockEntity mold(Host host, BlockPos pos) {
        // The cast fails at once if the block at pos has no ingot mold entity, which makes a wrong
        // placement show up early.
        return (IngotMoldBlockEntity) host.level().getBlockEntity(pos);
    }

    @Test
    void handPourFillsAFiredMoldAndShattersARawOne() {
        Host host = Host.start();
        host.joinPlayer();
        // Raw copper plus a copper ingot gives 288 units. The fired mold takes 144 to reach
        // MAX_FILL, leaving the 144 checked below.
        ItemStack crucible = hotCrucibleInHand(host, Items.RAW_COPPER, Items.COPPER_INGOT);
        BlockPos pos = Smelt.underfoot(host);
        Smelt.place(host, pos, ModBlocks.INGOT_MOLD);

        host.actions().holdUse(InteractionHand.MAIN_HAND, 40);
        assertEquals(Optional.of(id("copper")), mold(host, pos).metal());
        assertEquals(IngotMoldBlock.MAX_FILL, host.level().getBlockState(pos).getValue(IngotMoldBlock.FILL));
        assertEquals(144, CrucibleItem.contents(crucible).amount(id("copper")));

        // Placing the raw mold on the same spot replaces the filled fired one.
        Smelt.place(host, pos, ModBlocks.RAW_INGOT_MOLD);
        host.actions().holdUse(InteractionHand.MAIN_HAND, 40);
        assertTrue(host.level().getBlockState(pos).isAir());
        // Pouring into the unfired mold spent 12 units (144 to 132) before it shattered to air.
        assertEquals(132, CrucibleItem.contents(crucible).amount(id("copper")));
    }

    @Test
    void minedTinOreMeltsAndCastsATinIngot() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos ore = Smelt.beside(host, -2, 0);
        Smelt.place(host, ore, ModBlocks.TIN_ORE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_PICKAXE));
        assertTrue(host.actions().breakBlock(ore));
        // The ore drop is found in a box two blocks around the broken ore, and getFirst fails the
        // test if nothing dropped.
        ItemEntity raw = host.level().getEntitiesOfClass(ItemEntity.class, new AABB(ore).inflate(2)).getFirst();
        // The entity is discarded, and only its item type is used as the melt input.
        raw.discard();
        hotCrucibleInHand(host, raw.getItem().getItem());
        BlockPos pos = Smelt.underfoot(host);
        Smelt.place(host, pos, ModBlocks.INGOT_MOLD);
        host.actions().holdUse(InteractionHand.MAIN_HAND, 40);
        // Emptying the hand makes the later right-click take from the mold rather than pour again.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        // Sixty ticks are waited on plain ground before the tin ingot is taken.
        host.tick(60);
        host.actions().rightClickBlock(pos, Direction.UP);
        assertEquals(1, player.getInventory().countItem(ModItems.metalItem(id("tin"), MetalForm.INGOT).orElseThrow()));
    }

    @Test
    void openTapPoursTheFurnaceIntoTheMoldBelow() {
        Host host = Host.start();
        host.joinPlayer();
        BlockPos furnace = Smelt.beside(host, 2, 0);
        Smelt.melt(host, furnace, ModBlocks.PRIMITIVE_FURNACE, ModItems.CRUCIBLE, Items.RAW_COPPER);
        host.player().closeContainer();
        // The tap goes on the furnace's east side, with the mold directly under it.
        BlockPos tap = furnace.east();
        Smelt.place(host, tap, ModBlocks.TAP);
        Smelt.place(host, tap.below(), ModBlocks.INGOT_MOLD);

        // One right-click opens the tap, and 20 ticks are enough to drain a single raw copper's
        // melt into the mold.
        host.actions().rightClickBlock(tap, Direction.UP);
        host.tick(20);
        assertEquals(Optional.of(id("copper")), mold(host, tap.below()).metal());
        var furnaceEntity = (PrimitiveFurnaceBlockEntity) host.level().getBlockEntity(furnace);
        // The crucible stays in its furnace slot, and the assertion requires its contents to be
        // fully empty.
        assertTrue(CrucibleItem.contents(furnaceEntity.getItem(PrimitiveFurnaceBlockEntity.SLOT_CRUCIBLE)).isEmpty());
    }

    @Test
    void moldOnIceCoolsAndGivesAStampedIngotWithWorkXp() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        hotCrucibleInHand(host, Items.RAW_COPPER, ModItems.RAW_TIN);
        BlockPos pos = Smelt.underfoot(host);
        // Packed ice goes under the mold, so 40 ticks at three cooling ticks each gives 120, past
        // the 100 one ingot needs.
        Smelt.place(host, pos.below(), Blocks.PACKED_ICE);
        Smelt.place(host, pos, ModBlocks.INGOT_MOLD);
        host.actions().holdUse(InteractionHand.MAIN_HAND, 40);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Both hands are cleared so the right-click takes the ingot instead of using the crucible
        // or tongs.
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        int xp = player.totalExperience;

        host.tick(40); // 100 cooling ticks per ingot, three per tick on ice
        host.actions().rightClickBlock(pos, Direction.UP);
        Item bronzeIngot = ModItems.metalItem(id("bronze"), MetalForm.INGOT).orElseThrow();
        // Only the 36 main inventory slots are searched for the bronze ingot.
        ItemStack ingot = IntStream.range(0, 36).mapToObj(player.getInventory()::getItem)
                .filter(stack -> stack.is(bronzeIngot)).findFirst().orElseThrow();
        // A purity below one shows the mixed-ore alloy carried its impurity into the stamped
        // ingot.
        assertTrue(ingot.get(ModComponents.PURITY) < 1F);
        assertTrue(player.totalExperience > xp);
        assertTrue(mold(host, pos).isEmpty());
    }

    @Test
    void waterDrivenCoolingFanSpeedsTheMoldsCooling() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        hotCrucibleInHand(host, Items.RAW_COPPER);
        BlockPos pos = Smelt.underfoot(host);
        Smelt.place(host, pos, ModBlocks.INGOT_MOLD);
        host.actions().holdUse(InteractionHand.MAIN_HAND, 40);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The fan blows east onto the mold; a water wheel on its back turns it.
        host.level().setBlock(pos.west(), ModBlocks.COOLING_FAN.defaultBlockState()
                .setValue(MachineBlock.FACING, Direction.EAST), 3);
        Smelt.place(host, pos.west(2), ModBlocks.WATER_WHEEL);
        // Level 1 water is flowing water, placed south of the wheel. Flag 3 both updates
        // neighbours and sends the change to clients.
        host.level().setBlock(pos.west(2).south(), Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 1), 3);

        // Forty ticks fall short of the 50 cooling ticks a bare mold needs, so the ingot only
        // appears if the fan added cooling.
        host.tick(40); // solid after 50 cooling ticks without the fan
        host.actions().rightClickBlock(pos, Direction.UP);
        assertEquals(1, player.getInventory().countItem(Items.COPPER_INGOT));
    }

    @Test
    void liquidMoldRefusesTheTakeAndASingleUseMoldCrumblesAfterGivingNuggets() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ItemStack crucible = hotCrucibleInHand(host, Items.RAW_COPPER);
        BlockPos pos = Smelt.underfoot(host);
        Smelt.place(host, pos, ModBlocks.SAND_INGOT_MOLD);
        // Only four ticks of use pour part of the 144 units. The assertion checks the amount is at
        // least one nugget and below a full ingot.
        host.actions().holdUse(InteractionHand.MAIN_HAND, 4);
        int poured = 144 - CrucibleItem.contents(crucible).amount(id("copper"));
        assertTrue(poured >= MetalUnits.NUGGET_MB && poured < 144, "poured " + poured);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        host.actions().rightClickBlock(pos, Direction.UP);
        // Clicking while the metal is liquid must give nothing and must leave the mold in place.
        assertEquals(0, player.getInventory().countItem(Items.COPPER_NUGGET), "still liquid");
        host.tick(100);
        host.actions().rightClickBlock(pos, Direction.UP);
        // Integer division drops any leftover under one nugget.
        assertEquals(poured / MetalUnits.NUGGET_MB, player.getInventory().countItem(Items.COPPER_NUGGET));
        assertTrue(host.level().getBlockState(pos).isAir());
    }

    /** Places the mold, stands right above it looking down and pours the crucible in hand. */
    private static void pourInto(Host host, BlockPos pos, Block mold) {
        Smelt.place(host, pos, mold);
        // The player is stood centred one block above the mold, so the held pour targets it.
        host.player().setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        host.actions().holdUse(InteractionHand.MAIN_HAND, 20);
    }

    @Test
    void knifeArrowheadAndBulletMoldsCastTheirPieces() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = Smelt.underfoot(host);
        hotCrucibleInHand(host, Items.RAW_COPPER, ModItems.RAW_TIN);
        pourInto(host, pos, ModBlocks.KNIFE_MOLD);
        // The first ranged mold, a broad-arrowhead mold, is filled from the same bronze crucible
        // that filled the knife mold.
        pourInto(host, pos.south(), ModBlocks.RANGED_MOLDS.get(0)); // broad arrowheads
        // The second call melts a lead ingot into another crucible, which is selected in hand for
        // the bullet mold.
        hotCrucibleInHand(host, ModItems.metalItem(id("lead"), MetalForm.INGOT).orElseThrow());
        pourInto(host, pos.south(2), ModBlocks.RANGED_MOLDS.get(3)); // bullets
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // All three molds are given 200 ticks before each is clicked once, south of pos by 0, 1
        // and 2 blocks.
        host.tick(200);
        for (int i = 0; i < 3; i++) host.actions().rightClickBlock(pos.south(i), Direction.UP);

        var inventory = player.getInventory();
        ItemStack blade = IntStream.range(0, 36).mapToObj(inventory::getItem)
                .filter(stack -> stack.is(ModItems.HUNTING_KNIFE_BLADE)).findFirst().orElseThrow();
        // The blade carries the metal it was cast from, bronze, as a component.
        assertEquals(id("bronze"), blade.get(ModComponents.METAL));
        assertEquals(8, inventory.countItem(ModItems.ARROWHEAD));
        assertEquals(8, inventory.countItem(ModItems.LEAD_BULLET));
    }
}

/*
 * Checks the furnace side of smelting: that data loads, that each of the three furnace tiers heats
 * and melts, that bellows lift the temperature, and what happens when a crucible is taken out. The
 * tests read furnace state through the menu's data slots (temperature, lava millibuckets) and
 * through crucible contents. Metal amounts are in units where one raw ore or ingot gives 144. Each
 * test starts its own host. Where a furnace is built, the placement must come before opening the
 * menu, and blast furnace tests must build the shaft before smelting can heat.
 */
package com.zaltenia.blacksmithcraft.smelting;

import static com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceBlockEntity.DATA_LAVA_MB;
import static com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceBlockEntity.DATA_TEMPERATURE;
import static com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceBlockEntity.SLOT_CRUCIBLE;
import static com.zaltenia.blacksmithcraft.smelting.Smelt.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModEffects;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.metal.Metals;

import java.util.List;
import java.util.Map;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Smelting jobs 1 to 4: the data, the three furnace tiers, the bellows and taking the crucible out. */
class FurnaceJobsTest {

    @Test
    void smeltingDataLoadsOnReload() {
        Host host = Host.start();
        // Metals and smelting tables are only present after a reload, so every lookup below
        // depends on it.
        host.reload();
        assertEquals(1085, Metals.get(id("copper")).orElseThrow().meltingPoint());
        for (String metal : List.of("tin", "bronze", "iron", "steel", "impure", "arsenic")) {
            assertTrue(Metals.get(id(metal)).isPresent(), metal);
        }
        for (String tier : List.of("primitive", "foundry", "blast")) {
            assertTrue(SmeltingData.furnace(id(tier)).isPresent(), tier);
        }
        assertTrue(SmeltingData.casting().isPresent() && SmeltingData.foundry().isPresent());
        assertTrue(SmeltingData.alloys().stream().anyMatch(alloy -> alloy.result().equals(id("bronze"))));
        assertTrue(SmeltingData.processes().stream().anyMatch(process -> process.result().equals(id("steel"))));
        // The tail of the checks covers melting, reagent and baking recipe lookups. The false
        // argument is passed as the code shows, with its meaning left to those classes.
        assertEquals(id("tin"), MeltingRecipes.find(new ItemStack(ModItems.RAW_TIN)).orElseThrow().metal());
        assertEquals(id("carbon"), ReagentRecipes.find(new ItemStack(Items.CHARCOAL), false).orElseThrow().reagent());
        assertTrue(BakingRecipes.find(new ItemStack(ModItems.REFRACTORY_CLAY), false).isPresent());
    }

    @Test
    void furnaceOpensAndMeltsOreIntoTheCrucible() {
        Host host = Host.start();
        host.joinPlayer();
        BlockPos pos = Smelt.beside(host, 2, 0);
        PrimitiveFurnaceMenu menu = Smelt.melt(host, pos, ModBlocks.PRIMITIVE_FURNACE, ModItems.CRUCIBLE, Items.RAW_COPPER);

        assertEquals(Map.of(id("copper"), 144), Smelt.contents(menu).metals());
        // The temperature must reach at least copper's 1085 melting point that the reload test
        // reads.
        assertTrue(menu.data(DATA_TEMPERATURE) >= 1085, "temperature " + menu.data(DATA_TEMPERATURE));
        assertTrue(host.level().getBlockState(pos).getValue(PrimitiveFurnaceBlock.LIT));
    }

    @Test
    void foundryBurnsLavaFiresClayAndBakesButRefusesLavaAsFuel() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = Smelt.beside(host, 2, 0);
        Smelt.place(host, pos, ModBlocks.FOUNDRY_FURNACE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LAVA_BUCKET));
        host.actions().rightClickBlock(pos, Direction.UP);
        // Using the lava bucket on the foundry empties it into the furnace, leaving a plain bucket
        // in hand.
        assertTrue(player.getMainHandItem().is(Items.BUCKET));

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        PrimitiveFurnaceMenu menu = Smelt.open(host, pos);
        // One bucket stores 1000 mB of lava.
        assertEquals(1000, menu.data(DATA_LAVA_MB));
        Smelt.shiftIn(host, new ItemStack(ModItems.RAW_CRUCIBLE_LID));
        Smelt.shiftIn(host, new ItemStack(ModItems.REFRACTORY_CLAY));
        Smelt.shiftIn(host, new ItemStack(Items.LAVA_BUCKET));
        // The shift-moved lava bucket is still in hotbar slot 0, which shows the foundry refuses
        // lava as an item fuel.
        assertTrue(player.getInventory().getItem(0).is(Items.LAVA_BUCKET), "an excluded fuel stays in the hotbar");

        host.tick(300);
        // Three hundred ticks of firing burn 100 mB, leaving 900.
        assertEquals(900, menu.data(DATA_LAVA_MB));
        // Slots 2 and 3 are checked for the fired lid and the baked brick.
        assertTrue(menu.getSlot(2).getItem().is(ModItems.CRUCIBLE_LID));
        assertTrue(menu.getSlot(3).getItem().is(ModItems.REFRACTORY_BRICK));
    }

    @Test
    void blastFurnaceNeedsItsStructureAndTurnsSealedIronToSteel() {
        Host host = Host.start();
        host.joinPlayer();
        BlockPos pos = Smelt.beside(host, 2, 0);
        Smelt.place(host, pos, ModBlocks.BLAST_FURNACE);
        Smelt.open(host, pos);
        Smelt.shiftIn(host, new ItemStack(ModItems.GRAPHITE_CRUCIBLE));
        Smelt.shiftIn(host, new ItemStack(Items.COAL, 4));
        Smelt.shiftIn(host, new ItemStack(Items.RAW_IRON));
        Smelt.shiftIn(host, new ItemStack(Items.CHARCOAL));
        Smelt.shiftIn(host, new ItemStack(ModItems.CRUCIBLE_LID));
        PrimitiveFurnaceMenu menu = (PrimitiveFurnaceMenu) host.player().containerMenu;
        host.tick(40);
        // Without the shaft the furnace stays at 20 even with coal loaded, so the structure check
        // comes before burning.
        assertEquals(20, menu.data(DATA_TEMPERATURE), "no structure, no fire");

        buildBlastShaft(host, pos);
        host.tick(500);
        // One raw iron melts to 144 units. With charcoal and a lid present, the whole amount comes
        // out as steel.
        assertEquals(Map.of(id("steel"), 144), Smelt.contents(menu).metals());
    }

    @Test
    void blastFurnaceKeepsItsCarbonWhileIngotsStackedInOneSlotTurnToSteel() {
        Host host = Host.start();
        host.joinPlayer();
        BlockPos pos = Smelt.beside(host, 2, 0);
        Smelt.place(host, pos, ModBlocks.BLAST_FURNACE);
        buildBlastShaft(host, pos);
        PrimitiveFurnaceMenu menu = Smelt.open(host, pos);
        Smelt.shiftIn(host, new ItemStack(ModItems.GRAPHITE_CRUCIBLE));
        Smelt.shiftIn(host, new ItemStack(Items.COAL, 8));
        Smelt.shiftIn(host, new ItemStack(Items.IRON_INGOT, 2));
        Smelt.shiftIn(host, new ItemStack(Items.CHARCOAL, 2));
        Smelt.shiftIn(host, new ItemStack(ModItems.CRUCIBLE_LID));
        host.tick(800);
        // Two stacked ingots and two charcoal give 288 steel, so the carbon is not used up after
        // the first ingot.
        assertEquals(Map.of(id("steel"), 288), Smelt.contents(menu).metals());
    }

    /** Facing north, the 3x3x4 shaft stands behind the furnace with an open core above its floor. */
    private static void buildBlastShaft(Host host, BlockPos pos) {
        // The shaft centres one block south of the furnace, behind it when the furnace faces
        // north.
        BlockPos centre = pos.south();
        // The box spans x and z minus one to plus one and y zero to three around the centre,
        // giving 36 cells.
        for (BlockPos cell : BlockPos.betweenClosed(centre.offset(-1, 0, -1), centre.offset(1, 3, 1))) {
            // The core is the centre column above the floor (three cells), left open.
            boolean core = cell.getX() == centre.getX() && cell.getZ() == centre.getZ() && cell.getY() > centre.getY();
            // The furnace's own cell is skipped, so 32 bricks are placed. betweenClosed reuses a
            // mutable position, so each cell is copied with immutable before it is stored.
            if (!cell.equals(pos) && !core) Smelt.place(host, cell.immutable(), ModBlocks.REFRACTORY_BRICKS);
        }
    }

    @Test
    void bellowsPumpTheFurnacePastItsUnassistedCeiling() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = Smelt.beside(host, 2, 0);
        Smelt.place(host, pos, ModBlocks.FOUNDRY_FURNACE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LAVA_BUCKET));
        host.actions().rightClickBlock(pos, Direction.UP);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        PrimitiveFurnaceMenu menu = Smelt.open(host, pos);
        Smelt.shiftIn(host, new ItemStack(ModItems.REFRACTORY_CRUCIBLE));
        host.tick(240);
        // A lava-fed foundry settles at 1300 after 240 ticks, the ceiling the bellows must beat.
        assertEquals(1300, menu.data(DATA_TEMPERATURE));

        BlockPos bellows = pos.east();
        Smelt.place(host, bellows, ModBlocks.BELLOWS);
        // Five pumps ten ticks apart, on the block east of the furnace.
        for (int i = 0; i < 5; i++) {
            host.actions().rightClickBlock(bellows, Direction.UP);
            host.tick(10);
        }
        assertTrue(menu.data(DATA_TEMPERATURE) > 1300, "temperature " + menu.data(DATA_TEMPERATURE));

        // Away from furnaces a bellows stokes the coal forge it faces, and with nothing there says so.
        BlockPos lone = Smelt.beside(host, -4, 0);
        Smelt.place(host, lone, ModBlocks.BELLOWS);
        Smelt.place(host, lone.north(), ModBlocks.COAL_FORGE);
        host.actions().rightClickBlock(lone, Direction.UP);
        Smelt.place(host, lone.north(), Blocks.AIR);
        host.actions().rightClickBlock(lone, Direction.UP);
        // The first click, with the coal forge north of the lone bellows, sends nothing. Only the
        // click after the forge is removed adds the single expected message.
        assertEquals(1, player.receivedMessages().stream()
                .filter(message -> message.content().getString().contains("aren't facing a furnace")).count());
    }

    @Test
    void takingTheCrucibleAlloysGivesSlagAndBurnsBareHands() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        PrimitiveFurnaceMenu menu = Smelt.melt(host, Smelt.beside(host, 2, 0), ModBlocks.PRIMITIVE_FURNACE,
                ModItems.CRUCIBLE, Items.RAW_COPPER, ModItems.RAW_TIN);
        float health = player.getHealth();

        // Picking the crucible up with no tongs in the off hand is what burns the player.
        menu.clicked(SLOT_CRUCIBLE, 0, ClickType.PICKUP, player);
        CrucibleContents taken = CrucibleItem.contents(menu.getCarried());
        // Raw copper and raw tin resolve into 288 bronze as the crucible leaves the furnace.
        assertEquals(Map.of(id("bronze"), 288), taken.metals());
        assertTrue(taken.purity() < 1F);
        // Two slag items reach the inventory when the crucible is taken.
        assertEquals(2, player.getInventory().countItem(ModItems.SLAG));
        assertTrue(player.getHealth() < health, "burnt");
    }

    @Test
    void shiftClickedPoisonousCruciblePoisonsButTongsSpareTheBurn() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        PrimitiveFurnaceMenu menu = Smelt.melt(host, Smelt.beside(host, 2, 0), ModBlocks.PRIMITIVE_FURNACE,
                ModItems.CRUCIBLE, ModItems.RAW_ARSENIC);
        // With no room in the inventory the crucible stays, and nothing is taken from it.
        for (int slot = 0; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(Items.COAL, 64));
        menu.clicked(SLOT_CRUCIBLE, 0, ClickType.QUICK_MOVE, player);
        // With no room in the inventory, the slot must still hold the crucible and the player must
        // not be poisoned.
        assertFalse(menu.getSlot(SLOT_CRUCIBLE).getItem().isEmpty() || player.hasEffect(ModEffects.ARSENIC_POISONING));
        for (int slot = 0; slot < 36; slot++) player.getInventory().setItem(slot, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.TONGS));
        float health = player.getHealth();

        // The second quick move, now with empty slots and tongs held, succeeds.
        menu.clicked(SLOT_CRUCIBLE, 0, ClickType.QUICK_MOVE, player);
        assertTrue(menu.getSlot(SLOT_CRUCIBLE).getItem().isEmpty());
        assertTrue(player.hasEffect(ModEffects.ARSENIC_POISONING));
        // Tongs mean no burn, so health is unchanged at the moment of taking.
        assertEquals(health, player.getHealth());
        host.tick(20);
        // Twenty ticks make one game second, so health falls by max health times the per-second
        // fraction from the foundry settings, within 1e-3.
        assertEquals(health - player.getMaxHealth() * SmeltingData.foundry().orElseThrow().arsenic().maxHealthPerSecond(),
                player.getHealth(), 1e-3F, "arsenic dose");
        assertFalse(player.isDeadOrDying());

        // The crucible that reaches the inventory is the resolved one.
        menu = Smelt.melt(host, Smelt.beside(host, 6, 0), ModBlocks.PRIMITIVE_FURNACE,
                ModItems.CRUCIBLE, Items.RAW_COPPER, ModItems.RAW_TIN);
        menu.clicked(SLOT_CRUCIBLE, 0, ClickType.QUICK_MOVE, player);
        // The whole container, armour and off hand included, is searched for the moved crucible.
        ItemStack moved = java.util.stream.IntStream.range(0, player.getInventory().getContainerSize())
                .mapToObj(player.getInventory()::getItem).filter(stack -> stack.is(ModItems.CRUCIBLE)).findFirst().orElseThrow();
        assertEquals(Map.of(id("bronze"), 288), CrucibleItem.contents(moved).metals());
    }
}

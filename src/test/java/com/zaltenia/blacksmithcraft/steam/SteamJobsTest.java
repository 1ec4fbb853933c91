/*
 * Runs each steam and power job end to end on a started Host. Each test joins a player, builds
 * blocks with setBlock, feeds them by right-clicks, advances time with tick, and then reads block
 * entities, block states or the open menu. The static helpers block, use, flow and powered are
 * shared, and SteamMachinesTest and SteamRulesTest import block, use and powered, so changing the
 * layout powered builds moves every rig built on it. Menu toggles are sent through
 * ClientPlayNetworking.send and checked with no ticks in between.
 */
package com.zaltenia.blacksmithcraft.steam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.Heat;
import com.zaltenia.blacksmithcraft.forge.IngotBar;
import com.zaltenia.blacksmithcraft.forge.Workpiece;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;
import com.zaltenia.blacksmithcraft.network.MachineTogglePayload;
import com.zaltenia.blacksmithcraft.network.TripOperationPayload;

import host.Host;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** The steam and power jobs, each from the start as a player plays them. */
class SteamJobsTest {

    /**
     * Resolves a block by its path in the mod's namespace through the block registry, so tests
     * name blocks as strings rather than through ModBlocks.
     */
    static Block block(String name) {
        return BuiltInRegistries.BLOCK.getValue(Blacksmithcraft.id(name));
    }

    /**
     * The stack is put in the main hand before the click so the block sees it as the item used on
     * it; passing ItemStack.EMPTY gives the empty-hand click these tests use to open a machine's
     * menu.
     */
    static void use(Host host, BlockPos pos, ItemStack stack) {
        host.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Always clicks the UP face whatever the block's facing; callers read the hand again
        // afterwards to see what the block took or handed back.
        host.actions().rightClickBlock(pos, Direction.UP);
    }

    /** Flowing water filling the wheel's south half. */
    static void flow(ServerLevel level, BlockPos wheel) {
        // Places two columns of five blocks: i % 2 picks one or two blocks south, and i / 2 - 2
        // runs the height from two below to two above the wheel, so i = 3 lands two south and one
        // below.
        for (int i = 0; i < 10; i++) {
            // LEVEL 1 is a non-source water level, and flag 3 both notifies neighbours and sends
            // the change to clients.
            level.setBlock(wheel.south(1 + i % 2).above(i / 2 - 2), Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 1), 3);
        }
    }

    /** A water wheel at full flow with a shaft east of it; returns the shaft's east neighbour. */
    static BlockPos powered(ServerLevel level) {
        // A fixed position that does not depend on where the player joined, so every rig built
        // here has the same coordinates.
        BlockPos wheel = new BlockPos(0, 70, 10);
        level.setBlock(wheel, block("water_wheel").defaultBlockState(), 3);
        flow(level, wheel);
        // The X axis lines the shaft up east to west with the wheel; the returned east(2) is the
        // free spot just past that shaft, where callers put a gearbox, a machine or another shaft.
        level.setBlock(wheel.east(), block("shaft").defaultBlockState().setValue(ShaftBlock.AXIS, Direction.Axis.X), 3);
        return wheel.east(2);
    }

    @Test
    void boilerTakesWaterAndFuelMakesSteamAndTogglesThroughItsMenu() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos pos = player.blockPosition().east(2);
        level.setBlock(pos, block("copper_boiler").defaultBlockState(), 3);
        BoilerBlockEntity boiler = (BoilerBlockEntity) level.getBlockEntity(pos);
        // An empty bucket left in hand shows the boiler took the water; the hand is then expected
        // empty after the coal, so both pieces must be taken.
        use(host, pos, new ItemStack(Items.WATER_BUCKET));
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        use(host, pos, new ItemStack(Items.COAL, 2));
        assertTrue(player.getMainHandItem().isEmpty());
        host.tick(200);
        // The status lines are the failure message, so a missing steam reading shows the boiler's
        // own account of its state.
        assertTrue(boiler.steamTank().mb() > 0, boiler.statusLines().toString());

        use(host, pos, ItemStack.EMPTY);
        BoilerMenu menu = assertInstanceOf(BoilerMenu.class, player.containerMenu);
        // Both the block entity and the menu's ENABLED data slot are checked with no tick after
        // the send, so the payload has to be handled before send returns.
        ClientPlayNetworking.send(new MachineTogglePayload());
        assertFalse(boiler.isEnabled());
        assertEquals(0, menu.data(BoilerMenu.ENABLED));
    }

    @Test
    void boilerSteamRunsThroughAPipeIntoAnEngineThatDrivesAWireDrawer() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos pos = player.blockPosition().east(2);
        // Boiler, pipe, engine, shaft and wire drawer stand in one row going east; the engine
        // faces east toward the shaft, and the shaft's X axis runs along the row.
        level.setBlock(pos, block("iron_boiler").defaultBlockState(), 3);
        level.setBlock(pos.east(), block("copper_pipe").defaultBlockState(), 3);
        level.setBlock(pos.east(2), block("steam_engine_copper").defaultBlockState().setValue(SteamEngineBlock.FACING, Direction.EAST), 3);
        level.setBlock(pos.east(3), block("shaft").defaultBlockState().setValue(ShaftBlock.AXIS, Direction.Axis.X), 3);
        level.setBlock(pos.east(4), block("wire_drawer").defaultBlockState(), 3);
        use(host, pos, new ItemStack(Items.WATER_BUCKET));
        use(host, pos, new ItemStack(Items.COAL));
        // The drawer is loaded before any steam exists, so iron wire in its slot 1 after 600 ticks
        // means the whole chain ran.
        use(host, pos.east(4), new ItemStack(Items.IRON_INGOT));
        host.tick(600);
        SteamEngineBlockEntity engine = (SteamEngineBlockEntity) level.getBlockEntity(pos.east(2));
        assertTrue(engine.sourceForce() > 0, engine.statusLines().toString());
        WireDrawerBlockEntity drawer = (WireDrawerBlockEntity) level.getBlockEntity(pos.east(4));
        assertTrue(drawer.getItem(1).is(BuiltInRegistries.ITEM.getValue(Blacksmithcraft.id("iron_wire"))), drawer.getItem(1).toString());
    }

    @Test
    void waterWheelInFlowingWaterTurnsTheShaftsBehindIt() {
        Host host = Host.start();
        host.joinPlayer();
        ServerLevel level = host.level();
        // powered returns the spot two east of the wheel, so west(2) gets back to the wheel
        // itself.
        BlockPos wheel = powered(level).west(2);
        host.tick(41);
        WaterWheelBlockEntity entity = (WaterWheelBlockEntity) level.getBlockEntity(wheel);
        // With the south side flowing, the wheel reports speed 1 and source direction 1, and the
        // shaft east of it turns at the same speed.
        assertEquals(1f, entity.animationSpeed());
        assertEquals(1, entity.sourceDirection());
        assertEquals(1f, ((ShaftBlockEntity) level.getBlockEntity(wheel.east())).animationSpeed());
    }

    @Test
    void powerGoesThroughGearboxClutchAndBoxToAMachineAndTheGearboxAndClutchSwitch() {
        Host host = Host.start();
        host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos start = powered(level);
        // One part per block going east from start: gearbox at start, iron shaft at +1, clutch at
        // +2, distribution box at +3 and drawer at +4.
        String[] line = {"gearbox", "iron_shaft", "clutch", "distribution_box", "wire_drawer"};
        for (int i = 0; i < line.length; i++) {
            BlockState state = block(line[i]).defaultBlockState();
            // Only parts whose state has the ShaftBlock AXIS property get it set to X; the rest
            // keep their default state.
            if (state.hasProperty(ShaftBlock.AXIS)) state = state.setValue(ShaftBlock.AXIS, Direction.Axis.X);
            level.setBlock(start.east(i), state, 3);
        }
        BlockPos drawerPos = start.east(4);
        use(host, drawerPos, new ItemStack(Items.IRON_INGOT, 2));
        host.tick(120);
        WireDrawerBlockEntity drawer = (WireDrawerBlockEntity) level.getBlockEntity(drawerPos);
        // Two ingots come out as four items in the drawer's slot 1 after 120 ticks.
        assertEquals(4, drawer.getItem(1).getCount());
        ShaftBlockEntity after = (ShaftBlockEntity) level.getBlockEntity(start.east());
        // The iron shaft behind the gearbox turns at 2, where the wheel's own shaft in the
        // previous test turns at 1.
        assertEquals(2f, after.animationSpeed());

        // An empty-hand click on the gearbox turns FAST off, and 21 ticks later the shaft behind
        // it has gone from 2 to 0.5.
        use(host, start, ItemStack.EMPTY);
        assertFalse(level.getBlockState(start).getValue(GearboxBlock.FAST));
        host.tick(21);
        assertEquals(0.5f, after.animationSpeed());

        // After the clutch is clicked, 300 more ticks leave the output at four and the
        // distribution box at speed 0.
        use(host, start.east(2), ItemStack.EMPTY);
        host.tick(300);
        assertEquals(4, drawer.getItem(1).getCount());
        assertEquals(0f, ((ShaftBlockEntity) level.getBlockEntity(start.east(3))).animationSpeed());
    }

    @Test
    void aLeatherBeltLinksTwoShaftsAndWearsOut() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ServerLevel level = host.level();
        // a is the shaft that powered put east of the wheel; b is three blocks north of it with
        // nothing in between, so only the belt can drive it.
        BlockPos a = powered(level).west(), b = a.north(3);
        level.setBlock(b, block("shaft").defaultBlockState().setValue(ShaftBlock.AXIS, Direction.Axis.X), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LEATHER_BELT, 2));
        host.actions().rightClickBlock(a, Direction.UP);
        host.actions().rightClickBlock(b, Direction.UP);
        // Two belts in hand and one left after clicking a then b, so linking the pair uses one
        // belt.
        assertEquals(1, player.getMainHandItem().getCount());
        host.tick(40);
        ShaftBlockEntity driven = (ShaftBlockEntity) level.getBlockEntity(b);
        assertEquals(a, driven.belt());
        assertEquals(1f, driven.animationSpeed());
        // Within 1200 further ticks the belt is gone from b and b has stopped.
        host.tick(1200);
        assertEquals(null, driven.belt());
        assertEquals(0f, driven.animationSpeed());
    }

    @Test
    void tripHammerHammersAHotWorkpieceIntoRodsChosenInItsMenu() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos pos = powered(level);
        level.setBlock(pos, block("trip_hammer").defaultBlockState(), 3);
        // Stands the player at the hammer's x centre, two blocks south of its centre.
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);
        // A fresh IngotBar.shape(32) workpiece with its other four fields at zero, given Heat 1400
        // stamped at the current game time so it is hot from the start.
        ItemStack hot = WorkpieceItem.create(Blacksmithcraft.id("iron"), new Workpiece(IngotBar.shape(32), 0, 0, 0, 0));
        hot.set(ModComponents.HEAT, new Heat(1400, level.getGameTime()));
        // The first use puts the hot piece in; the second, with an empty hand, opens the hammer's
        // menu.
        use(host, pos, hot);
        use(host, pos, ItemStack.EMPTY);
        TripHammerMenu menu = assertInstanceOf(TripHammerMenu.class, player.containerMenu);
        // The chosen operation travels as its enum ordinal.
        ClientPlayNetworking.send(new TripOperationPayload(TripOperation.ROD.ordinal()));
        assertEquals(TripOperation.ROD, menu.operation());
        host.tick(110);
        AutoForgeBlockEntity hammer = (AutoForgeBlockEntity) level.getBlockEntity(pos);
        // ItemStack has no value equality, so the expected two rods and the output are compared by
        // their string form, which shows item and count.
        assertEquals(new ItemStack(BuiltInRegistries.ITEM.getValue(Blacksmithcraft.id("iron_rod")), 2).toString(),
                hammer.getItem(AutoForgeBlockEntity.SLOT_OUTPUT).toString(), hammer.statusLines().toString());
        // The same toggle payload the boiler uses switches the hammer off, and the change is read
        // through the menu that is still open.
        ClientPlayNetworking.send(new MachineTogglePayload());
        assertFalse(menu.enabled());
    }
}

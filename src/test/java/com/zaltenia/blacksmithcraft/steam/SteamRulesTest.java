/*
 * Checks the failure rules of the steam and power systems on a started Host, building rigs with
 * SteamJobsTest's block, use and powered helpers. Each test sets up the case a rule covers and
 * runs a fixed span of ticks. It then checks whether a block was destroyed, stopped, held back or
 * kept working: an overpressured boiler with and without a relief valve, two water wheels driving
 * one shaft against each other, a slow gearbox and a wooden shaft, and the trip hammer given a
 * cold workpiece or a cooled forged piece.
 */
package com.zaltenia.blacksmithcraft.steam;

import static com.zaltenia.blacksmithcraft.steam.SteamJobsTest.block;
import static com.zaltenia.blacksmithcraft.steam.SteamJobsTest.powered;
import static com.zaltenia.blacksmithcraft.steam.SteamJobsTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.ForgedPieceItem;
import com.zaltenia.blacksmithcraft.forge.ForgedPieces;
import com.zaltenia.blacksmithcraft.forge.Heat;
import com.zaltenia.blacksmithcraft.forge.IngotBar;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.Workpiece;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;
import com.zaltenia.blacksmithcraft.network.TripOperationPayload;

import host.Host;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import org.junit.jupiter.api.Test;

/** The rules the steam and power jobs rest on: pressure limits, jams and overloads, the hammer's heat rule. */
class SteamRulesTest {

    @Test
    void anOverpressuredBoilerExplodesUnlessAReliefValveVentsIt() {
        Host host = Host.start();
        host.joinPlayer();
        ServerLevel level = host.level();
        // Two identical boilers twenty blocks apart on x; only the vented one gets a relief valve,
        // placed on top of it.
        BlockPos vented = new BlockPos(0, 70, 20), sealed = new BlockPos(20, 70, 20);
        for (BlockPos pos : new BlockPos[] {vented, sealed}) {
            level.setBlock(pos, block("copper_boiler").defaultBlockState(), 3);
            // Each boiler gets four buckets and one coal, so the valve is the only difference
            // between them.
            for (int i = 0; i < 4; i++) use(host, pos, new ItemStack(Items.WATER_BUCKET));
            use(host, pos, new ItemStack(Items.COAL));
        }
        level.setBlock(vented.above(), ModBlocks.RELIEF_VALVE.defaultBlockState(), 3);
        host.tick(500);
        // After 500 ticks the sealed boiler's spot is air, while the vented boiler keeps steam
        // above 2100 and at most 2160.
        assertTrue(level.getBlockState(sealed).isAir());
        BoilerBlockEntity boiler = (BoilerBlockEntity) level.getBlockEntity(vented);
        assertTrue(boiler.steamTank().mb() > 2100 && boiler.steamTank().mb() <= 2160, "" + boiler.steamTank().mb());
        // The vented boiler's status lines must not contain the text boiler_damage.
        assertFalse(boiler.statusLines().toString().contains("boiler_damage"), boiler.statusLines().toString());
    }

    @Test
    void wheelsTurningAgainstEachOtherJamAndAStrongGearboxBreaksAWoodenShaft() {
        Host host = Host.start();
        host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos shaft = powered(level);
        // The second wheel stands just east of the shaft, so the shaft lies between the two
        // wheels.
        BlockPos against = shaft.east();
        level.setBlock(shaft, block("shaft").defaultBlockState().setValue(ShaftBlock.AXIS, Direction.Axis.X), 3);
        level.setBlock(against, block("water_wheel").defaultBlockState(), 3);
        // The same pattern as flow, but to the north: i % 2 picks one or two blocks north, and i /
        // 2 - 2 runs the height from two below to two above the wheel, so this wheel turns against
        // the first.
        for (int i = 0; i < 10; i++) {
            level.setBlock(against.north(1 + i % 2).above(i / 2 - 2), Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 1), 3);
        }
        host.tick(40);
        ShaftBlockEntity entity = (ShaftBlockEntity) level.getBlockEntity(shaft);
        // The shaft between the opposed wheels reports Jammed! in its status and stops.
        assertTrue(entity.statusLines().toString().contains("Jammed!"), entity.statusLines().toString());
        assertEquals(0f, entity.animationSpeed());

        // The second wheel is replaced by a gearbox with FAST off on the X axis, with a wooden
        // shaft east of it.
        level.setBlock(against, block("gearbox").defaultBlockState().setValue(GearboxBlock.FAST, false).setValue(GearboxBlock.AXIS, Direction.Axis.X), 3);
        level.setBlock(against.east(), block("shaft").defaultBlockState().setValue(ShaftBlock.AXIS, Direction.Axis.X), 3);
        host.tick(40);
        // After 40 ticks the shaft east of the gearbox has become air, while the shaft between the
        // first wheel and the gearbox is still there.
        assertTrue(level.getBlockState(against.east()).isAir());
        assertTrue(level.getBlockState(shaft).is(block("shaft")));
    }

    @Test
    void theTripHammerWaitsOnAColdWorkpiece() {
        Host host = Host.start();
        host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos pos = powered(level);
        level.setBlock(pos, block("trip_hammer").defaultBlockState(), 3);
        ItemStack cold = WorkpieceItem.create(Blacksmithcraft.id("iron"), new Workpiece(IngotBar.shape(32), 0, 0, 0, 0));
        // Heat 300, against the 1400 given to the hot piece in the rod test.
        cold.set(ModComponents.HEAT, new Heat(300, level.getGameTime()));
        use(host, pos, cold);
        host.tick(150);
        AutoForgeBlockEntity hammer = (AutoForgeBlockEntity) level.getBlockEntity(pos);
        // 150 powered ticks leave the output empty and the piece still in the input slot.
        assertTrue(hammer.getItem(AutoForgeBlockEntity.SLOT_OUTPUT).isEmpty());
        assertEquals(1, hammer.getItem(AutoForgeBlockEntity.SLOT_INPUT).getCount());
    }

    @Test
    void theTripHammerRehammersACooledToolWithoutHeat() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos pos = powered(level);
        level.setBlock(pos, block("trip_hammer").defaultBlockState(), 3);
        // Stands the player at the hammer's x centre, two blocks south of its centre, as in the
        // rod test.
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);
        // A crude forged pickaxe with no Heat component set.
        use(host, pos, ForgedPieces.create(Blacksmithcraft.id("iron"), Blacksmithcraft.id("pickaxe"), IngotBar.shape(32),
                Quality.CRUDE, null, null, null));
        use(host, pos, ItemStack.EMPTY);
        // The menu type is not checked before the send, so the operation is only chosen if the
        // empty-hand click opened the hammer's menu.
        ClientPlayNetworking.send(new TripOperationPayload(TripOperation.REHAMMER.ordinal()));
        host.tick(150);
        AutoForgeBlockEntity hammer = (AutoForgeBlockEntity) level.getBlockEntity(pos);
        ItemStack tool = hammer.getItem(AutoForgeBlockEntity.SLOT_OUTPUT);
        // The output holds a forged piece and the input is empty, so the hammer worked the piece
        // even though it had no heat.
        assertTrue(tool.getItem() instanceof ForgedPieceItem, hammer.statusLines().toString());
        assertTrue(hammer.getItem(AutoForgeBlockEntity.SLOT_INPUT).isEmpty());
    }
}

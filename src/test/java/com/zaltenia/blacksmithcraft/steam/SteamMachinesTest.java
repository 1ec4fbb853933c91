/*
 * Tests each powered machine, the tanks, the control panel and the status text on a started Host,
 * using SteamJobsTest's block, use and powered helpers. Most tests build the water-wheel drive
 * with powered and set the machine on the free spot it returns, at the end of a turning shaft; the
 * control-panel and water-tank tests leave the drive out and build beside the player. Each test
 * feeds its blocks by right-clicks, setBlock or fluid inserts, runs a fixed number of ticks, and
 * then checks slots, tanks, block states, chunk tickets or text. Status lines, HUD text and
 * tooltips are matched by substring, so their wording is part of what these tests fix.
 */
package com.zaltenia.blacksmithcraft.steam;

import static com.zaltenia.blacksmithcraft.steam.SteamJobsTest.block;
import static com.zaltenia.blacksmithcraft.steam.SteamJobsTest.powered;
import static com.zaltenia.blacksmithcraft.steam.SteamJobsTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.Edge;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModFluids;
import com.zaltenia.blacksmithcraft.forge.ForgedPieces;
import com.zaltenia.blacksmithcraft.forge.IngotBar;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.network.MachineTogglePayload;
import com.zaltenia.blacksmithcraft.smelting.IngotMoldBlock;

import host.Host;
import host.PlayerActions;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** The powered machines, tanks, control panel and status lines, each from the start. */
class SteamMachinesTest {

    /**
     * Points a machine's FACING east, away from the shaft that lies west of the spot powered
     * returns, so its front faces open ground.
     */
    static BlockState facingEast(String name) {
        return block(name).defaultBlockState().setValue(MachineBlock.FACING, Direction.EAST);
    }

    @Test
    void crusherGrindsRawOreIntoDust() {
        Host host = Host.start();
        host.joinPlayer();
        BlockPos pos = powered(host.level());
        host.level().setBlock(pos, block("crusher").defaultBlockState(), 3);
        use(host, pos, new ItemStack(Items.RAW_IRON, 4));
        host.tick(410);
        CrusherBlockEntity crusher = (CrusherBlockEntity) host.level().getBlockEntity(pos);
        // Four raw iron come out as five dust after 410 ticks; the stacks are compared as strings
        // because ItemStack has no value equality.
        assertEquals(new ItemStack(BuiltInRegistries.ITEM.getValue(Blacksmithcraft.id("iron_dust")), 5).toString(),
                crusher.getItem(1).toString());
        // An iron crusher's tier yields more dust per ore.
        host.level().setBlock(pos, block("iron_crusher").defaultBlockState(), 3);
        // setBlock with another block removes the old block entity, so the crusher is fetched
        // again rather than reusing the one above, and its output starts empty, so the six counted
        // come from this run alone.
        use(host, pos, new ItemStack(Items.RAW_IRON, 4));
        host.tick(410);
        assertEquals(6, ((CrusherBlockEntity) host.level().getBlockEntity(pos)).getItem(1).getCount());
    }

    @Test
    void steamGrinderSharpensABladeWithWaterFromItsTray() {
        Host host = Host.start();
        host.joinPlayer();
        BlockPos pos = powered(host.level());
        host.level().setBlock(pos, block("steam_grinder").defaultBlockState(), 3);
        // Water goes in before the blade, so the tray already holds some when grinding starts.
        use(host, pos, new ItemStack(Items.WATER_BUCKET));
        use(host, pos, ForgedPieces.create(Blacksmithcraft.id("iron"), Blacksmithcraft.id("sword"), IngotBar.shape(32),
                Quality.COMMON, null, null, null));
        host.tick(100);
        SteamGrinderBlockEntity grinder = (SteamGrinderBlockEntity) host.level().getBlockEntity(pos);
        // The blade may still be in slot 0 or may have moved to slot 1, so whichever one is filled
        // is the one checked.
        ItemStack blade = grinder.getItem(0).isEmpty() ? grinder.getItem(1) : grinder.getItem(0);
        // A stack with no EDGE component counts as DULL, so sharpening must have raised it to at
        // least two points; a tank below the 1000 one bucket gives shows water was spent.
        assertTrue(blade.getOrDefault(ModComponents.EDGE, Edge.DULL).points() >= 2, blade.toString());
        assertTrue(grinder.waterTank().mb() < 1000);
    }

    @Test
    void poweredBellowsPumpsTheForgeInFront() {
        Host host = Host.start();
        host.joinPlayer();
        BlockPos pos = powered(host.level());
        // The east facing from facingEast is replaced with north so that the bellows faces the
        // coal forge placed north of it.
        host.level().setBlock(pos, facingEast("hydraulic_bellows").setValue(MachineBlock.FACING, Direction.NORTH), 3);
        host.level().setBlock(pos.north(), ModBlocks.COAL_FORGE.defaultBlockState(), 3);
        host.tick(40);
        PoweredBellowsBlockEntity bellows = (PoweredBellowsBlockEntity) host.level().getBlockEntity(pos);
        assertTrue(bellows.statusLines().toString().contains("Bellows: blowing"), bellows.statusLines().toString());
    }

    @Test
    void waterPumpFillsACauldronAndATankFromTheSource() {
        Host host = Host.start();
        host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos pos = powered(level);
        // The pump faces east, with a water source above it, a cauldron below and a tank to the
        // north, so it has to fill both targets through sides other than its front.
        level.setBlock(pos, facingEast("water_pump"), 3);
        level.setBlock(pos.above(), Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(pos.below(), Blocks.CAULDRON.defaultBlockState(), 3);
        level.setBlock(pos.north(), block("water_tank").defaultBlockState(), 3);
        // After 60 ticks the cauldron has turned into a water cauldron and the tank holds some
        // water.
        host.tick(60);
        assertTrue(level.getBlockState(pos.below()).is(Blocks.WATER_CAULDRON));
        assertTrue(((WaterTankBlockEntity) level.getBlockEntity(pos.north())).waterTank().mb() > 0);
    }

    @Test
    void lavaPumpPlacedByAPlayerDrawsASourceThroughLavaPipesIntoATank() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos pos = powered(level);
        // A yaw of -90 faces the player east, and clicking the east face of the block west of pos
        // puts the pump at pos, so its east facing comes from a player placing it rather than from
        // setBlock.
        player.setYRot(-90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(block("lava_pump")));
        host.actions().rightClickBlock(pos.west(), Direction.EAST);
        assertEquals(Direction.EAST, level.getBlockState(pos).getValue(MachineBlock.FACING));
        level.setBlock(pos.above(), Blocks.LAVA.defaultBlockState(), 3);
        // The iron lava pipe joins the pump to the copper lava tank two blocks north.
        level.setBlock(pos.north(), block("iron_lava_pipe").defaultBlockState(), 3);
        level.setBlock(pos.north(2), block("lava_tank_copper").defaultBlockState(), 3);
        host.tick(20);
        // After 20 ticks exactly one chunk ticket is held on the pump's chunk.
        assertEquals(1, level.getChunkSource().ticketCount(new ChunkPos(pos)));
        host.tick(80);
        // After 80 more ticks the lava source above the pump is gone and some of it has reached
        // the tank.
        assertTrue(level.getBlockState(pos.above()).isAir());
        assertTrue(((LavaTankBlockEntity) level.getBlockEntity(pos.north(2))).lavaTank().mb() > 0);
        // With its source drawn the pump idles and lets its chunks go.
        assertEquals(0, level.getChunkSource().ticketCount(new ChunkPos(pos)));
    }

    @Test
    void coolingFanSpeedsUpTheMoldInFront() {
        Host host = Host.start();
        host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos pos = powered(level);
        level.setBlock(pos, facingEast("cooling_fan"), 3);
        // The first mold is directly in front of the east-facing fan; the second is three blocks
        // south, off that line, as a control that must still be molten.
        BlockPos[] molds = {pos.east(), pos.south(3)};
        for (BlockPos mold : molds) {
            level.setBlock(mold, ModBlocks.INGOT_MOLD.defaultBlockState(), 3);
            // Fills each mold through Fabric's transfer API from the top face; the amount is 144
            // times 81, since Fabric counts 81 droplets per millibucket, and the insert only takes
            // effect when the transaction commits.
            try (Transaction tx = Transaction.openOuter()) {
                FluidStorage.SIDED.find(level, mold, Direction.UP).insert(ModFluids.moltenMetal(Blacksmithcraft.id("iron")), 144 * 81, tx);
                tx.commit();
            }
        }
        host.tick(40);
        // After 40 ticks only the mold in front of the fan has left its MOLTEN state.
        assertFalse(level.getBlockState(molds[0]).getValue(IngotMoldBlock.MOLTEN));
        assertTrue(level.getBlockState(molds[1]).getValue(IngotMoldBlock.MOLTEN));
    }

    @Test
    void controlPanelOpensOnAnEmptyHandAndSwitchesTheMachineOff() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = player.blockPosition().east(2);
        host.level().setBlock(pos, block("wire_drawer").defaultBlockState(), 3);
        // The drawer has no drive here, and an empty-hand click on it still opens the control
        // menu.
        use(host, pos, ItemStack.EMPTY);
        MachineControlMenu menu = assertInstanceOf(MachineControlMenu.class, player.containerMenu);
        assertEquals(2, menu.machineSlots());
        ClientPlayNetworking.send(new MachineTogglePayload());
        assertEquals(0, menu.data(MachineControlMenu.DATA_ENABLED));
        // isEnabled is read through the SteamBlockEntity type, so the wire drawer's block entity
        // has to be one.
        assertFalse(((SteamBlockEntity) host.level().getBlockEntity(pos)).isEnabled());
    }

    @Test
    void waterTankFeedsABoilerThroughAWaterPipe() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos tank = player.blockPosition().east(2);
        level.setBlock(tank, block("water_tank").defaultBlockState(), 3);
        level.setBlock(tank.east(), block("water_pipe").defaultBlockState(), 3);
        level.setBlock(tank.east(2), block("copper_boiler").defaultBlockState(), 3);
        use(host, tank, new ItemStack(Items.WATER_BUCKET));
        use(host, tank, new ItemStack(Items.WATER_BUCKET));
        // Two buckets make 2000, so each bucket adds 1000.
        assertEquals(2000, ((WaterTankBlockEntity) level.getBlockEntity(tank)).waterTank().mb());
        host.tick(40);
        BoilerBlockEntity boiler = (BoilerBlockEntity) level.getBlockEntity(tank.east(2));
        // The boiler's second status line is expected to be its water reading, and the check fails
        // if it starts with a zero amount.
        String water = boiler.statusLines().get(1).getString();
        assertTrue(water.startsWith("Water: ") && !water.startsWith("Water: 0 "), water);
        // FILL above zero on the tank's block state shows the tank still holds water after feeding
        // the boiler.
        assertTrue(level.getBlockState(tank).getValue(WaterTankBlock.FILL) > 0);
    }

    @Test
    void theHudShowsTheLookedAtMachinesStatusAndTheItemTooltipItsTier() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = powered(host.level());
        host.level().setBlock(pos, block("trip_hammer").defaultBlockState(), 3);
        // The 20 ticks let the hammer read its drive before the HUD is drawn.
        host.tick(20);
        Minecraft minecraft = Minecraft.getInstance();
        // Sets the client's hit result as if the player were looking at the hammer's top face, so
        // the HUD treats it as the block being looked at.
        minecraft.hitResult = PlayerActions.hit(pos, Direction.UP);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(320, 240);
        // All registered HUD elements draw into a 320 by 240 extractor, and their texts are joined
        // with a bar for the substring checks below.
        HudElementRegistry.extractAll(graphics, DeltaTracker.ONE);
        String hud = String.join("|", graphics.texts());
        // The trip hammer is expected at the basic tier with the RPM it needs, and with a force
        // line.
        assertTrue(hud.contains("Tier: Basic (needs 8 RPM)") && hud.contains("Force: "), hud);
        // The tooltip of the hammer's block item, built without a world context, also has to carry
        // a tier line.
        String tooltip = new ItemStack(block("trip_hammer").asItem())
                .getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).toString();
        assertTrue(tooltip.contains("Tier: "), tooltip);
    }
}

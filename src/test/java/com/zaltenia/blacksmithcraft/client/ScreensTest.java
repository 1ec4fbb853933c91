/*
 * Opens each of the mod's container screens from a block in a test world and works one of its
 * controls with the Ui helper, then checks the server-side result, such as a block entity's state,
 * a menu's data or an item in the player's inventory. The open helper places the block east of the
 * player, right-clicks it with a held stack and asserts which screen appeared, so a test can open
 * the same block twice with different stacks. Screen coordinates are worked out from the
 * container's top-left corner, so these tests assume each screen's fixed layout.
 */
package com.zaltenia.blacksmithcraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.SharpeningMenu;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.CoalForgeBlockEntity;
import com.zaltenia.blacksmithcraft.forge.DrawingTableMenu;
import com.zaltenia.blacksmithcraft.forge.ForgedPieceItem;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingTarget;
import com.zaltenia.blacksmithcraft.forge.Heat;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlockEntity;
import com.zaltenia.blacksmithcraft.forge.StrikeOp;
import com.zaltenia.blacksmithcraft.forge.Workpiece;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;
import com.zaltenia.blacksmithcraft.leather.ScrapeState;
import com.zaltenia.blacksmithcraft.leather.ScrapingMenu;
import com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceMenu;
import com.zaltenia.blacksmithcraft.steam.SteamBlockEntity;
import com.zaltenia.blacksmithcraft.steam.TripHammerMenu;
import com.zaltenia.blacksmithcraft.steam.TripOperation;

import host.Host;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Each container screen opens on its menu, and a control of each reaches the server. */
class ScreensTest {
    /**
     * The metal id used for the anvil, hammer and workpiece in these tests.
     */
    static final Identifier IRON = Blacksmithcraft.id("iron");

    /** Places the block beside the player and right-clicks it with the stack in hand; checks the screen that opened ("" for none). */
    static BlockPos open(Host host, Block block, ItemStack held, String screen) {
        // Always two blocks east of the player, so a second call with a null block reuses the
        // block placed by the first.
        BlockPos pos = host.player().blockPosition().east(2);
        // A null block skips placing, for a second right-click on a block already there.
        if (block != null) host.level().setBlock(pos, block.defaultBlockState(), 3);
        host.player().setItemInHand(InteractionHand.MAIN_HAND, held);
        host.actions().rightClickBlock(pos, Direction.UP);
        // The screen is read right after the click, with no tick in between, so these screens open
        // at once.
        Object shown = Minecraft.getInstance().screen;
        // Compares simple class names, so the test needs none of the screen classes.
        assertEquals(screen, shown == null ? "" : shown.getClass().getSimpleName());
        return pos;
    }

    /**
     * Looks up a mod block by path, for blocks without a constant.
     */
    static Block block(String id) {
        return BuiltInRegistries.BLOCK.getValue(Blacksmithcraft.id(id));
    }

    /**
     * Scans the inventory in slot order, so the first slot holding the item wins; -1 means none,
     * which the callers turn into a failed check.
     */
    static int slotOf(ServerPlayer player, Item item) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(item)) return slot;
        }
        return -1;
    }

    /**
     * Works the anvil, drawing table, clay shaping grid and coal forge, in that order and in one
     * world.
     */
    @Test
    void forgingScreens() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Anvil: opening aims the piece at the shown type, a cut click trims the stray cell, Finish forges it.
        Identifier swordId = Blacksmithcraft.id("sword");
        // The sword template is the shape the finished piece must match.
        Shape sword = ForgingData.weaponType(swordId).orElseThrow().template().orElseThrow();
        // One extra cell is set at column 9, row 1 of the template, so one cut must remove it to
        // restore the template shape.
        ItemStack hot = WorkpieceItem.create(IRON, new Workpiece(sword.toBuilder().set(9, 1, true).build(), 0, 0, 0, 0));
        // The heat is stamped with the current game time, so the piece counts as hot when it
        // reaches the anvil.
        hot.set(ModComponents.HEAT, new Heat(1000, host.level().getGameTime()));
        // The piece already targets the sword, so the screen shows that weapon type.
        hot.set(ModComponents.FORGING_TARGET, new ForgingTarget(swordId, Optional.empty()));
        // A hot workpiece in hand places the piece on the anvil; no screen opens, so the expected
        // name is empty.
        BlockPos pos = open(host, ModBlocks.anvil(IRON).orElseThrow(), hot, "");
        SmithingAnvilBlockEntity anvil = (SmithingAnvilBlockEntity) host.level().getBlockEntity(pos);
        // The second right-click, with a hammer and no new block, is what opens the anvil screen.
        open(host, null, new ItemStack(ModItems.hammer(IRON).orElseThrow()), "AnvilForgingScreen");
        assertEquals(swordId, anvil.piece().get(ModComponents.FORGING_TARGET).weaponType());
        // Tool buttons follow StrikeOp's order, so the button at CUT's ordinal picks the cut.
        Ui.click(Ui.widgets(Button.class).get(StrikeOp.CUT.ordinal()));
        // On the beat, so the strike lands where it is aimed; the grid's top is level with the first tool button.
        while (host.level().getGameTime() % 20 != 10) host.tick(1);
        // With 8-pixel cells after an 8-pixel margin, the x offset 8 + 9 * 8 + 4 = 84 is the
        // middle of column 9, and y + 8 + 4 is the middle of row 1, which is the stray cell.
        Ui.click(Ui.origin()[0] + 8 + 9 * 8 + 4, Ui.widgets(Button.class).get(0).getY() + 8 + 4, 0);
        // The cut must leave exactly the template, which proves it hit only the stray cell.
        assertEquals(sword, anvil.workpiece().get().shape());
        // Finish turns the workpiece into a forged piece while it stays on the anvil.
        Ui.click(Ui.widget("Finish"));
        assertInstanceOf(ForgedPieceItem.class, anvil.piece().getItem());

        // Drawing table: a stroke painted on the grid becomes the drawn blueprint.
        open(host, ModBlocks.DRAWING_TABLE, ItemStack.EMPTY, "DrawingTableScreen");
        // The server-side menu is read directly to feed it paper and check its output slot.
        DrawingTableMenu table = (DrawingTableMenu) player.containerMenu;
        // The paper goes in the player's slot 0, after the menu is open.
        player.getInventory().setItem(0, new ItemStack(Items.PAPER));
        // The index skips the menu's own SLOT_COUNT slots and 27 main-inventory slots to reach the
        // slot holding the paper, and quick-moves it into the table.
        table.clicked(DrawingTableMenu.SLOT_COUNT + 27, 0, ClickType.QUICK_MOVE, player);
        int[] at = Ui.origin();
        // A straight 32-pixel stroke down the grid; the drag helper splits it into 16 two-pixel
        // moves.
        Ui.drag(at[0] + 68, at[1] + 38, at[0] + 68, at[1] + 70);
        Ui.click(Ui.widget("Draw Blueprint"));
        // The stroke paints 5 cells, read back as the count of the blueprint's shape.
        assertEquals(5, table.getSlot(DrawingTableMenu.SLOT_OUTPUT).getItem().get(ModComponents.BLUEPRINT).shape().count());
        player.closeContainer();

        // Shaping grid: the clicked cells are taken out of the clay, which completes a mold.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CLAY_BALL, 2));
        // Using the clay from the hand opens the shaping grid; no block is needed.
        host.actions().useItem(InteractionHand.MAIN_HAND);
        at = Ui.origin();
        // Cells are numbered row by row, 5 to a row, with 24-pixel cells; cell 11 is column 1, row
        // 2, so it is clicked at x + 50, y + 82.
        for (int cell : new int[] {11, 12, 13}) Ui.click(at[0] + 26 + cell % 5 * 24, at[1] + 34 + cell / 5 * 24, 0);
        // The three removed cells complete a raw ingot mold, which lands in the player's
        // inventory.
        assertTrue(slotOf(player, ModBlocks.RAW_INGOT_MOLD.asItem()) >= 0);

        // Coal forge: the screen shows the fire's temperature.
        pos = open(host, ModBlocks.COAL_FORGE, new ItemStack(Items.COAL, 4), "");
        // A hundred ticks let the coal burn hot enough to pass the check of more than 20.
        host.tick(100);
        // Sneaking makes the empty-handed right-click open the forge screen.
        player.setShiftKeyDown(true);
        // With sneak held and an empty hand, the second right-click opens the screen.
        open(host, null, ItemStack.EMPTY, "ForgeScreen");
        // The block entity's temperature is rounded the same way the screen's label rounds it.
        long fire = Math.round(((CoalForgeBlockEntity) host.level().getBlockEntity(pos)).temperature());
        // Texts are taken from a frame drawn with the mouse at the corner, so no tooltip hides the
        // label.
        assertTrue(fire > 20 && Ui.texts(0, 0).contains("Fire: " + fire + "°C"));
    }

    /**
     * Works the grinding wheel, fleshing rack, cutting wheel and anvil socketing screen, each
     * started from items the test gives the player.
     */
    @Test
    void handScreens() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Grinding wheel: the hand held level with the wheel sharpens the blade.
        host.actions().command("bsc arma sword iron common");
        // The same spot open will use, two blocks east; the cauldron goes one block further east,
        // next to the wheel.
        BlockPos pos = player.blockPosition().east(2);
        // A water cauldron beside the wheel.
        host.level().setBlock(pos.east(), Blocks.WATER_CAULDRON.defaultBlockState(), 3);
        // The wheel is opened with an empty hand; the sword from the command stays in the
        // inventory.
        open(host, ModBlocks.GRINDING_WHEEL, ItemStack.EMPTY, "SharpeningScreen");
        SharpeningMenu wheel = (SharpeningMenu) player.containerMenu;
        // Starts at 1 so slot 0 is not moved; each forged piece found in the other slots is
        // quick-moved.
        for (int i = 1; i < wheel.slots.size(); i++) {
            if (wheel.getSlot(i).getItem().is(ModItems.FORGED_PIECE)) wheel.clicked(i, 0, ClickType.QUICK_MOVE, player);
        }
        // One frame is drawn with the mouse at x 88, 54 pixels below the panel's top; the returned
        // text is not used, only the mouse position for that frame.
        Ui.texts(88, Ui.origin()[1] + 54);
        // Thirty ticks of grinding give the edge points that the check needs.
        host.tick(30);
        assertTrue(wheel.blade().get(ModComponents.EDGE).points() > 0);
        player.closeContainer();

        // Fleshing rack: a click on a fatty cell scrapes it.
        player.getInventory().setItem(9, new ItemStack(ModItems.RAW_HIDE));
        // Right-clicking the rack with the flint opens the scraping screen.
        open(host, ModBlocks.FLESHING_RACK, new ItemStack(Items.FLINT), "ScrapingScreen");
        ScrapingMenu rack = (ScrapingMenu) player.containerMenu;
        // Quick-moves menu slot 1 into the rack.
        rack.clicked(1, 0, ClickType.QUICK_MOVE, player);
        // The hide's scrape state is read only after a tick, once the move has been applied.
        host.tick(1);
        // A snapshot of the scrape state from before the click, compared with the state after it.
        ScrapeState hide = rack.hide().get(ModComponents.SCRAPING);
        int fat = 0;
        while (!hide.hasFat(fat % hide.width(), fat / hide.width())) fat++;
        int[] at = Ui.origin();
        // The cells are 10 pixels with the grid at 39, 23; for example, a width of 8 and cell 10
        // give column 2, row 1, or x + 59, y + 33.
        Ui.click(at[0] + 39 + fat % hide.width() * 10, at[1] + 23 + fat / hide.width() * 10, 0);
        // Any change in the scrape state shows the click reached the server.
        assertFalse(hide.equals(rack.hide().get(ModComponents.SCRAPING)));
        player.closeContainer();

        // Cutting wheel: the mouse traced round the template's outline, a tick per step, cuts the gem.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.SIMPLE_TEMPLATE));
        // The ruby is held in the main hand, with the template in the off hand.
        open(host, ModBlocks.CUTTING_WHEEL, new ItemStack(BuiltInRegistries.ITEM.getValue(Blacksmithcraft.id("raw_ruby"))),
                "CuttingScreen");
        at = Ui.origin();
        // The outline is a square from 0.2 to 0.8 of the cutting area, corners in clockwise screen
        // order.
        float[][] square = {{0.2F, 0.2F}, {0.8F, 0.2F}, {0.8F, 0.8F}, {0.2F, 0.8F}};
        Minecraft mc = Minecraft.getInstance();
        // The press is at a fixed spot, before the first drag step.
        mc.clickMouse(new MouseButtonEvent(at[0] + 40, at[1] + 50, 0));
        // Forty-one steps, ten along each side, and the last step returns to the first corner to
        // close the outline.
        for (int i = 0; i <= 40; i++) {
            // Step i runs along side i / 10, from corner a to the next corner b.
            float[] a = square[i / 10 % 4];
            float[] b = square[(i / 10 + 1) % 4];
            // The fraction along the side; for example, step 15 is halfway from (0.8, 0.2) to
            // (0.8, 0.8).
            float u = i % 10 / 10F;
            // Fractions are scaled to a 140-pixel area at 12, 22; step 15's point (0.8, 0.5) lands
            // at x + 124, y + 92.
            mc.dragMouse(new MouseButtonEvent(at[0] + 12 + (a[0] + (b[0] - a[0]) * u) * 140,
                    at[1] + 22 + (a[1] + (b[1] - a[1]) * u) * 140, 0), 0, 0);
            host.tick(1);
        }
        // Releasing the mouse ends the trace.
        mc.releaseMouse(new MouseButtonEvent(at[0] + 40, at[1] + 50, 0));
        // A cut gem in the inventory shows the traced outline was accepted.
        assertTrue(slotOf(player, ModItems.CUT_GEM) >= 0);

        // Socketing at the anvil: a click on a locked socket engraves it with the burin.
        host.actions().command("bsc arma sword iron common");
        // Selects the first hotbar slot holding a forged piece, which is the sword just given.
        player.getInventory().setSelectedSlot(slotOf(player, ModItems.FORGED_PIECE));
        // The sword is right-clicked onto the anvil, so no screen opens.
        BlockPos anvil = open(host, ModBlocks.anvil(IRON).orElseThrow(), player.getMainHandItem(), "");
        host.actions().command("bsc arma burin iron common");
        // Selects the next forged piece the search finds, the burin given by the second command.
        player.getInventory().setSelectedSlot(slotOf(player, ModItems.FORGED_PIECE));
        // Right-clicking the anvil with this piece in hand opens the socketing screen.
        open(host, null, player.getMainHandItem(), "SocketingScreen");
        at = Ui.origin();
        // The socket is at x + 78, y + 40 from the panel's corner.
        Ui.click(at[0] + 78, at[1] + 40, 0);
        // One point of damage on the held item shows the engraving was paid for.
        assertEquals(1, player.getMainHandItem().getDamageValue());
    }

    /**
     * Works the steam machines' screens and the primitive furnace, one at a time in the same
     * world, closing each container before the next is opened.
     */
    @Test
    void machineScreens() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Boiler and control panel: their switch turns the machine off.
        BlockPos pos = open(host, block("copper_boiler"), ItemStack.EMPTY, "BoilerScreen");
        Ui.click(Ui.widgets(Button.class).get(0));
        // The block entity is read on the server after the click.
        assertFalse(((SteamBlockEntity) host.level().getBlockEntity(pos)).isEnabled());
        player.closeContainer();
        // The wire drawer opens the shared control screen, whose first button is also the switch.
        pos = open(host, block("wire_drawer"), ItemStack.EMPTY, "MachineControlScreen");
        Ui.click(Ui.widgets(Button.class).get(0));
        assertFalse(((SteamBlockEntity) host.level().getBlockEntity(pos)).isEnabled());
        player.closeContainer();

        // Trip hammer: a button picks the operation.
        open(host, block("trip_hammer"), ItemStack.EMPTY, "TripHammerScreen");
        // Operation buttons follow TripOperation's order, so the ROD ordinal picks the rod.
        Ui.click(Ui.widgets(Button.class).get(TripOperation.ROD.ordinal()));
        // The operation is read from the server's menu, not from the screen.
        assertEquals(TripOperation.ROD, ((TripHammerMenu) player.containerMenu).operation());
        player.closeContainer();

        // Primitive furnace: the screen shows the furnace's temperature.
        open(host, ModBlocks.PRIMITIVE_FURNACE, ItemStack.EMPTY, "PrimitiveFurnaceScreen");
        // Each item is put in slot 0 and quick-moved from menu index 33, in order: crucible, coal,
        // raw copper.
        for (Item item : new Item[] {ModItems.CRUCIBLE, Items.COAL, Items.RAW_COPPER}) {
            player.getInventory().setItem(0, new ItemStack(item));
            // Each quick-move empties slot 0, ready for the next item.
            player.containerMenu.clicked(33, 0, ClickType.QUICK_MOVE, player);
        }
        // After a hundred ticks the furnace is hotter than 20.
        host.tick(100);
        // Temperature is data field 0 of the furnace menu.
        int temperature = ((PrimitiveFurnaceMenu) player.containerMenu).data(0);
        // The label must show the same number as the menu data.
        assertTrue(temperature > 20 && Ui.texts(0, 0).contains("Temperature: " + temperature + "°C"));
    }
}

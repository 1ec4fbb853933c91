package com.zaltenia.blacksmithcraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.client.screen.AnvilForgingScreen;
import com.zaltenia.blacksmithcraft.client.screen.BoilerScreen;
import com.zaltenia.blacksmithcraft.client.screen.CuttingScreen;
import com.zaltenia.blacksmithcraft.client.screen.MachineControlScreen;
import com.zaltenia.blacksmithcraft.client.screen.PrimitiveFurnaceScreen;
import com.zaltenia.blacksmithcraft.client.screen.ScrapingScreen;
import com.zaltenia.blacksmithcraft.client.screen.SharpeningScreen;
import com.zaltenia.blacksmithcraft.client.screen.SocketingScreen;
import com.zaltenia.blacksmithcraft.client.screen.TripHammerScreen;
import com.zaltenia.blacksmithcraft.combat.SharpeningMenu;
import com.zaltenia.blacksmithcraft.leather.ScrapeState;
import com.zaltenia.blacksmithcraft.leather.ScrapingMenu;
import com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceMenu;
import com.zaltenia.blacksmithcraft.steam.SteamBlockEntity;
import com.zaltenia.blacksmithcraft.steam.TripHammerMenu;
import com.zaltenia.blacksmithcraft.steam.TripOperation;
import com.zaltenia.blacksmithcraft.client.screen.DrawingTableScreen;
import com.zaltenia.blacksmithcraft.client.screen.ForgeScreen;
import com.zaltenia.blacksmithcraft.client.screen.GridShapingScreen;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.Blueprint;
import com.zaltenia.blacksmithcraft.forge.CoalForgeBlockEntity;
import com.zaltenia.blacksmithcraft.forge.DrawingTableMenu;
import com.zaltenia.blacksmithcraft.forge.ForgedPieceItem;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.Heat;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlockEntity;
import com.zaltenia.blacksmithcraft.forge.StrikeOp;
import com.zaltenia.blacksmithcraft.forge.Workpiece;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;

import host.Host;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Each container screen opens on its menu, and its controls reach the server. */
class ScreensTest {
    static final Identifier IRON = Blacksmithcraft.id("iron");
    static final Identifier SWORD = Blacksmithcraft.id("sword");

    static BlockPos place(Host host, Block block) {
        BlockPos pos = host.player().blockPosition().east(2);
        host.level().setBlock(pos, block.defaultBlockState(), 3);
        return pos;
    }

    static void use(Host host, ItemStack stack, BlockPos pos) {
        host.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        host.actions().rightClickBlock(pos, Direction.UP);
    }

    static void close(ServerPlayer player) {
        player.closeContainer();
        assertEquals(null, Minecraft.getInstance().screen);
    }

    @Test
    void forgingScreens() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Anvil: opening aims the piece at the shown type; a cut click trims a cell; Finish forges it.
        Shape sword = ForgingData.weaponType(SWORD).orElseThrow().template().orElseThrow();
        ItemStack hot = WorkpieceItem.create(IRON, new Workpiece(sword.toBuilder().set(9, 1, true).build(), 0, 0, 0, 0));
        hot.set(ModComponents.HEAT, new Heat(1000, host.level().getGameTime()));
        BlockPos pos = place(host, ModBlocks.anvil(IRON).orElseThrow());
        SmithingAnvilBlockEntity anvil = (SmithingAnvilBlockEntity) host.level().getBlockEntity(pos);
        use(host, hot, pos);
        use(host, new ItemStack(ModItems.hammer(IRON).orElseThrow()), pos);
        assertInstanceOf(AnvilForgingScreen.class, Minecraft.getInstance().screen);
        assertEquals(SWORD, anvil.piece().get(ModComponents.FORGING_TARGET).weaponType());
        Button cut = Ui.widgets(Button.class).get(StrikeOp.CUT.ordinal());
        Ui.click(cut);
        int[] at = Ui.origin();
        // On the beat, so the strike lands where it is aimed.
        while (host.level().getGameTime() % 20 != 10) host.tick(1);
        // The grid's top is level with the first tool button.
        Ui.click(at[0] + 8 + 9 * 8 + 4, Ui.widgets(Button.class).get(0).getY() + 8 + 4, 0);
        assertEquals(sword, anvil.workpiece().get().shape());
        Ui.click(Ui.widget("gui.blacksmithcraft.finish"));
        assertInstanceOf(ForgedPieceItem.class, anvil.piece().getItem());

        // Drawing table: a stroke painted on the grid becomes the drawn blueprint.
        pos = place(host, ModBlocks.DRAWING_TABLE);
        use(host, ItemStack.EMPTY, pos);
        assertInstanceOf(DrawingTableScreen.class, Minecraft.getInstance().screen);
        DrawingTableMenu table = (DrawingTableMenu) player.containerMenu;
        player.getInventory().setItem(0, new ItemStack(Items.PAPER));
        table.clicked(DrawingTableMenu.SLOT_COUNT + 27, 0, ClickType.QUICK_MOVE, player);
        at = Ui.origin();
        Ui.drag(at[0] + 8 + 7 * 8 + 4, at[1] + 18 + 2 * 8 + 4, at[0] + 8 + 7 * 8 + 4, at[1] + 18 + 6 * 8 + 4);
        Ui.click(Ui.widget("gui.blacksmithcraft.draw"));
        Blueprint drawn = table.getSlot(DrawingTableMenu.SLOT_OUTPUT).getItem().get(ModComponents.BLUEPRINT);
        assertEquals(Shape.builder(16).set(7, 2, true).set(7, 3, true).set(7, 4, true).set(7, 5, true).set(7, 6, true)
                .build(), drawn.shape());
        close(player);

        // Shaping grid: clicked cells are taken out of the clay.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CLAY_BALL, 2));
        host.actions().useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(GridShapingScreen.class, Minecraft.getInstance().screen);
        at = Ui.origin();
        for (int cell : new int[] {11, 12, 13}) Ui.click(at[0] + 14 + cell % 5 * 24 + 12, at[1] + 22 + cell / 5 * 24 + 12, 0);
        assertTrue(player.getInventory().contains(new ItemStack(ModBlocks.RAW_INGOT_MOLD.asItem())));

        // Coal forge: the screen shows the fire's temperature.
        pos = place(host, ModBlocks.COAL_FORGE);
        use(host, new ItemStack(Items.COAL, 4), pos);
        host.tick(100);
        player.setShiftKeyDown(true);
        use(host, ItemStack.EMPTY, pos);
        assertInstanceOf(ForgeScreen.class, Minecraft.getInstance().screen);
        float fire = ((CoalForgeBlockEntity) host.level().getBlockEntity(pos)).temperature();
        assertTrue(fire > 20 && Ui.texts(0, 0).contains("gui.blacksmithcraft.forge_fire[" + Math.round(fire) + "]"),
                Ui.texts(0, 0).toString());
    }

    @Test
    void handScreens() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Grinding wheel: the hand held level with the wheel sharpens the blade.
        host.actions().command("bsc arma sword iron common");
        player.getInventory().setSelectedSlot(1);
        BlockPos pos = place(host, ModBlocks.GRINDING_WHEEL);
        host.level().setBlock(pos.east(), Blocks.WATER_CAULDRON.defaultBlockState(), 3);
        use(host, player.getMainHandItem(), pos);
        assertInstanceOf(SharpeningScreen.class, Minecraft.getInstance().screen);
        SharpeningMenu wheel = (SharpeningMenu) player.containerMenu;
        for (int i = 1; i < wheel.slots.size(); i++) {
            if (wheel.getSlot(i).getContainerSlot() == 1) wheel.clicked(i, 0, ClickType.QUICK_MOVE, player);
        }
        Ui.texts(88, Ui.origin()[1] + 54);
        host.tick(30);
        assertTrue(wheel.blade().get(ModComponents.EDGE).points() > 0);
        close(player);

        // Fleshing rack: a click on a fatty cell scrapes it.
        player.getInventory().setItem(9, new ItemStack(ModItems.RAW_HIDE));
        pos = place(host, ModBlocks.FLESHING_RACK);
        use(host, new ItemStack(Items.FLINT), pos);
        assertInstanceOf(ScrapingScreen.class, Minecraft.getInstance().screen);
        ScrapingMenu rack = (ScrapingMenu) player.containerMenu;
        rack.clicked(1, 0, ClickType.QUICK_MOVE, player);
        host.tick(1);
        ScrapeState hide = rack.hide().get(ModComponents.SCRAPING);
        int fat = 0;
        while (!hide.hasFat(fat % hide.width(), fat / hide.width())) fat++;
        int[] at = Ui.origin();
        Ui.click(at[0] + 34 + fat % hide.width() * 10 + 5, at[1] + 18 + fat / hide.width() * 10 + 5, 0);
        assertTrue(!rack.hide().has(ModComponents.SCRAPING)
                || !rack.hide().get(ModComponents.SCRAPING).hasFat(fat % hide.width(), fat / hide.width()));
        close(player);

        // Cutting wheel: the mouse traced around the template's outline cuts the gem.
        pos = place(host, ModBlocks.CUTTING_WHEEL);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.SIMPLE_TEMPLATE));
        use(host, new ItemStack(BuiltInRegistries.ITEM.getValue(Blacksmithcraft.id("raw_ruby")), 3), pos);
        assertInstanceOf(CuttingScreen.class, Minecraft.getInstance().screen);
        at = Ui.origin();
        float[][] square = {{0.2F, 0.2F}, {0.8F, 0.2F}, {0.8F, 0.8F}, {0.2F, 0.8F}};
        Minecraft mc = Minecraft.getInstance();
        mc.clickMouse(new MouseButtonEvent(at[0] + 12 + 0.2 * 140, at[1] + 22 + 0.2 * 140, 0));
        for (int i = 0; i <= 40; i++) {
            float[] a = square[i / 10 % 4];
            float[] b = square[(i / 10 + 1) % 4];
            float u = i % 10 / 10F;
            mc.dragMouse(new MouseButtonEvent(at[0] + 12 + (a[0] + (b[0] - a[0]) * u) * 140,
                    at[1] + 22 + (a[1] + (b[1] - a[1]) * u) * 140, 0), 0, 0);
            host.tick(1);
        }
        mc.releaseMouse(new MouseButtonEvent(at[0] + 12 + 0.2 * 140, at[1] + 22 + 0.2 * 140, 0));
        assertTrue(slotOf(player, ModItems.CUT_GEM) >= 0);

        // Socketing at the anvil: a click on a locked socket engraves it with the burin.
        pos = place(host, ModBlocks.anvil(IRON).orElseThrow());
        host.actions().command("bsc arma sword iron common");
        player.getInventory().setSelectedSlot(slotOf(player, ModItems.FORGED_PIECE));
        host.actions().rightClickBlock(pos, Direction.UP);
        host.actions().command("bsc arma burin iron common");
        host.actions().rightClickBlock(pos, Direction.UP);
        assertInstanceOf(SocketingScreen.class, Minecraft.getInstance().screen);
        at = Ui.origin();
        Ui.click(at[0] + 70 + 8, at[1] + 32 + 8, 0);
        assertEquals(1, player.getMainHandItem().getDamageValue());
    }

    static int slotOf(ServerPlayer player, net.minecraft.world.item.Item item) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(item)) return slot;
        }
        return -1;
    }

    static Block block(String id) {
        return BuiltInRegistries.BLOCK.getValue(Blacksmithcraft.id(id));
    }

    @Test
    void machineScreens() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Boiler: its switch turns it off.
        BlockPos pos = place(host, block("copper_boiler"));
        use(host, ItemStack.EMPTY, pos);
        assertInstanceOf(BoilerScreen.class, Minecraft.getInstance().screen);
        Ui.click(Ui.widgets(Button.class).get(0));
        assertFalse(((SteamBlockEntity) host.level().getBlockEntity(pos)).isEnabled());
        close(player);

        // Trip hammer: a button picks the operation.
        pos = place(host, block("trip_hammer"));
        use(host, ItemStack.EMPTY, pos);
        assertInstanceOf(TripHammerScreen.class, Minecraft.getInstance().screen);
        Ui.click(Ui.widgets(Button.class).get(TripOperation.ROD.ordinal()));
        assertEquals(TripOperation.ROD, ((TripHammerMenu) player.containerMenu).operation());
        close(player);

        // Control panel: its toggle turns the machine off.
        pos = place(host, block("wire_drawer"));
        use(host, ItemStack.EMPTY, pos);
        assertInstanceOf(MachineControlScreen.class, Minecraft.getInstance().screen);
        Ui.click(Ui.widgets(Button.class).get(0));
        assertFalse(((SteamBlockEntity) host.level().getBlockEntity(pos)).isEnabled());
        close(player);

        // Primitive furnace: the screen shows the furnace's temperature.
        pos = place(host, ModBlocks.PRIMITIVE_FURNACE);
        use(host, ItemStack.EMPTY, pos);
        assertInstanceOf(PrimitiveFurnaceScreen.class, Minecraft.getInstance().screen);
        for (ItemStack stack : new ItemStack[] {new ItemStack(ModItems.CRUCIBLE), new ItemStack(Items.COAL, 4),
                new ItemStack(Items.RAW_COPPER)}) {
            player.getInventory().setItem(0, stack);
            player.containerMenu.clicked(33, 0, ClickType.QUICK_MOVE, player);
        }
        host.tick(100);
        int temperature = ((PrimitiveFurnaceMenu) player.containerMenu).data(0);
        assertTrue(temperature > 20 && Ui.texts(0, 0).contains("gui.blacksmithcraft.temperature[" + temperature + "]"),
                temperature + " " + Ui.texts(0, 0));
    }
}

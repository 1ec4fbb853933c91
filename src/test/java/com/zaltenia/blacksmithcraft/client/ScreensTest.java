package com.zaltenia.blacksmithcraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.client.screen.AnvilForgingScreen;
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
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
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
        Ui.click(at[0] + 8 + 9 * 8 + 4, cut.getY() + 8 + 4, 0);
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
}

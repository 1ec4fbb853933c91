/*
 * Drives the forging features end to end on a started Host with a joined player. It covers the
 * coal forge with hopper feeding and bellows, hammering on the anvil, a steel piece, welding,
 * splitting, folding, filing and repair, drawing and copying blueprints, the clay shaping grid,
 * and tools and a sword in use. Anvil, drawing-table and shaping-grid actions are sent as client
 * payloads through ClientPlayNetworking, and each result is asserted on the very next line. The
 * helpers build iron workpieces with HEAT stamped at the current game time and finished pieces
 * with a stick grip. They also place blocks two east of the player and right-click a block with a
 * given main-hand stack.
 */
package com.zaltenia.blacksmithcraft.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.client.screen.AnvilForgingScreen;
import com.zaltenia.blacksmithcraft.client.screen.DrawingTableScreen;
import com.zaltenia.blacksmithcraft.client.screen.ForgeScreen;
import com.zaltenia.blacksmithcraft.client.screen.GridShapingScreen;
import com.zaltenia.blacksmithcraft.combat.Edge;
import com.zaltenia.blacksmithcraft.combat.Grip;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.shaping.GridShapingMenu;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.network.AnvilFinishPayload;
import com.zaltenia.blacksmithcraft.network.AnvilHandlePayload;
import com.zaltenia.blacksmithcraft.network.AnvilMovePayload;
import com.zaltenia.blacksmithcraft.network.AnvilRotatePayload;
import com.zaltenia.blacksmithcraft.network.AnvilStrikePayload;
import com.zaltenia.blacksmithcraft.network.AnvilTargetPayload;
import com.zaltenia.blacksmithcraft.network.DrawBlueprintPayload;
import com.zaltenia.blacksmithcraft.network.ShapeCellPayload;
import com.zaltenia.blacksmithcraft.smelting.BellowsBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import host.Host;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import org.junit.jupiter.api.Test;

/** The forging jobs, each from the start as a player plays them. */
class ForgeJobsTest {
    static final Identifier IRON = Blacksmithcraft.id("iron");
    static final Identifier SWORD = Blacksmithcraft.id("sword");

    /**
     * Looks up the weapon type's shape template. orElseThrow fails the test if the type is unknown
     * or has no template.
     */
    static Shape template(String type) {
        return ForgingData.weaponType(Blacksmithcraft.id(type)).orElseThrow().template().orElseThrow();
    }

    /** An iron workpiece of this shape at this heat, as it comes out of the forge. */
    static ItemStack hot(Shape shape, float temperature, Host host) {
        // The other Workpiece arguments are zero, so the strike assertions start counting from
        // nothing.
        ItemStack stack = WorkpieceItem.create(IRON, new Workpiece(shape, 0, 0, 0, 0));
        stack.set(ModComponents.HEAT, new Heat(temperature, host.level().getGameTime()));
        return stack;
    }

    /** A finished, gripped iron piece of this weapon type. */
    static ItemStack gripped(String type) {
        ItemStack stack = ForgedPieces.create(IRON, Blacksmithcraft.id(type), template(type), Quality.COMMON, null, null, null);
        // The grip of two sticks makes the piece a usable tool or weapon for the file, hoe,
        // shovel, sword and repair steps.
        stack.set(ModComponents.GRIP, new Grip(Identifier.parse("minecraft:stick"), Identifier.parse("minecraft:stick")));
        return stack;
    }

    static BlockPos place(Host host, ServerPlayer player, net.minecraft.world.level.block.Block block) {
        // Always two blocks east of the player's current block, so each call in one test lands on
        // the same spot unless the player moves.
        BlockPos pos = player.blockPosition().east(2);
        host.level().setBlock(pos, block.defaultBlockState(), 3);
        return pos;
    }

    static void use(Host host, ServerPlayer player, ItemStack stack, BlockPos pos) {
        // Replaces whatever was in the main hand. Passing ItemStack.EMPTY makes this a bare-hand
        // right-click, which the tests use to take a piece off the anvil or out of the forge.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        host.actions().rightClickBlock(pos, Direction.UP);
    }

    @Test
    void coalForgeBurnsFuelHeatsAnIngotAndBurnsABareHand() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = place(host, player, ModBlocks.COAL_FORGE);
        CoalForgeBlockEntity forge = (CoalForgeBlockEntity) host.level().getBlockEntity(pos);
        // Four coal fuel the forge, then the ingot is placed as a workpiece; the hand is empty
        // afterwards.
        use(host, player, new ItemStack(Items.COAL, 4), pos);
        use(host, player, new ItemStack(Items.IRON_INGOT), pos);
        assertTrue(player.getMainHandItem().isEmpty());
        assertInstanceOf(WorkpieceItem.class, forge.piece().getItem());
        // A hopper above feeds forge fuel, and only forge fuel.
        assertTrue(HopperBlockEntity.addItem(null, forge, new ItemStack(Items.COAL), Direction.UP).isEmpty());
        assertEquals(1, HopperBlockEntity.addItem(null, forge, new ItemStack(Items.IRON_INGOT), Direction.UP).getCount());
        // After 300 ticks the forge must sit at exactly 1200 and the piece above 750.
        host.tick(300);
        assertTrue(forge.isLit() && forge.temperature() == 1200, "" + forge.temperature());
        assertTrue(forge.pieceTemperature() > 750, "" + forge.pieceTemperature());

        BlockPos bellows = pos.west();
        // The bellows sit west of the forge facing east toward it. Pumping them once must push the
        // forge above 1200 within 20 ticks.
        host.level().setBlock(bellows, ModBlocks.BELLOWS.defaultBlockState().setValue(BellowsBlock.FACING, Direction.EAST), 3);
        host.actions().rightClickBlock(bellows, Direction.UP);
        host.tick(20);
        assertTrue(forge.temperature() > 1200, "bellows " + forge.temperature());

        // Sneaking while right-clicking opens the forge menu and screen instead of taking the
        // piece.
        player.setShiftKeyDown(true);
        host.actions().rightClickBlock(pos, Direction.UP);
        assertInstanceOf(ForgeMenu.class, player.containerMenu);
        assertInstanceOf(ForgeScreen.class, Minecraft.getInstance().screen);
        player.closeContainer();
        player.setShiftKeyDown(false);

        float health = player.getHealth();
        // A bare-hand click takes the hot piece out, still above 750, and burns the player.
        host.actions().rightClickBlock(pos, Direction.UP);
        ItemStack taken = player.getMainHandItem();
        assertTrue(taken.get(ModComponents.HEAT).temperature() > 750, taken.toString());
        assertTrue(player.getHealth() < health, "burned " + player.getHealth());
    }

    @Test
    void hammeringAHotWorkpieceOnTheAnvilForgesASignedPiece() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = place(host, player, ModBlocks.anvil(IRON).orElseThrow());
        SmithingAnvilBlockEntity anvil = (SmithingAnvilBlockEntity) host.level().getBlockEntity(pos);
        // A sword all but one cell, still glowing from the forge.
        use(host, player, hot(template("sword").toBuilder().set(9, 1, true).build(), 1000, host), pos);
        use(host, player, new ItemStack(ModItems.hammer(IRON).orElseThrow()), pos);
        assertInstanceOf(AnvilForgingMenu.class, player.containerMenu);
        assertInstanceOf(AnvilForgingScreen.class, Minecraft.getInstance().screen);

        ClientPlayNetworking.send(new AnvilTargetPayload(SWORD));
        assertEquals(SWORD, anvil.piece().get(ModComponents.FORGING_TARGET).weaponType());
        ClientPlayNetworking.send(new AnvilHandlePayload(0, 0));
        // A sword takes no haft, so the handle payload leaves no HANDLE_ANCHOR.
        assertTrue(!anvil.piece().has(ModComponents.HANDLE_ANCHOR), "a sword takes no haft");
        ClientPlayNetworking.send(new AnvilMovePayload(1, 0));
        ClientPlayNetworking.send(new AnvilRotatePayload(true));
        // After a move of (1, 0) and a rotation the shape differs from the placed one; the second
        // rotate payload turns it back.
        assertNotEquals(template("sword").toBuilder().set(9, 1, true).build(), anvil.workpiece().get().shape());
        ClientPlayNetworking.send(new AnvilRotatePayload(false));
        while (host.level().getGameTime() % 20 != 10) host.tick(1);
        // The CUT at (10, 1) removes one cell, bringing the count back to the template's and
        // giving one precise strike.
        ClientPlayNetworking.send(new AnvilStrikePayload(StrikeOp.CUT.ordinal(), 10, 1, 0, host.level().getGameTime(), SWORD));
        Workpiece struck = anvil.workpiece().get();
        assertEquals(1, struck.preciseStrikes());
        assertEquals(template("sword").count(), struck.shape().count());

        // Finishing gives a legendary forged piece signed with the player's name. It also grants
        // experience and closes the anvil menu.
        ClientPlayNetworking.send(new AnvilFinishPayload(SWORD));
        ItemStack result = anvil.piece();
        assertInstanceOf(ForgedPieceItem.class, result.getItem());
        assertEquals(Quality.LEGENDARY, result.get(ModComponents.QUALITY));
        assertEquals(player.getName().getString(), result.get(ModComponents.FORGER));
        assertTrue(player.experienceLevel > 0 || player.experienceProgress > 0);
        assertTrue(player.containerMenu == player.inventoryMenu);

        // An axe head that remembers its blueprint, with no blueprint on the anvil, takes the
        // blueprint's handle.
        Identifier axe = Blacksmithcraft.id("axe");
        // An empty-hand click takes the sword off the anvil before the axe head goes on.
        use(host, player, ItemStack.EMPTY, pos);
        ItemStack head = hot(template("axe"), 1000, host);
        // The head's forging target carries a blueprint whose last value is 100. With no blueprint
        // on the anvil, finishing still sets HANDLE_ANCHOR to that 100.
        head.set(ModComponents.FORGING_TARGET, new ForgingTarget(axe, Optional.of(new Blueprint(axe, template("axe"), 100))));
        use(host, player, head, pos);
        use(host, player, new ItemStack(ModItems.hammer(IRON).orElseThrow()), pos);
        ClientPlayNetworking.send(new AnvilFinishPayload(axe));
        assertEquals(100, anvil.piece().get(ModComponents.HANDLE_ANCHOR));
    }

    @Test
    void aSteelIngotHeatedInTheCoalForgeIsForgedOnASteelAnvil() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        Identifier steel = Blacksmithcraft.id("steel");
        BlockPos forge = place(host, player, ModBlocks.COAL_FORGE);
        use(host, player, new ItemStack(Items.COAL, 4), forge);
        // A steel ingot is heated for 300 ticks in the coal forge, then taken out by hand and
        // placed on a steel anvil two blocks west of the player.
        use(host, player, new ItemStack(ModItems.metalItem(steel, MetalForm.INGOT).orElseThrow()), forge);
        host.tick(300);
        use(host, player, ItemStack.EMPTY, forge);
        BlockPos pos = player.blockPosition().west(2);
        host.level().setBlock(pos, ModBlocks.anvil(steel).orElseThrow().defaultBlockState(), 3);
        SmithingAnvilBlockEntity anvil = (SmithingAnvilBlockEntity) host.level().getBlockEntity(pos);
        use(host, player, player.getMainHandItem(), pos);
        use(host, player, new ItemStack(ModItems.hammer(steel).orElseThrow()), pos);
        // The strike happens at once while the piece is still hot from the forge, so it is counted
        // as a hot strike.
        ClientPlayNetworking.send(new AnvilStrikePayload(StrikeOp.CUT.ordinal(), 5, 7, 0, host.level().getGameTime(), SWORD));
        assertEquals(1, anvil.workpiece().orElseThrow().hotStrikes());

        ClientPlayNetworking.send(new AnvilFinishPayload(SWORD));
        assertInstanceOf(ForgedPieceItem.class, anvil.piece().getItem());
        assertEquals(steel, anvil.piece().get(ModComponents.METAL));
    }

    @Test
    void weldingSplittingFilingAndRepairOnTheAnvil() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = place(host, player, ModBlocks.anvil(IRON).orElseThrow());
        SmithingAnvilBlockEntity anvil = (SmithingAnvilBlockEntity) host.level().getBlockEntity(pos);
        // Two hot bars placed in turn on the anvil, with sand in the off hand, weld; one sand is
        // used as flux and the weld lists the metals in the order placed.
        use(host, player, hot(IngotBar.shape(32), 1300, host), pos);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Blocks.SAND.asItem(), 2));
        ItemStack copper = hot(IngotBar.shape(32), 1300, host);
        copper.set(ModComponents.METAL, Blacksmithcraft.id("copper"));
        use(host, player, copper, pos);
        assertEquals(List.of(IRON, Blacksmithcraft.id("copper")), anvil.piece().get(ModComponents.WELD).pieces());
        assertEquals(1, player.getOffhandItem().getCount());
        // Iron and copper never bonded: the first strike splits them again.
        use(host, player, new ItemStack(ModItems.hammer(IRON).orElseThrow()), pos);
        // The raw ordinal 0 is used as the op. This first strike splits iron and copper, leaving
        // an iron piece with no WELD and the menu closed.
        ClientPlayNetworking.send(new AnvilStrikePayload(0, 5, 7, 0, host.level().getGameTime(), SWORD));
        assertEquals(IRON, anvil.piece().get(ModComponents.METAL));
        assertTrue(!anvil.piece().has(ModComponents.WELD) && player.containerMenu == player.inventoryMenu);

        // Two hot iron bars weld, and sneaking with flux folds the weld.
        use(host, player, ItemStack.EMPTY, pos);
        use(host, player, hot(IngotBar.shape(32), 1400, host), pos);
        use(host, player, hot(IngotBar.shape(32), 1400, host), pos);
        // With two hot iron bars welded, sneaking and using sand adds one fold.
        player.setShiftKeyDown(true);
        use(host, player, new ItemStack(Blocks.SAND.asItem()), pos);
        player.setShiftKeyDown(false);
        assertEquals(1, anvil.piece().get(ModComponents.WELD).folds());

        // Filing down to the blueprint on the anvil.
        use(host, player, ItemStack.EMPTY, pos);
        // The template plus cell (0, 0) is one cell over. With a sword blueprint on the anvil, the
        // gripped file removes the extra cell and takes one point of wear.
        use(host, player, hot(template("sword").toBuilder().set(0, 0, true).build(), 900, host), pos);
        ItemStack blueprint = new ItemStack(ModItems.BLUEPRINT);
        blueprint.set(ModComponents.BLUEPRINT, new Blueprint(SWORD, template("sword")));
        use(host, player, blueprint, pos);
        use(host, player, gripped("file"), pos);
        assertEquals(template("sword"), anvil.workpiece().get().shape());
        assertEquals(1, player.getMainHandItem().getDamageValue());

        // A worn sword mended with an iron ingot.
        use(host, player, ItemStack.EMPTY, pos);
        player.setShiftKeyDown(true);
        use(host, player, ItemStack.EMPTY, pos);
        player.setShiftKeyDown(false);
        ItemStack sword = gripped("sword");
        // The sword is set to half its durability. Eight iron ingots on the anvil must mend it
        // fully, use some ingots and leave REPAIR_WEAR below 1.
        sword.setDamageValue(sword.getMaxDamage() / 2);
        use(host, player, sword, pos);
        use(host, player, new ItemStack(Items.IRON_INGOT, 8), pos);
        assertEquals(0, anvil.piece().getDamageValue());
        assertTrue(player.getMainHandItem().getCount() < 8);
        assertTrue(anvil.piece().get(ModComponents.REPAIR_WEAR) < 1f);
    }

    @Test
    void drawingTableDrawsABlueprintThatCopiesInTheCraftingGrid() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = place(host, player, ModBlocks.DRAWING_TABLE);
        use(host, player, ItemStack.EMPTY, pos);
        DrawingTableMenu menu = assertInstanceOf(DrawingTableMenu.class, player.containerMenu);
        assertInstanceOf(DrawingTableScreen.class, Minecraft.getInstance().screen);
        player.getInventory().setItem(0, new ItemStack(Items.PAPER, 3));
        // The table's own slots come first, followed by the 27 main-inventory slots, so SLOT_COUNT
        // + 27 is hotbar slot 0, where the paper was put. Shift-clicking it moves the paper into
        // the table.
        menu.clicked(DrawingTableMenu.SLOT_COUNT + 27, 0, ClickType.QUICK_MOVE, player);
        ClientPlayNetworking.send(new DrawBlueprintPayload(SWORD, template("sword"), -1));
        ItemStack drawn = menu.getSlot(DrawingTableMenu.SLOT_OUTPUT).getItem();
        assertEquals(new Blueprint(SWORD, template("sword")), drawn.get(ModComponents.BLUEPRINT));
        // Drawing a blueprint uses one of the three papers.
        assertEquals(2, menu.getSlot(DrawingTableMenu.SLOT_PAPER).getItem().getCount());

        // A 2x2 grid holding the blueprint and two papers yields three blueprints, the original
        // plus one copy per paper, all with the same blueprint data.
        ItemStack copies = host.recipes().craft(CraftingInput.of(2, 2,
                List.of(drawn, new ItemStack(Items.PAPER), new ItemStack(Items.PAPER), ItemStack.EMPTY)), host.level());
        assertEquals(3, copies.getCount());
        assertEquals(drawn.get(ModComponents.BLUEPRINT), copies.get(ModComponents.BLUEPRINT));
    }

    @Test
    void clayInTheShapingGridResetsOnAMistakeAndCompletesItsPattern() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CLAY_BALL, 2));
        host.actions().useItem(InteractionHand.MAIN_HAND);
        GridShapingMenu menu = assertInstanceOf(GridShapingMenu.class, player.containerMenu);
        assertInstanceOf(GridShapingScreen.class, Minecraft.getInstance().screen);
        // Cell 11 followed by cell 0 breaks the pattern and resets the grid, so removed() is 0
        // again.
        ClientPlayNetworking.send(new ShapeCellPayload(11));
        ClientPlayNetworking.send(new ShapeCellPayload(0));
        assertEquals(0, menu.removed());
        // Cells 11, 12 and 13 complete the pattern. This uses one of the two clay balls, gives a
        // raw ingot mold and closes the menu.
        for (int cell : new int[] {11, 12, 13}) ClientPlayNetworking.send(new ShapeCellPayload(cell));
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(player.getInventory().contains(new ItemStack(ModBlocks.RAW_INGOT_MOLD.asItem())));
        assertTrue(player.containerMenu == player.inventoryMenu);
    }

    @Test
    void grippedToolsWorkTheGroundAndASwordCutsAndWearsItsEdge() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos grass = place(host, player, Blocks.GRASS_BLOCK);
        use(host, player, gripped("hoe"), grass);
        assertTrue(host.level().getBlockState(grass).is(Blocks.FARMLAND));
        BlockPos dirt = grass.north();
        host.level().setBlock(dirt, Blocks.DIRT.defaultBlockState(), 3);
        use(host, player, gripped("shovel"), dirt);
        assertTrue(host.level().getBlockState(dirt).is(Blocks.DIRT_PATH));

        List<DamageSource> hits = new ArrayList<>();
        // The anonymous subclass records every damage source before the normal hurt runs, so the
        // test can check the sword's damage type.
        Zombie zombie = new Zombie(host.level()) {
            @Override
            public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
                hits.add(source);
                return super.hurtServer(level, source, amount);
            }
        };
        zombie.setPos(player.getX() + 1, player.getY(), player.getZ());
        host.level().addFreshEntity(zombie);
        ItemStack sword = gripped("sword");
        sword.set(ModComponents.EDGE, new Edge(5, 0));
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        // Twenty ticks let the attack charge fill before the swing.
        host.tick(20);
        host.actions().attack(zombie);
        assertTrue(hits.getFirst().typeHolder().is(Blacksmithcraft.id("slash")), hits.toString());
        // Edge(5, 0) becomes Edge(5, 1) after one hit, so the hit adds wear to the second field
        // while the first stays 5.
        assertEquals(new Edge(5, 1), player.getMainHandItem().get(ModComponents.EDGE));
    }
}

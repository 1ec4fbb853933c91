/*
 * Checks where forging goes wrong: striking a bar that is too hot or too cold, laying a blueprint
 * on the anvil mid-work, and loading pieces into a coal forge and taking them out with tongs. Each
 * test starts its own Host and player, then builds the scene with ForgeJobsTest's place, use, hot
 * and gripped helpers. Client payloads then drive the anvil, and the test asserts on the block
 * entities' pieces and on the player's menu and chat.
 */
package com.zaltenia.blacksmithcraft.forge;

import static com.zaltenia.blacksmithcraft.forge.ForgeJobsTest.IRON;
import static com.zaltenia.blacksmithcraft.forge.ForgeJobsTest.SWORD;
import static com.zaltenia.blacksmithcraft.forge.ForgeJobsTest.gripped;
import static com.zaltenia.blacksmithcraft.forge.ForgeJobsTest.hot;
import static com.zaltenia.blacksmithcraft.forge.ForgeJobsTest.place;
import static com.zaltenia.blacksmithcraft.forge.ForgeJobsTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.combat.Temper;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.network.AnvilFinishPayload;
import com.zaltenia.blacksmithcraft.network.AnvilStrikePayload;

import host.Host;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The forging rules the jobs rest on, where they can go wrong. */
class ForgingRulesTest {

    /** Puts the piece on a fresh iron anvil and takes up the hammer. */
    static SmithingAnvilBlockEntity atAnvil(Host host, ServerPlayer player, ItemStack piece) {
        // The order matters: the piece goes onto the anvil first, and only then is the hammer used
        // on it. The cast assumes the block at pos is a SmithingAnvilBlockEntity.
        BlockPos pos = place(host, player, ModBlocks.anvil(IRON).orElseThrow());
        use(host, player, piece, pos);
        use(host, player, new ItemStack(ModItems.hammer(IRON).orElseThrow()), pos);
        return (SmithingAnvilBlockEntity) host.level().getBlockEntity(pos);
    }

    static void strike(Host host, int x, int y) {
        // Sends one DRAW strike at (x, y) for a sword job, stamped with the current game time.
        ClientPlayNetworking.send(new AnvilStrikePayload(StrikeOp.DRAW.ordinal(), x, y, 0, host.level().getGameTime(), SWORD));
    }

    @Test
    void overheatedStrikesBurnCracksAndColdStrikesCrackWithoutShaping() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Lava-forge heat, 170° past iron's forging maximum of 1230°: one crack plus two burn steps.
        SmithingAnvilBlockEntity anvil = atAnvil(host, player, hot(IngotBar.shape(32), 1400, host));
        // Records the bar's shape before the strike, so the test can tell whether the hit reshaped
        // it.
        Shape bar = anvil.workpiece().get().shape();
        strike(host, 7, 7);
        // With the 170° excess, the bar ends on three cracks after one strike.
        assertEquals(3, anvil.workpiece().get().cracks());
        // Even an overheated strike still moves metal; only the cold strike below leaves the shape
        // alone.
        assertTrue(!bar.equals(anvil.workpiece().get().shape()));

        // Closes the forging menu, then uses an empty hand to clear the anvil before the cold bar
        // goes on.
        player.closeContainer();
        use(host, player, ItemStack.EMPTY, anvil.getBlockPos());
        // The cold bar's results are read through the first anvil reference.
        atAnvil(host, player, hot(IngotBar.shape(32), 500, host));
        strike(host, 7, 7);
        assertEquals(1, anvil.workpiece().get().cracks());
        // A cold bar at 500° cracks once, yet keeps the plain bar's shape.
        assertEquals(bar, anvil.workpiece().get().shape());
    }

    @Test
    void finishScoresThePieceAsABlueprintPlacedMidworkRecastIt() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // A one-ingot bar, shape(32), set aside for the refusal at the end.
        ItemStack oneIngot = hot(IngotBar.shape(32), 1000, host);
        // A two-ingot bar, shape(64), so the two-ingot blueprint can be met.
        SmithingAnvilBlockEntity anvil = atAnvil(host, player, hot(IngotBar.shape(64), 1000, host));
        assertInstanceOf(AnvilForgingMenu.class, player.containerMenu);
        // A second smith lays a two-ingot blueprint on the anvil while the bar is being worked.
        ItemStack blueprint = new ItemStack(ModItems.BLUEPRINT);
        blueprint.set(ModComponents.BLUEPRINT, new Blueprint(SWORD, IngotBar.shape(64, Shape.LARGE)));
        use(host, player, blueprint, anvil.getBlockPos());
        // Puts a hammer back in the main hand, since the blueprint was just used from it.
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(ModItems.hammer(IRON).orElseThrow()));
        ClientPlayNetworking.send(new AnvilFinishPayload(SWORD));
        // Finishing recasts the piece to the blueprint's LARGE size, not the size the bar started
        // with.
        assertEquals(Shape.LARGE, anvil.piece().get(ModComponents.SHAPE).size());

        // One ingot cannot fill that blueprint: the hammer is refused.
        use(host, player, ItemStack.EMPTY, anvil.getBlockPos());
        use(host, player, oneIngot, anvil.getBlockPos());
        use(host, player, new ItemStack(ModItems.hammer(IRON).orElseThrow()), anvil.getBlockPos());
        // The hammer is refused, so no forging menu opens and the player keeps the inventory menu.
        assertTrue(player.containerMenu == player.inventoryMenu);
        assertTrue(player.receivedMessages().getLast().content().getString().contains("A large blueprint needs a bar of more than one ingot"));
    }

    @Test
    void aToolGoesInToBeRehammeredASwordSneakingToBeReheatedAndTongsTakeItWithoutABurn() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = place(host, player, ModBlocks.COAL_FORGE);
        CoalForgeBlockEntity forge = (CoalForgeBlockEntity) host.level().getBlockEntity(pos);
        // Two coal go in as fuel before any piece is loaded.
        use(host, player, new ItemStack(net.minecraft.world.item.Items.COAL, 2), pos);
        use(host, player, gripped("hoe"), pos);
        // A plain use puts the hoe in for rehammering, with its workpiece shape reset to the hoe
        // template.
        assertEquals(ForgeJobsTest.template("hoe"), forge.piece().get(ModComponents.WORKPIECE).shape());
        ItemStack sword = gripped("sword");
        sword.set(ModComponents.TEMPER, Temper.OIL);
        player.setShiftKeyDown(true);
        // Sneaking sends the oil-tempered sword to the forge's second slot for reheating.
        use(host, player, sword, pos);
        player.setShiftKeyDown(false);
        assertInstanceOf(ForgedPieceItem.class, forge.secondPiece().getItem());
        // Reheating strips the temper from the sword.
        assertTrue(!forge.secondPiece().has(ModComponents.TEMPER));
        // Gives the forge 200 ticks to heat the loaded pieces.
        host.tick(200);

        float health = player.getHealth();
        use(host, player, new ItemStack(ModItems.TONGS), pos);
        assertTrue(player.getInventory().contains(s -> s.getItem() instanceof ForgedPieceItem && s.has(ModComponents.HEAT)));
        // Taking a piece with tongs gives a heated ForgedPieceItem and leaves the player's health
        // unchanged.
        assertEquals(health, player.getHealth());
    }
}

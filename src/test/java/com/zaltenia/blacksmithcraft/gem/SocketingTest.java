/*
 * Checks gem socketing at the anvil. A command-made piece is laid on an iron anvil, and a burin
 * opens the socketing menu. SocketActionPayloads then engrave runes, select a gem, close claws and
 * remove gems. setGem closes each claw using the next value the client's menu copy shows, after a
 * set wait. The helpers are package-wide, so GemEffectsTest can socket gems the same way.
 */
package com.zaltenia.blacksmithcraft.gem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlockEntity;
import com.zaltenia.blacksmithcraft.network.SocketActionPayload;

import host.Host;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class SocketingTest {
    /**
     * The last hotbar slot holds the gem to be set.
     */
    static final int GEM_SLOT = 8;

    /** Gives the player a command-made piece, lays it on an iron anvil and takes up a burin over it. */
    static BlockPos anvilWith(Host host, ServerPlayer player, String give) {
        BlockPos anvil = player.blockPosition().east(2);
        host.level().setBlock(anvil, ModBlocks.anvil(Blacksmithcraft.id("iron")).orElseThrow().defaultBlockState(), 3);
        // Gives the piece through the command: "bsc", then the kind and item, then the material
        // and rarity.
        host.actions().command("bsc " + give + " iron common");
        // The manual from the first join fills slot 0, so the gear lands in slot 1.
        player.getInventory().setSelectedSlot(1);
        // Using the held piece on the anvil lays it there.
        host.actions().rightClickBlock(anvil, Direction.UP);
        // The burin lands in the now empty slot 1, and using it on the anvil opens the socketing
        // menu.
        host.actions().command("bsc arma burin iron common");
        assertTrue(player.getMainHandItem().is(ModItems.FORGED_PIECE));
        host.actions().rightClickBlock(anvil, Direction.UP);
        assertInstanceOf(SocketingMenu.class, player.containerMenu);
        return anvil;
    }

    static void send(Host host, int action, int value) {
        // Each action carries the current game time, just as anvil strikes do.
        ClientPlayNetworking.send(new SocketActionPayload(action, value, host.level().getGameTime()));
    }

    /** Selects the gem in GEM_SLOT and closes the four claws the screen shows, each when it has shrunk. */
    static void setGem(Host host, int shrinkTicks) {
        send(host, Socketing.SELECT, GEM_SLOT);
        for (int claw = 0; claw < SocketingMenu.CLAWS; claw++) {
            host.tick(shrinkTicks);
            // Reads the next claw value from the client player's copy of the menu after the wait.
            SocketingMenu shown = (SocketingMenu) Minecraft.getInstance().player.containerMenu;
            send(host, Socketing.CLAW, shown.data(SocketingMenu.DATA_NEXT));
        }
    }

    static ItemStack piece(Host host, BlockPos anvil) {
        return ((SmithingAnvilBlockEntity) host.level().getBlockEntity(anvil)).piece();
    }

    @Test
    void aGemIsEngravedSetAndRemovedAtTheAnvil() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos anvil = anvilWith(host, player, "arma sword");
        player.getInventory().setItem(GEM_SLOT, CutGemItem.create(Blacksmithcraft.id("ruby"), 1));
        send(host, Socketing.ENGRAVE, 0);
        // Engraving a rune costs the burin one point of durability.
        assertEquals(1, player.getMainHandItem().getDamageValue());
        setGem(host, 30);
        Socket.Sockets sockets = piece(host, anvil).get(ModComponents.SOCKETS);
        // The set ruby keeps its level of 1.
        assertEquals(List.of(new Socket(Blacksmithcraft.id("ruby"), 1, 3.0F)), sockets.gems());
        // Setting the gem takes it out of GEM_SLOT.
        assertTrue(player.getInventory().getItem(GEM_SLOT).isEmpty());
        send(host, Socketing.REMOVE, 0);
        assertEquals(0, piece(host, anvil).get(ModComponents.SOCKETS).gems().size());
        // Removing the gem gives the same level-1 ruby back to the inventory.
        assertTrue(player.getInventory().contains(CutGemItem.create(Blacksmithcraft.id("ruby"), 1)));
    }

    @Test
    void clawsOutOfTimeRestartUnlessPerfectForgeAndRunesAreCapped() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos anvil = anvilWith(host, player, "arma sword");
        player.getInventory().setItem(GEM_SLOT, CutGemItem.create(Blacksmithcraft.id("ruby"), 1));
        // Tries to engrave three runes.
        for (int i = 0; i < 3; i++) {
            send(host, Socketing.ENGRAVE, 0);
        }
        // Common pieces take two runes.
        assertEquals(2, piece(host, anvil).get(ModComponents.SOCKETS).runes());
        // With only 10 ticks between claws, the claws run out of time and restart, so no gem is
        // set.
        setGem(host, 10);
        assertEquals(0, piece(host, anvil).get(ModComponents.SOCKETS).gems().size());
        host.actions().command("bsc perfectforge");
        // Under perfectforge, even 1 tick between claws is enough to set the gem.
        setGem(host, 1);
        assertEquals(1, piece(host, anvil).get(ModComponents.SOCKETS).gems().size());
    }
}

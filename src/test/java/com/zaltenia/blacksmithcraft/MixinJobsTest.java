/*
 * Starts a fresh Host in each test, joins a server player and checks gameplay rules through
 * ordinary game calls: experience levelling against PlayerRules' curve, logs that need an axe, an
 * anvil that refuses enchanted books, and sprinting cut off by an empty stamina bar.
 */
package com.zaltenia.blacksmithcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.player.PlayerData;
import com.zaltenia.blacksmithcraft.player.PlayerRules;
import com.zaltenia.blacksmithcraft.player.PlayerSettings;
import com.zaltenia.blacksmithcraft.player.Stamina;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The mod's mixins, woven by the host as Fabric Loader weaves them, seen through the game's own paths. */
class MixinJobsTest {

    @Test
    void experienceFollowsTheConfiguredCurve() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // With no player settings loaded the multiplier falls back to 1.0, so the test still has a
        // curve to compare against.
        float multiplier = PlayerData.settings().map(PlayerSettings::xpCurveMultiplier).orElse(1.0F);
        int firstLevel = PlayerRules.xpForNextLevel(0, multiplier);

        // One point short of the first threshold must leave level 0; the single point that follows
        // has to reach exactly level 1.
        player.giveExperiencePoints(firstLevel - 1);
        assertEquals(0, player.experienceLevel);
        player.giveExperiencePoints(1);
        assertEquals(1, player.experienceLevel);
        // After levelling, the game's requirement for the next level must equal the curve's value
        // at level 1.
        assertEquals(PlayerRules.xpForNextLevel(1, multiplier), player.getXpNeededForNextLevel());
    }

    @Test
    void logsNeedAnAxeWhileOtherBlocksBreakByHand() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // A bare hand breaks an oak log at speed 0, but dirt at a positive speed.
        assertEquals(0.0F, player.getDestroySpeed(Blocks.OAK_LOG.defaultBlockState()));
        assertTrue(player.getDestroySpeed(Blocks.DIRT.defaultBlockState()) > 0.0F);
        // Putting the axe in the selected slot makes it the main-hand item used by
        // getDestroySpeed.
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(Items.IRON_AXE));
        assertTrue(player.getDestroySpeed(Blocks.OAK_LOG.defaultBlockState()) > 0.0F);
    }

    @Test
    void theVanillaAnvilCombinesNoEnchantments() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        AnvilMenu anvil = new AnvilMenu(1, player.getInventory());
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // The damage gives the second sword something to repair, so a result is expected.
        sword.setDamageValue(100);
        anvil.getSlot(0).set(sword);
        anvil.getSlot(1).set(new ItemStack(Items.IRON_SWORD));
        // A plain repair still gives a result.
        assertFalse(anvil.getSlot(2).getItem().isEmpty());

        ItemEnchantments.Mutable stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        // A direct holder builds the enchantment without going through a registry.
        stored.set(Holder.direct(new Enchantment(Component.literal("sharpness"), 5)), 1);
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());
        anvil.getSlot(1).set(book);
        // An empty output slot means the anvil offers no result for an enchanted book.
        assertTrue(anvil.getSlot(2).getItem().isEmpty());
    }

    @Test
    void anExhaustedPlayerCannotSprint() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Pressing the sprint key on the client and ticking once should start the server player
        // sprinting.
        Minecraft.getInstance().options.keySprint.setDown(true);
        host.tick(1);
        assertTrue(player.isSprinting());

        // Spending more than is left empties the bar and exhausts the player.
        Stamina.spend(player, Float.MAX_VALUE, PlayerData.settings().orElseThrow());
        host.tick(1);
        // Both the client player and the server player must have stopped sprinting.
        assertFalse(Minecraft.getInstance().player.isSprinting());
        assertFalse(player.isSprinting());
        // The key is released so the client's key state does not carry over into the next test.
        Minecraft.getInstance().options.keySprint.setDown(false);
    }
}

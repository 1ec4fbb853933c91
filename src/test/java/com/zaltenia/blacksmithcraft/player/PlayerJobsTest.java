/*
 * Drives the player systems through a Host: buying skill points with experience, stamina drain and
 * its delayed return, melee damage scaled by strength and tiredness, fire resisted by temper,
 * healing that is scaled or not, the satchel left on death, the totem case and the manual given on
 * first join. Skill points are bought by sending BuySkillPayload and read back through
 * PlayerAttachments. The expected numbers assume a 100-health player, which the vitality test
 * shows becoming 105 with one point.
 */
package com.zaltenia.blacksmithcraft.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.network.BuySkillPayload;

import host.Host;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import vazkii.patchouli.api.PatchouliAPI;

class PlayerJobsTest {

    @Test
    void buyingASkillPointSpendsXpAndRaisesMaxHealth() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Five levels are more than one point costs, so the buy succeeds and the level drops.
        player.giveExperienceLevels(5);
        ClientPlayNetworking.send(new BuySkillPayload(Skill.VITALITY));
        assertEquals(1, PlayerAttachments.skills(player).spent(Skill.VITALITY));
        assertEquals(105.0F, player.getMaxHealth());
        assertTrue(player.experienceLevel < 5);
    }

    @Test
    void aPointCostsItsXpAndIsRefusedWithoutIt() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Level 0 pays 2 levels, 11 + 14 points on the x1.5 curve.
        player.giveExperiencePoints(24);
        // 24 points are one short of the cost, so this buy is refused and no level is gained.
        ClientPlayNetworking.send(new BuySkillPayload(Skill.STRENGTH));
        assertEquals(0, PlayerAttachments.skills(player).level());
        player.giveExperiencePoints(1);
        // With the 25th point the cost is met exactly, leaving level 0 and no progress.
        ClientPlayNetworking.send(new BuySkillPayload(Skill.STRENGTH));
        assertEquals(1, PlayerAttachments.skills(player).spent(Skill.STRENGTH));
        assertEquals(0, player.experienceLevel);
        assertEquals(0.0F, player.experienceProgress, 0.01F);
    }

    @Test
    void sprintingDrainsStaminaWhichRegeneratesAfterTheDelay() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        player.setSprinting(true);
        // Ten ticks of sprinting drain 10 of the 100 stamina.
        host.tick(10);
        assertEquals(90.0F, player.getAttached(PlayerAttachments.STAMINA));
        player.setSprinting(false);
        // Stamina stays at 90 for 15 ticks after sprinting stops, then is full again within the
        // next 10.
        host.tick(15);
        assertEquals(90.0F, player.getAttached(PlayerAttachments.STAMINA));
        host.tick(10);
        assertEquals(100.0F, player.getAttached(PlayerAttachments.STAMINA));
    }

    /** A fresh cow punched once the attack has recharged: the health it lost. */
    private static float punch(Host host) {
        // Ten ticks let the attack recharge so each punch hits at full strength; a new cow each
        // time keeps the health readings apart.
        host.tick(10);
        Cow cow = new Cow(host.level());
        cow.setPos(host.player().getX() + 1, host.player().getY(), host.player().getZ());
        host.level().addFreshEntity(cow);
        float before = cow.getHealth();
        host.actions().attack(cow);
        return before - cow.getHealth();
    }

    @Test
    void strengthRaisesTirednessLowersMeleeDamageAndTemperResistsFire() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        float plain = punch(host);
        player.giveExperienceLevels(100);
        // A hundred levels cover five points of strength and five of temper.
        for (int i = 0; i < 5; i++) {
            ClientPlayNetworking.send(new BuySkillPayload(Skill.STRENGTH));
            ClientPlayNetworking.send(new BuySkillPayload(Skill.TEMPER));
        }
        // Five strength points give 10% more melee damage than the plain punch.
        assertEquals(plain * 1.1F, punch(host), 0.01F);
        player.setSprinting(true);
        // A hundred ticks of sprinting tire the player, halving the punch: plain x 1.1 x 0.5.
        host.tick(100);
        assertEquals(plain * 1.1F * 0.5F, punch(host), 0.01F);
        // From 100 health, 2 fire damage becomes 10, and 10% off leaves 9, hence 91.
        player.hurtServer(host.level(), host.level().damageSources().inFire(), 2.0F);
        // x5 for vanilla damage on a player, less 10% for 5 Temper.
        assertEquals(91.0F, player.getHealth(), 0.01F);
    }

    @Test
    void theGameHealsScaledWhileOwnRegenerationStaysUnscaled() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        player.setHealth(50.0F);
        // A regeneration effect heals 1 at a time, scaled x5 for the 100-health player.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 0));
        // The effect's first heal of 1 becomes 5, taking 50 to 55.
        host.tick(20);
        assertEquals(55.0F, player.getHealth());
        // Every 100 ticks 5% of max health comes back unscaled.
        host.tick(80);
        assertEquals(60.0F, player.getHealth());
    }

    @Test
    void deathLeavesASatchelThatGivesItemsAndAPointBack() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        player.giveExperienceLevels(5);
        // One strength point is bought so its loss on death and return from the satchel can be
        // checked.
        ClientPlayNetworking.send(new BuySkillPayload(Skill.STRENGTH));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        BlockPos spot = player.blockPosition();
        // The satchel block replaces the spot where the player died.
        player.kill(host.level());
        assertTrue(host.level().getBlockState(spot).is(ModBlocks.SATCHEL));
        ServerPlayer respawned = host.actions().respawn();
        assertEquals(0, PlayerAttachments.skills(respawned).spent(Skill.STRENGTH));
        // The respawned player is moved next to the satchel so the right-click can reach it.
        respawned.setPos(spot.getX() + 1.5, spot.getY(), spot.getZ() + 0.5);
        host.actions().rightClickBlock(spot, Direction.UP);
        ItemStack back = respawned.getInventory().getItem(0);
        assertTrue(back.is(Items.IRON_PICKAXE));
        // Items come back worn by 10% of their max damage, rounded: 250 for an iron pickaxe gives
        // 25.
        assertEquals(Math.round(back.getMaxDamage() * 0.1F), back.getDamageValue());
        assertEquals(1, PlayerAttachments.skills(respawned).spent(Skill.STRENGTH));
        assertTrue(host.level().getBlockState(spot).isAir());
    }

    @Test
    void aHeldTotemSkipsTheSatchelAndThePointLoss() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        player.giveExperienceLevels(5);
        ClientPlayNetworking.send(new BuySkillPayload(Skill.STRENGTH));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        BlockPos spot = player.blockPosition();
        // 1000 damage would kill, but the held totem saves the player, so no satchel appears and
        // the point is kept.
        player.hurtServer(host.level(), host.level().damageSources().generic(), 1000.0F);
        assertTrue(player.isAlive());
        assertEquals(1, PlayerAttachments.skills(player).spent(Skill.STRENGTH));
        assertTrue(!host.level().getBlockState(spot).is(ModBlocks.SATCHEL));
        // No totem saves from a kill, so the satchel still keeps the items.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        player.kill(host.level());
        assertTrue(host.level().getBlockState(spot).is(ModBlocks.SATCHEL));
    }

    @Test
    void theManualIsGivenOnTheFirstJoinOnlyAndOpensItsBook() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // The book stack is fetched from Patchouli so its item can be matched in the inventory.
        ItemStack manual = PatchouliAPI.get().getBookStack(SmithManual.BOOK);
        Item guideBook = manual.getItem();
        assertTrue(player.getInventory().contains(manual));
        // After relogging exactly one copy exists in any slot, so the book is not given twice.
        ServerPlayer again = host.actions().relog();
        int books = 0;
        for (int slot = 0; slot < again.getInventory().getContainerSize(); slot++) {
            books += again.getInventory().getItem(slot).is(guideBook) ? again.getInventory().getItem(slot).getCount() : 0;
        }
        assertEquals(1, books);

        // The manual in the hand opens the manual's book.
        assertTrue(again.getMainHandItem().is(guideBook));
        assertTrue(host.actions().useItem(InteractionHand.MAIN_HAND).consumesAction());
        assertEquals(SmithManual.BOOK, PatchouliAPI.get().getOpenBookGui());
    }
}

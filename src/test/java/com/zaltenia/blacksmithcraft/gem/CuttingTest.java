/*
 * Checks the cutting wheel: the client traces a template outline as a CutPayload of mouse points,
 * and the server turns one raw gem into a cut gem. The cut level depends on how closely the path
 * follows the outline. The tests cover a clean cut and its XP, a sloppy cut that loses a level,
 * and a wild cut that breaks the gem unless perfectforge is on. They also check that the large
 * royal template accepts only a large raw gem mined from ore.
 */
package com.zaltenia.blacksmithcraft.gem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.network.CutPayload;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class CuttingTest {
    /**
     * Outlines use coordinates in the unit square, with vertices in path order: the square goes
     * with the simple template, the diamond with the brilliant one and the octagon with the royal
     * one.
     */
    private static final float[][] SQUARE = {{0.2F, 0.2F}, {0.8F, 0.2F}, {0.8F, 0.8F}, {0.2F, 0.8F}};
    private static final float[][] DIAMOND = {{0.5F, 0.1F}, {0.9F, 0.5F}, {0.5F, 0.9F}, {0.1F, 0.5F}};
    private static final float[][] OCTAGON = {{0.35F, 0.1F}, {0.65F, 0.1F}, {0.9F, 0.35F}, {0.9F, 0.65F},
            {0.65F, 0.9F}, {0.35F, 0.9F}, {0.1F, 0.65F}, {0.1F, 0.35F}};

    /** Traces the given share of the outline, as the screen sends the mouse path. */
    private static CutPayload trace(float[][] outline, float share) {
        List<Float> xs = new ArrayList<>();
        List<Float> ys = new ArrayList<>();
        // Takes 50 samples per edge, counting from 0 up to and including length·50·share. With
        // SQUARE at 1.0 that gives 201 points, and the last one, i = 200, wraps back to the first
        // vertex and closes the loop. With DIAMOND at 0.5 it gives 101 points, which run along two
        // edges and stop on the third vertex.
        for (int i = 0; i <= outline.length * 50 * share; i++) {
            float[] a = outline[i / 50 % outline.length];
            // The modulo wraps the last edge back to vertex 0.
            float[] b = outline[(i / 50 + 1) % outline.length];
            // u steps 0, 0.02, … 0.98 along each edge before the next edge begins.
            float u = i % 50 / 50F;
            xs.add(a[0] + (b[0] - a[0]) * u);
            ys.add(a[1] + (b[1] - a[1]) * u);
        }
        return new CutPayload(xs, ys);
    }

    /**
     * Puts a wheel two blocks east, three raw rubies in the main hand and the template in the off
     * hand, then opens the wheel from above. Flag 3 updates neighbours and sends the change to
     * clients.
     */
    private static ServerPlayer atWheel(Host host, Item template) {
        ServerPlayer player = host.joinPlayer();
        BlockPos wheel = player.blockPosition().east(2);
        host.level().setBlock(wheel, ModBlocks.CUTTING_WHEEL.defaultBlockState(), 3);
        Item raw = BuiltInRegistries.ITEM.getValue(Blacksmithcraft.id("raw_ruby"));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(raw, 3));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(template));
        host.actions().rightClickBlock(wheel, Direction.UP);
        assertInstanceOf(CuttingMenu.class, player.containerMenu);
        return player;
    }

    /**
     * Takes the first cut gem out of the inventory and returns its level, so later calls only see
     * gems made after it. A result of 0 means no gem came out, meaning the cut broke.
     */
    private static int cutLevel(ServerPlayer player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(ModItems.CUT_GEM)) {
                assertEquals(Blacksmithcraft.id("ruby"), stack.get(ModComponents.GEM));
                int level = stack.get(ModComponents.CUT_LEVEL);
                player.getInventory().setItem(slot, ItemStack.EMPTY);
                return level;
            }
        }
        return 0;
    }

    @Test
    void aTracedCutAtTheWheelGivesACutGemAndXp() {
        ServerPlayer player = atWheel(Host.start(), ModItems.SIMPLE_TEMPLATE);
        ClientPlayNetworking.send(trace(SQUARE, 1.0F));
        assertEquals(1, cutLevel(player));
        // One of the three raw rubies was used up.
        assertEquals(2, player.getMainHandItem().getCount());
        assertTrue(player.experienceProgress > 0.0F);
        // The wheel closes its menu after each cut.
        assertTrue(player.containerMenu == player.inventoryMenu);
    }

    @Test
    void aSloppyCutDropsALevelAWildOneBreaksUnlessPerfectForge() {
        Host host = Host.start();
        ServerPlayer player = atWheel(host, ModItems.BRILLIANT_TEMPLATE);
        // Half of the diamond is traced.
        ClientPlayNetworking.send(trace(DIAMOND, 0.5F));
        // The brilliant cut reaches level 2 under perfectforge below, so this half trace lands one
        // level short.
        assertEquals(1, cutLevel(player));
        // Reopens the wheel, since the last cut closed it.
        host.actions().rightClickBlock(player.blockPosition().east(2), Direction.UP);
        // A two-point path that stays on the centre is the wild cut.
        ClientPlayNetworking.send(new CutPayload(List.of(0.5F, 0.5F), List.of(0.5F, 0.5F)));
        assertEquals(0, cutLevel(player));
        // A broken cut still uses up the raw gem, taking the stack from 2 to 1.
        assertEquals(1, player.getMainHandItem().getCount());
        host.actions().command("bsc perfectforge");
        host.actions().rightClickBlock(player.blockPosition().east(2), Direction.UP);
        ClientPlayNetworking.send(new CutPayload(List.of(0.5F, 0.5F), List.of(0.5F, 0.5F)));
        assertEquals(2, cutLevel(player));
    }

    @Test
    void aLargeRawEmeraldMinedFromOreTakesTheRoyalCut() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos ore = player.blockPosition().west(2);
        BlockPos wheel = player.blockPosition().east(2);
        host.level().setBlock(wheel, ModBlocks.CUTTING_WHEEL.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        Item large = BuiltInRegistries.ITEM.getValue(Blacksmithcraft.id("large_raw_emerald"));
        ItemEntity drop = null;
        // Large raw emeralds drop only sometimes, so the test resets the ore and breaks it up to
        // 150 times until one turns up.
        for (int i = 0; i < 150 && drop == null; i++) {
            host.level().setBlock(ore, Blocks.EMERALD_ORE.defaultBlockState(), 3);
            host.actions().breakBlock(ore);
            drop = host.level().getAllEntities().stream()
                    .filter(entity -> entity instanceof ItemEntity item && item.getItem().is(large))
                    .map(ItemEntity.class::cast).findFirst().orElse(null);
        }
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.ROYAL_TEMPLATE));
        // The royal template is large: a plain emerald is turned away.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.EMERALD));
        host.actions().rightClickBlock(wheel, Direction.UP);
        assertTrue(player.containerMenu == player.inventoryMenu);
        // Hands the player a copy of the dropped gem and discards the entity, so only the held
        // copy remains.
        player.setItemInHand(InteractionHand.MAIN_HAND, drop.getItem().copy());
        drop.discard();
        host.actions().rightClickBlock(wheel, Direction.UP);
        ClientPlayNetworking.send(trace(OCTAGON, 1.0F));
        // The traced octagon gives a level-3 emerald.
        assertTrue(player.getInventory().contains(CutGemItem.create(Blacksmithcraft.id("emerald"), 3)));
    }
}

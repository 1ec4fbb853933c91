/*
 * Checks what socketed gems do once the gear is back in hand: fire on hit, a marked kill that
 * drops extra loot, longer armour durability, doubled ore drops with a 3x3 dig, doubled crops and
 * seeds from grass, and large raw amethysts from clusters. SocketingTest's anvilWith and setGem
 * make and socket the piece. socketAndTake then puts the piece in the selected slot, so the
 * following attack or break uses it. The world is checked by counting dropped item entities, the
 * tool's wear and the block states.
 */
package com.zaltenia.blacksmithcraft.gem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModComponents;

import host.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;

import org.junit.jupiter.api.Test;

class GemEffectsTest {

    /** Sockets level-1 gems into the piece on the anvil and takes the piece back into the empty slot 2. */
    private static ItemStack socketAndTake(Host host, ServerPlayer player, BlockPos anvil, String... gems) {
        // For each gem, a level-1 cut gem goes into GEM_SLOT, one rune is engraved and the claws
        // are closed 30 ticks apart. SocketingTest shows that 10 ticks is too short.
        for (String gem : gems) {
            player.getInventory().setItem(SocketingTest.GEM_SLOT, CutGemItem.create(Blacksmithcraft.id(gem), 1));
            SocketingTest.send(host, Socketing.ENGRAVE, 0);
            SocketingTest.setGem(host, 30);
        }
        // Selecting the empty slot 2 and using the anvil takes the piece back into that hand.
        player.getInventory().setSelectedSlot(2);
        host.actions().rightClickBlock(anvil, Direction.UP);
        // Scans for the first stack with SOCKETS and selects its slot, so later attacks and breaks
        // are made with the socketed piece.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.has(ModComponents.SOCKETS)) {
                player.getInventory().setSelectedSlot(slot);
                return stack;
            }
        }
        throw new AssertionError("the socketed piece did not come back");
    }

    /** How many stacks of the item lie dropped in the level. */
    private static long dropped(Host host, Item item) {
        // Counts item entities, not items: two single drops count 2, while one stack of two counts
        // 1.
        return host.level().getAllEntities().stream()
                .filter(entity -> entity instanceof ItemEntity drop && drop.getItem().is(item)).count();
    }

    @Test
    void aFireGemInASwordSetsTheStruckMobAlight() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos anvil = SocketingTest.anvilWith(host, player, "arma sword");
        socketAndTake(host, player, anvil, "ruby");
        Zombie zombie = new Zombie(host.level());
        // The zombie is placed one block east, within reach of the attack.
        zombie.setPos(player.getX() + 1, player.getY(), player.getZ());
        host.level().addFreshEntity(zombie);
        host.actions().attack(zombie);
        assertTrue(zombie.isOnFire());
    }

    @Test
    void aLootGemMarksTheKillForAnExtraDrop() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos anvil = SocketingTest.anvilWith(host, player, "arma sword");
        socketAndTake(host, player, anvil, "sapphire");
        Cow cow = new Cow(host.level());
        cow.setPos(player.getX() + 1, player.getY(), player.getZ());
        host.level().addFreshEntity(cow);
        // Waits 20 ticks before each swing, and stops after ten swings or as soon as the cow dies.
        for (int i = 0; i < 10 && cow.isAlive(); i++) {
            host.tick(20);
            host.actions().attack(cow);
        }
        // A cow leaves a hide and a tendon; the mark adds a copy of one of them.
        assertEquals(3, host.level().getAllEntities().stream().filter(entity -> entity instanceof ItemEntity).count());
    }

    @Test
    void aDurabilityGemLengthensStaticArmor() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos anvil = SocketingTest.anvilWith(host, player, "armadura plate");
        // Reads the helmet's durability before socketing, to compare with it afterwards.
        int before = SocketingTest.piece(host, anvil).getMaxDamage();
        ItemStack helmet = socketAndTake(host, player, anvil, "ruby");
        // Durability is multiplied by 1.5 and rounded: 165 becomes 247.5, then 248.
        assertEquals(Math.round(before * 1.5F), helmet.getMaxDamage());
    }

    @Test
    void fortuneDoublesAnOreDropAndAreaClearsTheFacedPlane() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos anvil = SocketingTest.anvilWith(host, player, "arma pickaxe");
        // Both the ruby and the sapphire are socketed into one pickaxe.
        socketAndTake(host, player, anvil, "ruby", "sapphire");
        // The player faces south, so the area is the 3x3 across x and y.
        BlockPos ore = player.blockPosition().south(2).above();
        // Fills the 3x3 plane around the ore, with z fixed, with stone.
        for (BlockPos pos : BlockPos.betweenClosed(ore.offset(-1, -1, 0), ore.offset(1, 1, 0))) {
            host.level().setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        }
        host.level().setBlock(ore, Blocks.IRON_ORE.defaultBlockState(), 3);
        host.actions().breakBlock(ore);
        // Raw iron drops as nuggets here, once for the break and once for the gem.
        assertEquals(2, dropped(host, Items.IRON_NUGGET));
        for (BlockPos pos : BlockPos.betweenClosed(ore.offset(-1, -1, 0), ore.offset(1, 1, 0))) {
            // All nine blocks of the plane are gone, the ore included.
            assertTrue(host.level().getBlockState(pos).isAir());
        }
        // Each block of the area wears the pickaxe as the broken one does.
        assertEquals(9, player.getMainHandItem().getDamageValue());
    }

    @Test
    void hoeGemsDoubleAGrownCropsDropAndFindSeedsInGrass() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos anvil = SocketingTest.anvilWith(host, player, "arma hoe");
        socketAndTake(host, player, anvil, "ruby", "sapphire");
        BlockPos crop = player.blockPosition().west(2);
        // Wheat at its maximum age, so the hoe effect has a grown crop to act on.
        host.level().setBlock(crop, ((CropBlock) Blocks.WHEAT).getStateForAge(CropBlock.MAX_AGE), 3);
        host.actions().breakBlock(crop);
        // Two separate wheat entities: the normal drop and the doubled one.
        assertEquals(2, dropped(host, Items.WHEAT));
        // The sapphire's seeds effect rolls only on grass, which drops nothing of its own here.
        host.level().setBlock(crop, Blocks.SHORT_GRASS.defaultBlockState(), 3);
        host.actions().breakBlock(crop);
        assertEquals(1, dropped(host, Items.WHEAT_SEEDS));
    }

    @Test
    void amethystClustersSometimesGiveALargeRawGem() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos cluster = player.blockPosition().west(2);
        Item large = BuiltInRegistries.ITEM.getValue(Blacksmithcraft.id("large_raw_amethyst"));
        // The loop stops at the first large raw amethyst, so exactly one is expected, unless 150
        // breaks give none.
        for (int i = 0; i < 150 && dropped(host, large) == 0; i++) {
            host.level().setBlock(cluster, Blocks.AMETHYST_CLUSTER.defaultBlockState(), 3);
            host.actions().breakBlock(cluster);
        }
        assertEquals(1, dropped(host, large));
    }
}

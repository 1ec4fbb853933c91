/*
 * Tests that start a fresh Host per case, join a player and drive the mod's world behaviour
 * through real game calls. The behaviour covered is mob scaling and gear on spawn, kill experience
 * and the orb cap, meteorite nights, loot changes, block and item replacements, creative tabs, and
 * which ore features biomes get. The static helpers share no state: they read the host's level and
 * player on each call. Because spawn places mobs relative to host.player(), each test calls
 * joinPlayer before its first spawn.
 */
package com.zaltenia.blacksmithcraft.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.api.MobScaling;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModCreativeTabs;
import com.zaltenia.blacksmithcraft.core.ModItems;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import host.Host;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.placement.OrePlacements;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The world jobs, each run from the start as the game drives them. */
class WorldJobsTest {
    /**
     * Places the mob dx blocks along x from the player at the player's height, so a player at x
     * 0.5 and dx 3 puts it at x 3.5. It returns the same instance, so callers can read whatever
     * was attached or equipped while the level added it.
     */
    static <T extends LivingEntity> T spawn(Host host, T mob, double dx) {
        mob.setPos(host.player().getX() + dx, host.player().getY(), host.player().getZ());
        host.level().addFreshEntity(mob);
        return mob;
    }

    /**
     * Searches a fixed 2000-block cube around the origin, so orbs beyond it are not seen; every
     * test here works near the player, well inside it.
     */
    static List<ExperienceOrb> orbs(ServerLevel level) {
        return level.getEntitiesOfClass(ExperienceOrb.class, new AABB(-1000, -1000, -1000, 1000, 1000, 1000));
    }

    /** The experience a player's kill of the mob hands out. */
    static int killXp(Host host, LivingEntity mob) {
        // Clears the orbs left by earlier kills so that the sum below counts only this kill.
        orbs(host.level()).forEach(orb -> orb.discard());
        // A player-attack source makes the death count as a player kill, and 1.0E6 damage kills in
        // one hit even at scaled-up health.
        mob.hurtServer(host.level(), host.level().damageSources().playerAttack(host.player()), 1.0E6F);
        // Only orbs still in the world are summed, so orbs already removed add nothing.
        return orbs(host.level()).stream().filter(orb -> !orb.isRemoved()).mapToInt(ExperienceOrb::getValue).sum();
    }

    @Test
    void loadedMobsAreScaledByKindAndDealScaledDamage() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        Creeper creeper = spawn(host, new Creeper(host.level()), 3);
        Cow cow = spawn(host, new Cow(host.level()), 5);
        MobState state = creeper.getAttached(MobState.ATTACHMENT);
        assertEquals(MobScaling.Kind.CREEPER, state.kind());
        assertEquals(MobScaling.Kind.PASSIVE, cow.getAttached(MobState.ATTACHMENT).kind());
        // The state is attached to mobs only, never to the joined player.
        assertFalse(player.hasAttached(MobState.ATTACHMENT));
        // The multiplier is looked up from the kind and level that the spawned mob's own state
        // records, so the check holds whatever level was rolled.
        float mult = MobScalingRules.INSTANCE.healthMultiplier(MobScaling.Kind.CREEPER, state.level());
        assertTrue(mult > 1);
        // Scaled max health is the base attribute times the multiplier: a base of 20 with a
        // multiplier of 1.5 must give 30.
        assertEquals(creeper.getAttributeBaseValue(Attributes.MAX_HEALTH) * mult, creeper.getMaxHealth(), 1.0E-3);
        // The mob starts at full scaled health, not at its old base health.
        assertEquals(creeper.getMaxHealth(), creeper.getHealth(), 1.0E-3);

        float before = player.getHealth();
        // One raw point of mob-attack damage is dealt, so the health lost should equal the damage
        // factor itself, for example 1.0 × 1.25 = 1.25.
        player.hurtServer(host.level(), host.level().damageSources().mobAttack(creeper), 1.0F);
        assertEquals(MobScalingRules.damageFactor(creeper, false), before - player.getHealth(), 1.0E-3);
    }

    @Test
    void taggedMobsGetForgedGearButRangedMobsKeepTheirBow() {
        Host host = Host.start();
        host.joinPlayer();
        boolean armed = false;
        // Gear is given by chance, so twelve zombies are spawned and only one of them has to come
        // out armed.
        for (int i = 0; i < 12; i++) {
            ItemStack held = spawn(host, new Zombie(host.level()), 2 + i).getMainHandItem();
            // The mod's own held item counts only if it also carries a metal component.
            armed |= held.is(ModItems.FORGED_PIECE) && held.get(ModComponents.METAL) != null;
        }
        assertTrue(armed);
        Zombie archer = new Zombie(host.level());
        // The bow is equipped before the zombie is added, so the spawn handling sees a ranged mob.
        archer.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        spawn(host, archer, -3);
        assertTrue(archer.getMainHandItem().is(Items.BOW));
        // A ranged mob gets nothing in its off hand either.
        assertTrue(archer.getOffhandItem().isEmpty());
        // Creepers are not among the mobs that get forged gear.
        assertFalse(spawn(host, new Creeper(host.level()), -5).getMainHandItem().is(ModItems.FORGED_PIECE));
    }

    @Test
    void killExperienceFallsForSpawnerMobsAndRepeatKillsAndOrbsAreCapped() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos at = player.blockPosition().east(3);
        host.level().setBlock(at, Blocks.SPAWNER.defaultBlockState(), 3);
        ((SpawnerBlockEntity) host.level().getBlockEntity(at)).setEntityId(EntityType.CREEPER, host.level().getRandom());
        // Twenty-five ticks give the spawner time to put out at least one creeper within eight
        // blocks of it.
        host.tick(25);
        List<Creeper> spawned = host.level().getEntitiesOfClass(Creeper.class, new AABB(at).inflate(8));
        assertFalse(spawned.isEmpty());
        assertTrue(spawned.get(0).getAttached(MobState.ATTACHMENT).fromSpawner());
        // A spawner mob pays 1 experience, against 5 for a fresh creeper below.
        assertEquals(1, killXp(host, spawned.get(0)));

        Creeper fresh = spawn(host, new Creeper(host.level()), -4);
        assertFalse(fresh.getAttached(MobState.ATTACHMENT).fromSpawner());
        assertEquals(5, killXp(host, fresh));
        // Eight more creeper kills follow the fresh one, so the next kill is the tenth, and repeat
        // kills pay less by then.
        for (int i = 0; i < 8; i++) killXp(host, spawn(host, new Creeper(host.level()), -4));
        assertEquals(3, killXp(host, spawn(host, new Creeper(host.level()), -4)));
        Creeper burnt = spawn(host, new Creeper(host.level()), -4);
        orbs(host.level()).forEach(orb -> orb.discard());
        // The player's light hit comes first, so the test checks that a death by fire still drops
        // no orbs even after the player has hurt the mob.
        burnt.hurtServer(host.level(), host.level().damageSources().playerAttack(player), 1.0F);
        burnt.hurtServer(host.level(), host.level().damageSources().onFire(), 1.0E6F);
        assertTrue(burnt.isDeadOrDying() && orbs(host.level()).stream().allMatch(ExperienceOrb::isRemoved));

        // Old orbs are cleared so the count below sees only the 45 new ones.
        orbs(host.level()).forEach(orb -> orb.discard());
        for (int i = 0; i < 45; i++) {
            // Each orb is worth 1 and all are put at one spot five blocks south of the player.
            host.level().addFreshEntity(new ExperienceOrb(host.level(), player.getX(), player.getY(), player.getZ() + 5, 1));
        }
        // Of the 45 orbs added, only 40 may stay in the world.
        assertEquals(40, orbs(host.level()).stream().filter(orb -> !orb.isRemoved()).count());
    }

    @Test
    void aMeteoriteFallsOnSomeNightNearThePlayerAndIsAnnounced() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ServerLevel level = host.level();
        BlockPos floor = player.blockPosition().below();
        // Ground deeper than the blast, so the crater has a floor for the ore.
        for (int x = -42; x <= 42; x++) {
            for (int z = -42; z <= 42; z++) {
                // Flag 2 sets the stone without neighbour block updates.
                for (int y = 0; y < 6; y++) level.setBlock(floor.offset(x, -y, z), Blocks.STONE.defaultBlockState(), 2);
            }
        }
        // The loop stops at the first chat message, or after 80 nights so that a meteorite that
        // never falls fails the test instead of looping.
        for (int night = 0; night < 80 && player.receivedMessages().isEmpty(); night++) {
            // Both clocks are set before each single tick, so every pass ticks from the same time
            // of day on a day index one night later than the last.
            level.setGameTime(199);
            level.setDayTime(night * 24000L + 22899);
            host.tick(1);
        }
        assertEquals("A meteorite has fallen nearby!", player.receivedMessages().get(0).content().getString());
        // Exactly one explosion is expected: the meteorite falls once.
        assertEquals(1, level.explosions().size());
        // Some block in the level's block view must be the meteorite block.
        assertTrue(level.blocksView().values().stream().anyMatch(state -> state.is(ModBlocks.METEORITE)));
    }

    /** The items lying within a few blocks of pos, taken out of the world. */
    static List<ItemStack> drops(Host host, BlockPos pos) {
        // Radius 4 around pos also catches items that scatter onto neighbouring blocks, such as a
        // machine broken one block above.
        List<ItemEntity> items = host.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(4));
        // Discarding the items means the next call at the same spot sees only newer drops.
        items.forEach(ItemEntity::discard);
        return items.stream().map(ItemEntity::getItem).toList();
    }

    @Test
    void lootGainsExtraTablesLosesRemovedItemsSwapsReplacementsAndTheEnchantingTableRefuses() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        Cow cow = spawn(host, new Cow(host.level()), 2);
        // A player kill is needed so that player-only loot tables roll.
        cow.hurtServer(host.level(), host.level().damageSources().playerAttack(player), 1.0E6F);
        List<ItemStack> cowDrops = drops(host, cow.blockPosition());
        assertTrue(cowDrops.stream().anyMatch(stack -> stack.is(ModItems.TENDON)));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        BlockPos at = player.blockPosition().east(2);
        host.level().setBlock(at, Blocks.IRON_ORE.defaultBlockState(), 3);
        // Each break's drops are collected before the next block is set at the same spot, so the
        // diamond check below sees only its own drops.
        assertTrue(host.actions().breakBlock(at));
        List<ItemStack> ironDrops = drops(host, at);
        assertEquals(1, ironDrops.size());
        assertTrue(ironDrops.get(0).is(Items.IRON_NUGGET));
        // Iron ore gives a single stack of exactly 3 nuggets, not raw iron, even with a diamond
        // pickaxe.
        assertEquals(3, ironDrops.get(0).getCount());
        host.level().setBlock(at, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        assertTrue(host.actions().breakBlock(at));
        // Diamond ore gives nothing at all.
        assertTrue(drops(host, at).isEmpty());

        host.level().setBlock(at, Blocks.ENCHANTING_TABLE.defaultBlockState(), 3);
        // The enchanting table refuses use with a Fail result, not with a pass.
        assertTrue(host.actions().rightClickBlock(at, Direction.UP) instanceof InteractionResult.Fail);
    }

    @Test
    void aPlacedMachineAndAnOreBrokenWithAStonePickaxeDropTheMachineAndTheRawOre() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos ground = player.blockPosition().east(2);
        host.level().setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.CRUSHER.asItem()));
        // Clicking the top face of the stone places the crusher on the block above it.
        host.actions().rightClickBlock(ground, Direction.UP);
        assertTrue(host.level().getBlockState(ground.above()).is(ModBlocks.CRUSHER));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STONE_PICKAXE));
        // The mod's own stone pickaxe is held here, so the mined machine drops its item with that
        // tool.
        assertTrue(host.actions().breakBlock(ground.above()));
        // The search around ground also covers the crusher's spot one block above.
        List<ItemStack> machine = drops(host, ground);
        assertEquals(1, machine.size());
        assertTrue(machine.get(0).is(ModBlocks.CRUSHER.asItem()));

        host.level().setBlock(ground, ModBlocks.TIN_ORE.defaultBlockState(), 3);
        assertTrue(host.actions().breakBlock(ground));
        List<ItemStack> ore = drops(host, ground);
        assertEquals(1, ore.size());
        assertTrue(ore.get(0).is(ModItems.RAW_TIN));
    }

    @Test
    void carriedVanillaGearTurnsIntoForgedGearAndAGrindstoneIntoTheGrindingWheel() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // The sword is set to half wear, so the swap has a damage ratio to carry over.
        sword.setDamageValue(sword.getMaxDamage() / 2);
        player.getInventory().setItem(5, sword);
        // Twenty ticks let the carried-item conversion run on the player's inventory.
        host.tick(20);
        ItemStack forged = player.getInventory().getItem(5);
        assertTrue(forged.is(ModItems.FORGED_PIECE));
        assertEquals("blacksmithcraft:sword", String.valueOf(forged.get(ModComponents.WEAPON_TYPE)));
        // The wear ratio is kept, not the raw damage: an iron sword at 125 of 250 becomes a forged
        // piece at about half of its own maximum.
        assertEquals(0.5F, (float) forged.getDamageValue() / forged.getMaxDamage(), 0.01F);

        BlockPos at = player.blockPosition().east(2);
        host.level().setBlock(at, Blocks.GRINDSTONE.defaultBlockState(), 3);
        host.actions().rightClickBlock(at, Direction.UP);
        assertTrue(host.level().getBlockState(at).is(ModBlocks.GRINDING_WHEEL));
    }

    @Test
    void creativeTabsComeFromTheClasspathFileAndHideTaggedItems() {
        // No player is needed here; starting the host is enough for the tabs to be read below.
        Host.start();
        CreativeModeTab smithing = ModCreativeTabs.TABS.get("smithing");
        // The display lists are filled only by buildContents, so it must run before they are read.
        smithing.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.of(), true));
        assertTrue(smithing.getDisplayItems().stream().anyMatch(stack -> stack.is(ModItems.TENDON)));
        assertFalse(smithing.getDisplayItems().stream().anyMatch(stack -> stack.is(ModItems.STEAM_TREATISE)));
        // Hidden items are left out of the search tab's list as well as the tab's own list.
        assertFalse(smithing.getSearchTabDisplayItems().stream().anyMatch(stack -> stack.is(ModItems.STEAM_TREATISE)));
        CreativeModeTab materials = ModCreativeTabs.TABS.get("materials");
        materials.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.of(), true));
        // Each item in the materials tab must have one of these words in its name.
        assertTrue(materials.getDisplayItems().stream().allMatch(stack -> stack.getItem().toString().matches(
                ".*(ingot|nugget|plate|hide|leather|rock|salt).*")));
    }

    /** A placed feature of the mod. */
    static ResourceKey<PlacedFeature> placed(String name) {
        // Builds a key in the placed-feature registry under the mod's namespace, so "ore_tin"
        // becomes the mod's ore_tin key.
        return ResourceKey.create(Registries.PLACED_FEATURE, Blacksmithcraft.id(name));
    }

    @Test
    void serverStartAddsTheModsOresWhereTheirSelectorsPickAndRemovesTheVanillaOnes() {
        Host host = Host.start();
        List<ResourceKey<PlacedFeature>> plains = host.worldgen().features(Biomes.PLAINS);
        List<ResourceKey<PlacedFeature>> nether = host.worldgen().features(Biomes.NETHER_WASTES);
        // The extra tin feature goes only to biomes its selector picks: snowy plains gets it and
        // plain plains does not.
        assertTrue(host.worldgen().features(Biomes.SNOWY_PLAINS).contains(placed("ore_tin_extra")));
        assertFalse(plains.contains(placed("ore_tin_extra")));
        assertTrue(plains.containsAll(Stream.of("copper", "tin", "zinc", "lead", "arsenic", "silver", "graphite")
                .map(metal -> placed("ore_" + metal)).toList()));
        // None of these vanilla iron, copper or diamond features may remain in plains.
        assertTrue(Collections.disjoint(plains, List.of(OrePlacements.ORE_IRON_UPPER, OrePlacements.ORE_IRON_MIDDLE, OrePlacements.ORE_IRON_SMALL,
                OrePlacements.ORE_COPPER, OrePlacements.ORE_DIAMOND, OrePlacements.ORE_DIAMOND_MEDIUM,
                OrePlacements.ORE_DIAMOND_LARGE, OrePlacements.ORE_DIAMOND_BURIED)));
        assertTrue(nether.containsAll(List.of(placed("ore_ruby_nether"), placed("ore_ignarite"))));
        // Both ancient debris features must be gone from the nether wastes.
        assertFalse(nether.contains(OrePlacements.ORE_ANCIENT_DEBRIS_LARGE) || nether.contains(OrePlacements.ORE_ANCIENT_DEBRIS_SMALL));
        // Setting up world generation must report no problems at all.
        assertEquals(List.of(), host.worldgen().problems());
    }
}

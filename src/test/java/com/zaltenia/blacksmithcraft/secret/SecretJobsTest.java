/*
 * Drives the secret-metal jobs through a Host: hiding secret metals from creative tabs, the lava
 * forge built from a coal forge over a filled basin, ignarite that heats only there and drifts off
 * an unclamped anvil, welding, foundry melting with lava and a catalyst, obsidian ingot molds,
 * socketed fragments on armor and weapons, and elite ore drops. Helpers place blocks, right-click
 * with a given main-hand stack, build ignarite sword workpieces at a set heat, assemble the lava
 * forge ring, pour a molten crucible by hand, and socket fragments into a piece. Each test calls
 * Host.start and joins a player, and anvil strikes are sent as AnvilStrikePayload.
 */
package com.zaltenia.blacksmithcraft.secret;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModCreativeTabs;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.combat.Grip;
import com.zaltenia.blacksmithcraft.combat.MetalArmorItem;
import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.zaltenia.blacksmithcraft.forge.CoalForgeBlockEntity;
import com.zaltenia.blacksmithcraft.forge.ForgedPieces;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.Heat;
import com.zaltenia.blacksmithcraft.forge.IngotBar;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlockEntity;
import com.zaltenia.blacksmithcraft.forge.StrikeOp;
import com.zaltenia.blacksmithcraft.forge.Workpiece;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;
import com.zaltenia.blacksmithcraft.gem.Socket;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.network.AnvilStrikePayload;
import com.zaltenia.blacksmithcraft.smelting.CrucibleContents;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;
import com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceBlockEntity;
import com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceMenu;
import com.zaltenia.blacksmithcraft.smelting.IngotMoldBlockEntity;

import host.Host;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The secret-metal jobs, each run from the start as a player does them. */
class SecretJobsTest {
    static final Identifier IGNARITE = Blacksmithcraft.id("ignarite");
    static final Identifier SWORD = Blacksmithcraft.id("sword");

    /**
     * Returns the position so placing a block and using it can be chained in one call.
     */
    static BlockPos place(Host host, BlockPos pos, Block block) {
        host.level().setBlock(pos, block.defaultBlockState(), 3);
        return pos;
    }

    /**
     * Uses the upward face, as every block action in these tests does.
     */
    static void use(Host host, ItemStack stack, BlockPos pos) {
        host.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        host.actions().rightClickBlock(pos, Direction.UP);
    }

    /** An ignarite workpiece shaped as a sword, at this heat. */
    static ItemStack ignarite(Host host, float temperature) {
        // A sword-template workpiece with all four counters at 0.
        ItemStack stack = WorkpieceItem.create(IGNARITE, new Workpiece(
                ForgingData.weaponType(SWORD).orElseThrow().template().orElseThrow(), 0, 0, 0, 0));
        // The heat is stamped with the current game time so it counts as fresh.
        stack.set(ModComponents.HEAT, new Heat(temperature, host.level().getGameTime()));
        return stack;
    }

    /** A lava forge: the coal forge over an iron grate over a basin ringed by bricks and rim; returns the forge. */
    static BlockPos lavaForge(Host host, BlockPos basin) {
        // A 5x5 layer around the basin: the ring index is the larger of |dx| and |dz|, so the
        // centre is the basin, ring 1 bricks and ring 2 obsidian; dx 2, dz −1 gives ring 2,
        // obsidian.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                int ring = Math.max(Math.abs(dx), Math.abs(dz));
                place(host, basin.offset(dx, 0, dz), ring == 0 ? ModBlocks.STONE_BASIN
                        : ring == 1 ? ModBlocks.REFRACTORY_BRICKS : Blocks.OBSIDIAN);
            }
        }
        // The grate sits directly on the basin and the forge on the grate, two above the basin.
        place(host, basin.above(), ModBlocks.IRON_GRATE);
        return place(host, basin.above(2), ModBlocks.COAL_FORGE);
    }

    @Test
    void creativeTabsListNoItemOfAHiddenMetal() {
        Host.start();
        List<ItemStack> shown = ModCreativeTabs.TABS.values().stream().flatMap(tab -> {
            // Every tab is built with an empty feature set and permissions on, so a hidden item
            // cannot appear through those settings.
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.of(), true));
            return tab.getDisplayItems().stream();
        }).toList();
        var ignariteIngot = ModItems.metalItem(IGNARITE, MetalForm.INGOT).orElseThrow();
        var adamantiteHammer = ModItems.hammer(Blacksmithcraft.id("adamantite")).orElseThrow();
        var tinIngot = ModItems.metalItem(Blacksmithcraft.id("tin"), MetalForm.INGOT).orElseThrow();
        // The ignarite ingot and the adamantite hammer must be absent while the tin ingot is
        // listed.
        assertFalse(shown.stream().anyMatch(stack -> stack.is(ignariteIngot) || stack.is(adamantiteHammer)));
        assertTrue(shown.stream().anyMatch(stack -> stack.is(tinIngot)));
    }

    @Test
    void aCoalForgeOverAFilledLavaBasinBurnsLavaAsTheLavaForgeWhereIgnariteHeatsAndFloatsAway() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Six blocks east keeps the 5x5 ring clear of the player.
        BlockPos basin = player.blockPosition().east(6);
        BlockPos pos = lavaForge(host, basin);
        use(host, new ItemStack(Items.LAVA_BUCKET), basin);
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        BasinBlockEntity tank = (BasinBlockEntity) host.level().getBlockEntity(basin);
        // One lava bucket fills the basin with 1000 mB.
        assertEquals(1000, tank.tank().mb());
        host.tick(40);
        CoalForgeBlockEntity forge = (CoalForgeBlockEntity) host.level().getBlockEntity(pos);
        // After 40 ticks the forge reports the lava forge id, is lit, and has drawn some lava from
        // the basin.
        assertEquals(LavaForge.ID, forge.forgeId());
        assertTrue(forge.isLit());
        assertTrue(tank.tank().mb() < 1000);
        use(host, ignarite(host, 20), pos);
        // The cell count is taken before heating so the loss can be measured.
        int cells = forge.piece().get(ModComponents.WORKPIECE).shape().count();
        host.tick(400);
        assertTrue(forge.pieceTemperature() > 1000);
        // After 400 ticks the piece is hot and has either floated away entirely or lost cells.
        assertTrue(forge.piece().isEmpty() || forge.piece().get(ModComponents.WORKPIECE).shape().count() < cells);

        // Replacing one obsidian corner of the ring with stone breaks the structure, and 40 ticks
        // later the forge is a plain coal forge again.
        place(host, basin.offset(2, 0, 2), Blocks.STONE);
        host.tick(40);
        assertEquals(ForgingData.COAL_FORGE, forge.forgeId());
    }

    @Test
    void secretMetalHeatsOnlyInItsForgeNeedsItsTongsAndFloatsOffAnUnclampedAnvil() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = place(host, player.blockPosition().east(2), ModBlocks.COAL_FORGE);
        CoalForgeBlockEntity forge = (CoalForgeBlockEntity) host.level().getBlockEntity(pos);
        use(host, new ItemStack(Items.COAL, 4), pos);
        use(host, ignarite(host, 20), pos);
        host.tick(200);
        // The coal forge is above 500 yet the ignarite stays within 1 degree of ambient.
        assertTrue(forge.temperature() > 500);
        assertEquals(ForgingData.settings().orElseThrow().ambientTemperature(), forge.pieceTemperature(), 1.0F);
        float health = player.getHealth();
        // Taking ignarite out by bare hand fails and hurts the player.
        use(host, ItemStack.EMPTY, pos);
        assertFalse(forge.piece().isEmpty());
        assertTrue(player.getHealth() < health);

        BlockPos at = place(host, player.blockPosition().west(2), ModBlocks.anvil(Blacksmithcraft.id("steel")).orElseThrow());
        SmithingAnvilBlockEntity anvil = (SmithingAnvilBlockEntity) host.level().getBlockEntity(at);
        use(host, ignarite(host, 1000), at);
        use(host, new ItemStack(ModItems.hammer(Blacksmithcraft.id("steel")).orElseThrow()), at);
        // A cut with the steel hammer on an anvil without a clamp sends the piece off as a
        // gravity-free item entity within 2 blocks.
        ClientPlayNetworking.send(new AnvilStrikePayload(StrikeOp.CUT.ordinal(), 7, 1, 0, host.level().getGameTime(), SWORD));
        assertTrue(anvil.piece().isEmpty());
        ItemEntity floating = host.level().getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(2)).get(0);
        assertTrue(floating.isNoGravity() && floating.getItem().is(ModItems.WORKPIECE));

        // An iron clamp forged piece, used on the anvil, gives it a clamp.
        ItemStack clamp = ForgedPieces.create(Blacksmithcraft.id("iron"), Blacksmithcraft.id("clamp"),
                ForgingData.weaponType(Blacksmithcraft.id("clamp")).orElseThrow().template().orElseThrow(),
                Quality.COMMON, null, null, null);
        use(host, clamp, at);
        assertTrue(anvil.hasClamp());
        use(host, ignarite(host, 1000), at);
        // The clamped workpiece is captured once, so both hammers are compared against the same
        // start.
        Workpiece before = anvil.workpiece().orElseThrow();
        for (String hammer : new String[] {"steel_hammer", "steel_light_hammer"}) {
            use(host, new ItemStack(BuiltInRegistries.ITEM.getValue(Blacksmithcraft.id(hammer))), at);
            ClientPlayNetworking.send(new AnvilStrikePayload(StrikeOp.CUT.ordinal(), 7, 1, 0, host.level().getGameTime(), SWORD));
            // The heavy steel hammer leaves the workpiece as it was while the light hammer changes
            // it.
            assertEquals(hammer.equals("steel_hammer"), before.equals(anvil.workpiece().orElseThrow()), hammer);
        }
    }

    @Test
    void ignariteBondsWithIronOnlyWhenBothWereHeatedInTheLavaForge() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos at = place(host, player.blockPosition().east(2), ModBlocks.anvil(Blacksmithcraft.id("steel")).orElseThrow());
        SmithingAnvilBlockEntity anvil = (SmithingAnvilBlockEntity) host.level().getBlockEntity(at);
        // Two passes: with lava, both bars carry the lava forge as their heating place; without
        // it, neither does.
        for (boolean lava : new boolean[] {true, false}) {
            ItemStack base = WorkpieceItem.create(IGNARITE, new Workpiece(IngotBar.shape(32), 0, 0, 0, 0));
            ItemStack added = WorkpieceItem.create(Blacksmithcraft.id("iron"), new Workpiece(IngotBar.shape(32), 0, 0, 0, 0));
            for (ItemStack bar : new ItemStack[] {base, added}) {
                bar.set(ModComponents.HEAT, new Heat(1300, host.level().getGameTime()));
                if (lava) bar.set(ModComponents.HEATED_IN, LavaForge.ID);
            }
            // Sand is held in the off hand through each weld.
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Blocks.SAND.asItem()));
            use(host, base, at);
            use(host, added, at);
            // The weld separates only when the bars were not heated in the lava forge.
            assertEquals(!lava, anvil.piece().get(ModComponents.WELD).separates());
            // An empty-handed use ends each pass before the next pair of bars goes on.
            use(host, ItemStack.EMPTY, at);
        }
    }

    @Test
    void ignariteMeltsInTheFoundryOnlyWhileItsTankHoldsLavaAndItsCatalystLiesInAnInputThenPoursUpward() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos pos = place(host, player.blockPosition().east(2), ModBlocks.FOUNDRY_FURNACE);
        // The tap east of the furnace is used once by hand, and the obsidian mold sits above it,
        // so the pour goes upward.
        use(host, ItemStack.EMPTY, place(host, pos.east(), ModBlocks.TAP));
        place(host, pos.east().above(), ModBlocks.OBSIDIAN_INGOT_MOLD);
        IngotMoldBlockEntity mold = (IngotMoldBlockEntity) host.level().getBlockEntity(pos.east().above());
        use(host, ItemStack.EMPTY, pos);
        PrimitiveFurnaceMenu menu = (PrimitiveFurnaceMenu) player.containerMenu;
        for (ItemStack stack : new ItemStack[] {new ItemStack(ModItems.CRUCIBLE), new ItemStack(Items.COAL, 8),
                new ItemStack(ModItems.RAW_IGNARITE)}) {
            player.getInventory().setItem(0, stack);
            // Quick-moving menu slot 33 is expected to send inventory slot 0 into the furnace;
            // crucible, coal and raw ore go in in that order.
            menu.clicked(33, 0, ClickType.QUICK_MOVE, player);
        }
        ItemStack crucible = menu.getSlot(PrimitiveFurnaceBlockEntity.SLOT_CRUCIBLE).getItem();
        host.tick(400);
        assertTrue(menu.data(PrimitiveFurnaceBlockEntity.DATA_TEMPERATURE) >= 1250);
        // Hot enough, yet no ignarite melts while the tank holds no lava.
        assertEquals(0, CrucibleItem.contents(crucible).amount(IGNARITE));
        player.closeContainer();
        use(host, new ItemStack(Items.LAVA_BUCKET), pos);
        host.tick(200);
        // With lava but no catalyst, nothing reaches the mold.
        assertEquals(Optional.empty(), mold.metal());
        use(host, ItemStack.EMPTY, pos);
        player.getInventory().setItem(0, new ItemStack(Items.BONE_MEAL, 8));
        player.containerMenu.clicked(33, 0, ClickType.QUICK_MOVE, player);
        host.tick(200);
        // One bone meal is used up per 50 ticks of melting, and the melt takes 100.
        assertEquals(6, player.containerMenu.getSlot(PrimitiveFurnaceBlockEntity.FIRST_INPUT + 1).getItem().getCount());
        assertEquals(Optional.of(IGNARITE), mold.metal());
    }

    /** Pours a molten crucible of ignarite by hand into the block under the player; returns what the mold holds. */
    static Optional<Identifier> pour(Host host, BlockPos mold) {
        // 144 of ignarite, with a game time 1000 ticks past now.
        ItemStack crucible = new ItemStack(ModItems.CRUCIBLE);
        crucible.set(ModComponents.CRUCIBLE_CONTENTS, new CrucibleContents(Map.of(IGNARITE, 144),
                host.level().getGameTime() + 1000));
        host.player().setItemInHand(InteractionHand.MAIN_HAND, crucible);
        // Holding use for 40 ticks pours into the block the player looks at, which the test sets
        // by looking straight down.
        host.actions().holdUse(InteractionHand.MAIN_HAND, 40);
        return ((IngotMoldBlockEntity) host.level().getBlockEntity(mold)).metal();
    }

    @Test
    void sneakUsingAMoldCarvesObsidianWhichAloneTakesPinnedIgnarite() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // A pitch of 90 looks straight down at the block under the player.
        player.setXRot(90F);
        BlockPos under = player.blockPosition().below();
        // A plain ingot mold takes no ignarite.
        assertEquals(Optional.empty(), pour(host, place(host, under, ModBlocks.INGOT_MOLD)));

        place(host, under, Blocks.OBSIDIAN);
        player.setShiftKeyDown(true);
        // Sneak-using two molds on obsidian carves it into an obsidian mold and uses up one.
        use(host, new ItemStack(ModBlocks.INGOT_MOLD, 2), under);
        player.setShiftKeyDown(false);
        assertTrue(host.level().getBlockState(under).is(ModBlocks.OBSIDIAN_INGOT_MOLD));
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(Optional.of(IGNARITE), pour(host, under));
    }

    /** The piece with these fragments in its sockets, as the socketing table leaves it. */
    static ItemStack socketed(ItemStack piece, String... fragments) {
        // Each fragment name gets a _fragment suffix; every socket starts at 1 and 0F, and the
        // list keeps the given order.
        piece.set(ModComponents.SOCKETS, new Socket.Sockets(java.util.Arrays.stream(fragments)
                .map(fragment -> new Socket(Blacksmithcraft.id(fragment + "_fragment"), 1, 0F)).toList(), 0));
        return piece;
    }

    /**
     * The tests read a value above 1 as that socket's fragment having fired.
     */
    static float uses(ItemStack piece, int socket) {
        return piece.get(ModComponents.SOCKETS).gems().get(socket).value();
    }

    static Zombie zombie(Host host, double dx) {
        Zombie zombie = new Zombie(host.level());
        // Offset along X only, so dx is the distance from the player.
        zombie.setPos(host.player().getX() + dx, host.player().getY(), host.player().getZ());
        host.level().addFreshEntity(zombie);
        return zombie;
    }

    @Test
    void armorFragmentsHealInFireSlowAFallAndSoftenAHitThatWouldFellTheWearer() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // The command returns 4, one for each armor piece it gives.
        assertEquals(4, host.actions().command("bsc armadura plate iron common"));
        for (int slot = 0; slot < 36; slot++) {
            ItemStack piece = player.getInventory().getItem(slot);
            if (piece.getItem() instanceof MetalArmorItem) {
                EquipmentSlot at = piece.get(net.minecraft.core.component.DataComponents.EQUIPPABLE).slot();
                // Chest takes ignarite, feet voidite, and head and legs adamantite; copies are
                // equipped.
                player.setItemSlot(at, socketed(piece.copy(), at == EquipmentSlot.CHEST ? "ignarite"
                        : at == EquipmentSlot.FEET ? "voidite" : "adamantite"));
            }
        }
        player.igniteForTicks(200);
        player.fallDistance = 10;
        // Five ticks of burning and a 10-block fall bring regeneration and slow falling.
        host.tick(5);
        assertTrue(player.hasEffect(MobEffects.REGENERATION));
        assertTrue(player.hasEffect(MobEffects.SLOW_FALLING));

        player.clearFire();
        float max = player.getMaxHealth();
        player.setHealth(max);
        // Divided by the damage multiplier so that after scaling the hit is 80% of max health: max
        // 100 with multiplier 5 gives 16, scaled back to 80.
        float hit = 0.8F * max / ConfigManager.get().player().vanillaDamageMultiplier();
        player.hurtServer(host.level(), host.level().damageSources().generic(), hit);
        assertTrue(player.getHealth() > 0.5F * max, player.getHealth() + " of " + max);
        // The helmet's adamantite socket shows it softened the hit.
        assertTrue(uses(player.getItemBySlot(EquipmentSlot.HEAD), 0) > 1);
    }

    @Test
    void weaponFragmentsExecuteTheWoundedBlinkAfterAKillAndBurstIntoEmbers() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        assertEquals(1, host.actions().command("bsc arma sword iron common"));
        ItemStack sword = null;
        for (int slot = 0; slot < 9; slot++) {
            if (player.getInventory().getItem(slot).is(ModItems.FORGED_PIECE)) {
                player.getInventory().setSelectedSlot(slot);
                // Sockets are set on the held stack itself, so sword tracks the live item; the
                // order is adamantite, voidite, ignarite.
                sword = socketed(player.getMainHandItem(), "adamantite", "voidite", "ignarite");
            }
        }
        Zombie wounded = zombie(host, 1);
        Zombie next = zombie(host, 6);
        // The bystander stands half a block past the second zombie, in reach of its burst.
        Zombie bystander = zombie(host, 6.5);
        wounded.setHealth(1);
        // Twenty ticks recharge the attack before the killing blow.
        host.tick(20);
        host.actions().attack(wounded);
        assertTrue(wounded.isDeadOrDying());
        assertTrue(uses(sword, 0) > 1);
        // After the kill the player blinks to within 2 blocks of the next zombie.
        assertTrue(player.distanceTo(next) < 2, "blinked to " + player.position());
        assertTrue(uses(sword, 1) > 1);

        // Three recharged hits on the next zombie trigger the ember burst that sets the bystander
        // alight.
        for (int hit = 0; hit < 3; hit++) {
            host.tick(20);
            host.actions().attack(next);
        }
        assertTrue(bystander.isOnFire());
        assertTrue(uses(sword, 2) > 1);
    }

    @Test
    void eliteOreDropsNothingAFragmentOrItsOreByThePickaxesHardness() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        BlockPos at = player.blockPosition().east(2);
        for (String metal : new String[] {"iron", "bronze", "adamantite"}) {
            ItemStack pickaxe = ForgedPieces.create(Blacksmithcraft.id(metal), Blacksmithcraft.id("pickaxe"),
                    ForgingData.weaponType(Blacksmithcraft.id("pickaxe")).orElseThrow().template().orElseThrow(),
                    Quality.COMMON, null, null, null);
            // A stick grip is set on each pickaxe.
            pickaxe.set(ModComponents.GRIP, new Grip(Identifier.parse("minecraft:stick"), Identifier.parse("minecraft:stick")));
            player.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);
            // The same spot is refilled with ore for each of the three pickaxes.
            place(host, at, ModBlocks.ADAMANTITE_ORE);
            assertTrue(host.actions().breakBlock(at));
        }
        ItemStack adamantitePickaxe = player.getMainHandItem();
        // Stone is mined eight blocks west, outside the 3-block drop box, so its drop is not
        // counted.
        assertTrue(host.actions().breakBlock(place(host, at.west(8), Blocks.STONE)));
        // Ore and stone each wear the adamantite pickaxe by one, giving 2.
        assertEquals(2, adamantitePickaxe.getDamageValue(), "each mined block wears the forged pickaxe");
        List<ItemEntity> drops = host.level().getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(3));
        // Three breaks leave two drops, one fragment and one raw ore, so one break yields nothing.
        assertEquals(2, drops.size());
        assertTrue(drops.stream().anyMatch(drop -> drop.getItem().is(ModItems.ADAMANTITE_FRAGMENT)));
        assertTrue(drops.stream().anyMatch(drop -> drop.getItem().is(ModItems.RAW_ADAMANTITE)));
    }
}

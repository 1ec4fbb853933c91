/*
 * Drives the combat features end to end, each test on its own freshly started Host with a newly
 * joined player, so no world state carries from one test to the next. The features covered are
 * sharpening at a grinding wheel or with a whetstone, quenching in water, copper-water and oil
 * cauldrons, and building weapons, armor, shields and guns in the crafting grid. Firing, throwing,
 * blunt hits, buckler parries, sickle harvesting and the gear commands are covered too. The
 * helpers give finished gear through the "bsc arma" command and select it in the hotbar, or build
 * cold forged parts straight from components. They also craft one row of items, spawn zombies,
 * read stamina, and hold the mouse on the wheel's centre while the server ticks. Tests mostly
 * mutate the stack a helper returns and expect that change on the item the player holds or has
 * placed.
 */
package com.zaltenia.blacksmithcraft.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.Heat;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.player.PlayerData;
import com.zaltenia.blacksmithcraft.player.Stamina;

import host.Host;
import host.ServerCommands;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** The combat jobs, each run from the start as a player does them. */
class CombatJobsTest {
    /**
     * Fixed spot for the wheel and cauldrons. The quench test puts its other cauldrons three
     * blocks north and south of it so the blocks never overlap.
     */
    static final BlockPos AT = new BlockPos(2, 64, 2);

    /** The player selects the last hotbar slot holding the item, as with the scroll wheel. */
    static ItemStack hold(ServerPlayer player, Item item) {
        // Scans hotbar slots 0 to 8 and overwrites the selection on every match, so the last
        // matching slot wins. With no match the selection stays as it was, and the returned stack
        // may be some other item, which is why gear asserts the item afterwards.
        for (int slot = 0; slot < 9; slot++) {
            if (player.getInventory().getItem(slot).is(item)) player.getInventory().setSelectedSlot(slot);
        }
        // Tests change this returned stack directly, for example setting its temper, and expect
        // the held item to change with it.
        return player.getMainHandItem();
    }

    /** A finished weapon or tool given by the gear command, held in the main hand. */
    static ItemStack gear(Host host, String type) {
        // The command's result is the number of items it gave, one here. The piece arrives as a
        // FORGED_PIECE, and hold then moves the selection onto it.
        assertEquals(1, host.actions().command("bsc arma " + type + " iron common"));
        ItemStack weapon = hold(host.player(), ModItems.FORGED_PIECE);
        assertTrue(weapon.is(ModItems.FORGED_PIECE));
        return weapon;
    }

    /** A cold forged part of the given type, as it comes off the anvil. */
    static ItemStack part(String type) {
        // No HEAT component is set, so the part counts as cold. The assembly tests depend on this,
        // because a part given HEAT is refused by the grid.
        ItemStack part = new ItemStack(ModItems.FORGED_PIECE);
        part.set(ModComponents.METAL, Blacksmithcraft.id("iron"));
        part.set(ModComponents.WEAPON_TYPE, Blacksmithcraft.id(type));
        part.set(ModComponents.QUALITY, Quality.FINE);
        return part;
    }

    /**
     * Lays the items out as a single row, width items.length and height 1, in the given order. It
     * returns the matching recipe's result, or an empty stack when nothing matches, which the
     * rejection test checks with isEmpty.
     */
    static ItemStack craft(Host host, ItemStack... items) {
        return host.recipes().craft(CraftingInput.of(items.length, 1, List.of(items)), host.level());
    }

    /** Runs a command that fails and returns the failure feedback it sent. */
    static String failure(Host host, String line) {
        // A fresh permission-4 source is built per call, so the failure messages it collects come
        // from this one command only. A result of 0 from ServerCommands.run marks the failure.
        CommandSourceStack source = new CommandSourceStack(host.server(), host.level(), host.player(), 4);
        assertEquals(0, ServerCommands.run(source, line));
        return source.failureMessages().toString();
    }

    static Zombie zombie(Host host, double x, double z) {
        // The zombie is placed at the player's height at the given x and z, and is added to the
        // level so it ticks and can be hit.
        Zombie zombie = new Zombie(host.level());
        zombie.setPos(x, host.player().getY(), z);
        host.level().addFreshEntity(zombie);
        return zombie;
    }

    static float stamina(ServerPlayer player) {
        // Uses the mod's loaded player settings; orElseThrow fails the test if none are present.
        return Stamina.current(player, PlayerData.settings().orElseThrow());
    }

    /** The player holds the mouse at the wheel's centre while the server ticks; returns the edge the menu shows. */
    static int sharpen(Host host, int ticks) {
        Minecraft client = Minecraft.getInstance();
        // The y coordinate centres a 226-pixel-high area on the screen and then goes 54 down. For
        // a 480-pixel-high screen that is (480 - 226) / 2 + 54 = 181.
        client.extractScreen(88, (client.screen.height - 226) / 2 + 54);
        host.tick(ticks);
        // Reads the edge from the menu's synced data, so the player must still have the
        // SharpeningMenu open or the cast fails.
        return ((SharpeningMenu) host.player().containerMenu).data(SharpeningMenu.DATA_EDGE);
    }

    /** A grinding wheel at AT (with a water cauldron beside it when wet); the held blade goes into its slot. */
    static SharpeningMenu openWheel(Host host, boolean wet) {
        // Flag 3 makes setBlock notify neighbours and send the change to clients.
        host.level().setBlock(AT, ModBlocks.GRINDING_WHEEL.defaultBlockState(), 3);
        // The water cauldron goes one block east of the wheel; with wet false no cauldron is
        // placed, and the dry-wheel test relies on that.
        if (wet) host.level().setBlock(AT.east(), Blocks.WATER_CAULDRON.defaultBlockState(), 3);
        host.actions().rightClickBlock(AT, Direction.UP);
        SharpeningMenu menu = (SharpeningMenu) host.player().containerMenu;
        int selected = host.player().getInventory().getSelectedSlot();
        // Starts at index 1 so menu slot 0 is never clicked, even when its container index equals
        // the selected hotbar index. The matching player slot is shift-clicked, which moves the
        // held blade into the wheel.
        for (int i = 1; i < menu.slots.size(); i++) {
            if (menu.getSlot(i).getContainerSlot() == selected) menu.clicked(i, 0, ClickType.QUICK_MOVE, host.player());
        }
        return menu;
    }

    @Test
    void sharpeningAtTheWheelAndWithAWhetstoneRaisesTheEdge() {
        // Part one sharpens a sword on a wet wheel. Thirty ticks give edge 10, change the
        // attribute modifiers and cost stamina.
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // The modifiers are captured before sharpening so the test can show that sharpening
        // rewrote them.
        Object dull = gear(host, "sword").get(DataComponents.ATTRIBUTE_MODIFIERS);
        float rested = stamina(player);
        SharpeningMenu menu = openWheel(host, true);
        assertTrue(menu.blade().is(ModItems.FORGED_PIECE));
        assertEquals(10, sharpen(host, 30));
        assertEquals(10, menu.blade().get(ModComponents.EDGE).points());
        assertNotEquals(dull, menu.blade().get(DataComponents.ATTRIBUTE_MODIFIERS));
        assertTrue(stamina(player) < rested);
        player.closeContainer();

        // Part two is the whetstone. The blade is copied into the off hand, and the original
        // main-hand stack is emptied so only one sword remains.
        ItemStack blade = gear(host, "sword");
        player.setItemInHand(InteractionHand.OFF_HAND, blade.copy());
        blade.setCount(0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WHETSTONE));
        host.actions().useItem(InteractionHand.MAIN_HAND);
        assertTrue(((SharpeningMenu) player.containerMenu).isWhetstone());
        // Thirty ticks with a whetstone give edge 5, half the wheel's 10. The whetstone's damage
        // of 5 matches one point of wear per edge point.
        assertEquals(5, sharpen(host, 30));
        assertEquals(5, player.getOffhandItem().get(ModComponents.EDGE).points());
        assertEquals(5, player.getMainHandItem().getDamageValue());
    }

    @Test
    void aWheelWaitsForTheFirstInputAndADryOneRuinsTheTemper() {
        // On a dry wheel, one tick without mouse input leaves the WATER temper alone; the wheel
        // waits for the first input. Four ticks of input raise the edge and reset the temper to
        // AIR.
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Setting the temper on the returned stack changes the held sword, which openWheel then
        // moves into the wheel.
        gear(host, "sword").set(ModComponents.TEMPER, Temper.WATER);
        SharpeningMenu menu = openWheel(host, false);
        host.tick(1);
        assertEquals(Temper.WATER, menu.blade().get(ModComponents.TEMPER));
        assertTrue(sharpen(host, 4) > 0);
        assertEquals(Temper.AIR, menu.blade().get(ModComponents.TEMPER));
    }

    @Test
    void hotPiecesQuenchInWaterCopperAndOilCauldronsAndCrackWhenOverTempered() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ItemStack piece = gear(host, "sword");
        // Max durability is read while the sword still has its temper, then the temper is removed,
        // so the later inequality shows that quenching recomputed durability.
        int untempered = piece.getMaxDamage();
        piece.remove(ModComponents.TEMPER);
        // The heat is stamped with the current game time, so the piece is still at about 1400 when
        // it meets the water on the same tick.
        piece.set(ModComponents.HEAT, new Heat(1400.0F, host.level().getGameTime()));
        // A full cauldron is level 3. The first quench uses one level, so level 2 is expected
        // afterwards.
        host.level().setBlock(AT, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3), 3);
        host.actions().rightClickBlock(AT, Direction.UP);
        assertEquals(Temper.WATER, piece.get(ModComponents.TEMPER));
        assertNotEquals(untempered, piece.getMaxDamage());
        assertFalse(piece.has(ModComponents.HEAT));
        assertEquals(1, piece.get(ModComponents.TEMPER_COUNT));
        assertEquals(2, host.level().getBlockState(AT).getValue(LayeredCauldronBlock.LEVEL));

        BlockPos copper = AT.north(3);
        // The copper cauldron's state is kept so the test can show the quench changed it.
        BlockState copperWater = ModBlocks.COPPER_WATER_CAULDRON.defaultBlockState();
        host.level().setBlock(copper, copperWater, 3);
        piece.set(ModComponents.HEAT, new Heat(1400.0F, host.level().getGameTime()));
        host.actions().rightClickBlock(copper, Direction.UP);
        assertEquals(2, piece.get(ModComponents.TEMPER_COUNT));
        assertTrue(host.level().getBlockState(copper) != copperWater);

        BlockPos oil = AT.south(3);
        host.level().setBlock(oil, Blocks.CAULDRON.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.OIL_BOTTLE));
        // An oil bottle used on an empty cauldron turns it into an oil cauldron and gives back a
        // glass bottle.
        host.actions().useItemOn(InteractionHand.OFF_HAND, host.actions().hit(oil, Direction.UP));
        assertTrue(host.level().getBlockState(oil).is(ModBlocks.OIL_CAULDRON));
        assertTrue(player.getInventory().contains(new ItemStack(Items.GLASS_BOTTLE)));
        // Quenches three and four reset the oil cauldron each time. After four quenches the piece
        // is OIL tempered but its quality has dropped to CRUDE, which is the over-tempering crack.
        for (int temper = 3; temper <= 4; temper++) {
            piece.set(ModComponents.HEAT, new Heat(1400.0F, host.level().getGameTime()));
            host.level().setBlock(oil, ModBlocks.OIL_CAULDRON.defaultBlockState(), 3);
            host.actions().rightClickBlock(oil, Direction.UP);
        }
        assertEquals(Temper.OIL, piece.get(ModComponents.TEMPER));
        assertEquals(Quality.CRUDE, piece.get(ModComponents.QUALITY));
        // At 500 degrees the piece gets AIR temper, and TEMPER_COUNT stays at 4, so this cooler
        // dip is not counted as a quench.
        piece.set(ModComponents.HEAT, new Heat(500.0F, host.level().getGameTime()));
        host.level().setBlock(oil, ModBlocks.OIL_CAULDRON.defaultBlockState(), 3);
        host.actions().rightClickBlock(oil, Direction.UP);
        assertEquals(Temper.AIR, piece.get(ModComponents.TEMPER));
        assertEquals(4, piece.get(ModComponents.TEMPER_COUNT));
    }

    @Test
    void arrowheadsQuenchWithTheBasketDroppedPiecesInTheCauldronAndCarriedOnesSettleInAir() {
        // Part one shows that a hot arrowhead right-clicked on water without a basket gets no
        // temper; with the quench basket in the off hand the same click tempers it.
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        host.level().setBlock(AT, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3), 3);
        ItemStack head = new ItemStack(ModItems.ARROWHEAD);
        head.set(ModComponents.METAL, Blacksmithcraft.id("iron"));
        head.set(ModComponents.HEAT, new Heat(1400.0F, host.level().getGameTime()));
        player.setItemInHand(InteractionHand.MAIN_HAND, head);
        host.actions().rightClickBlock(AT, Direction.UP);
        assertFalse(head.has(ModComponents.TEMPER));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.QUENCH_BASKET));
        host.actions().rightClickBlock(AT, Direction.UP);
        assertEquals(Temper.WATER, head.get(ModComponents.TEMPER));

        // Part two is a dropped piece. It is a copy, so it is independent of the held sword.
        ItemStack dropped = gear(host, "sword").copy();
        dropped.remove(ModComponents.TEMPER);
        dropped.set(ModComponents.HEAT, new Heat(1400.0F, host.level().getGameTime()));
        // The entity spawns at the cauldron's centre, 0.2 above its base, so it sits inside the
        // water. One tick quenches it.
        ItemEntity item = new ItemEntity(host.level(), AT.getX() + 0.5, AT.getY() + 0.2, AT.getZ() + 0.5, dropped);
        host.level().addFreshEntity(item);
        host.tick(1);
        assertEquals(Temper.WATER, item.getItem().get(ModComponents.TEMPER));
        // Two quenches have taken the cauldron from 3 down to 1, the basket one and the dropped
        // one, which means the basketless attempt used no water.
        assertEquals(1, host.level().getBlockState(AT).getValue(LayeredCauldronBlock.LEVEL));

        ItemStack carried = new ItemStack(ModItems.ARROWHEAD);
        carried.set(ModComponents.HEAT, new Heat(30.0F, host.level().getGameTime()));
        // Slot 9 is the first main-inventory slot outside the hotbar. At 30 degrees, twenty ticks
        // there settle the arrowhead to AIR temper and clear its HEAT.
        player.getInventory().setItem(9, carried);
        host.tick(20);
        assertEquals(Temper.AIR, carried.get(ModComponents.TEMPER));
        assertFalse(carried.has(ModComponents.HEAT));
    }

    @Test
    void theCraftingGridAssemblesGripsAndEveryEquipmentMode() {
        Host host = Host.start();
        host.joinPlayer();
        // The grip and attribute modifiers are removed from a copy, so the non-null results below
        // show the grip recipe adds both back.
        ItemStack blade = gear(host, "sword").copy();
        blade.remove(ModComponents.GRIP);
        blade.remove(DataComponents.ATTRIBUTE_MODIFIERS);
        ItemStack gripped = craft(host, blade, new ItemStack(Items.STICK), new ItemStack(Items.LEATHER));
        assertNotNull(gripped.get(ModComponents.GRIP));
        assertNotNull(gripped.get(DataComponents.ATTRIBUTE_MODIFIERS));

        // The armor, buckler, crossbow, pistol, javelin, bow and arrow recipes each pair a cold
        // part from part() with plain items in one row.
        ItemStack chest = craft(host, new ItemStack(ModItems.GAMBESON), part("armor_plate"));
        assertTrue(chest.is(ModItems.METAL_CHESTPLATE));
        assertEquals(Blacksmithcraft.id("plate"), chest.get(ModComponents.ARMOR_KIND));
        ItemStack shield = craft(host, part("buckler"), new ItemStack(Items.LEATHER));
        assertNotNull(shield.get(DataComponents.BLOCKS_ATTACKS));
        assertTrue(craft(host, part("crossbow_limb"), new ItemStack(Items.STICK), new ItemStack(Items.STRING),
                new ItemStack(Items.TRIPWIRE_HOOK)).is(ModItems.METAL_CROSSBOW));
        ItemStack gun = craft(host, part("pistol_barrel"), new ItemStack(Items.OAK_PLANKS), new ItemStack(Items.FLINT),
                new ItemStack(Items.IRON_NUGGET));
        assertEquals("pistol", gun.get(ModComponents.GUN));
        // The pistol keeps the FINE quality of its barrel part.
        assertEquals(Quality.FINE, gun.get(ModComponents.QUALITY));
        assertTrue(craft(host, part("javelin_head"), new ItemStack(Items.STICK), new ItemStack(Items.STICK))
                .is(ModItems.JAVELIN));
        assertTrue(craft(host, part("bow_stave"), new ItemStack(Items.STRING), new ItemStack(Items.STICK))
                .is(ModItems.METAL_BOW));
        ItemStack head = new ItemStack(ModItems.ARROWHEAD);
        head.set(ModComponents.METAL, Blacksmithcraft.id("iron"));
        head.set(ModComponents.TEMPER, Temper.WATER);
        // The arrowhead's WATER temper carries over to the metal arrow it is crafted into.
        ItemStack arrow = craft(host, head, new ItemStack(Items.STICK), new ItemStack(Items.FEATHER));
        assertTrue(arrow.is(ModItems.METAL_ARROW));
        assertEquals(Temper.WATER, arrow.get(ModComponents.TEMPER));
    }

    @Test
    void assemblyRejectsHotPartsWrongCountsAndUnlistedBowMetals() {
        Host host = Host.start();
        host.joinPlayer();
        // Each failing case returns an empty stack: a hot javelin head, two armor plates on one
        // gambeson, a buckler with an extra plank, and a gold bow stave.
        ItemStack hot = part("javelin_head");
        hot.set(ModComponents.HEAT, new Heat(1400.0F, host.level().getGameTime()));
        assertTrue(craft(host, hot, new ItemStack(Items.STICK), new ItemStack(Items.STICK)).isEmpty());
        assertTrue(craft(host, new ItemStack(ModItems.GAMBESON), part("armor_plate"), part("armor_plate")).isEmpty());
        assertTrue(craft(host, part("buckler"), new ItemStack(Items.LEATHER), new ItemStack(Items.OAK_PLANKS)).isEmpty());
        ItemStack gold = part("bow_stave");
        gold.set(ModComponents.METAL, Blacksmithcraft.id("gold"));
        assertTrue(craft(host, gold, new ItemStack(Items.STRING), new ItemStack(Items.STICK)).isEmpty());
    }

    @Test
    void aFirearmLoadsACartridgeThenFiresAHitscanShot() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Holding use for 25 ticks loads one of the two cartridges, leaving one in the inventory.
        ItemStack gun = craft(host, part("pistol_barrel"), new ItemStack(Items.OAK_PLANKS), new ItemStack(Items.FLINT),
                new ItemStack(Items.IRON_NUGGET));
        player.setItemInHand(InteractionHand.MAIN_HAND, gun);
        player.getInventory().add(new ItemStack(ModItems.CARTRIDGE, 2));
        host.actions().holdUse(InteractionHand.MAIN_HAND, 25);
        assertTrue(gun.has(ModComponents.LOADED));
        assertEquals(1, player.getInventory().countItem(ModItems.CARTRIDGE));
        Zombie zombie = zombie(host, player.getX(), player.getZ() + 4);
        float before = zombie.getHealth();
        // Health is checked with no tick after firing, so the shot hits at once rather than flying
        // as an entity. It makes the zombie target the player and costs the gun one durability.
        host.actions().useItem(InteractionHand.MAIN_HAND);
        assertFalse(gun.has(ModComponents.LOADED));
        assertTrue(zombie.getHealth() < before);
        assertEquals(player, zombie.getTarget());
        assertEquals(1, gun.getDamageValue());
    }

    @Test
    void aWetFirearmMisfiresAndACrudeBarrelBursts() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ItemStack gun = craft(host, part("pistol_barrel"), new ItemStack(Items.OAK_PLANKS), new ItemStack(Items.FLINT),
                new ItemStack(Items.IRON_NUGGET));
        player.setItemInHand(InteractionHand.MAIN_HAND, gun);
        // In rain, twenty load-and-fire attempts leave the gun with less than 20 damage. Since a
        // shot in the clear costs one durability, at least one attempt in rain did not wear it.
        host.level().setRaining(true);
        for (int shot = 0; shot < 20; shot++) {
            player.getInventory().add(new ItemStack(ModItems.CARTRIDGE));
            host.actions().holdUse(InteractionHand.MAIN_HAND, 25);
            host.actions().useItem(InteractionHand.MAIN_HAND);
        }
        assertTrue(gun.getDamageValue() < 20);
        host.level().setRaining(false);
        gun.set(ModComponents.QUALITY, Quality.CRUDE);
        float health = player.getHealth();
        // After the gun is made CRUDE, the loop stops as soon as the stack is empty, when the
        // barrel has burst. The burst must have happened within twenty shots and hurt the player.
        for (int shot = 0; shot < 20 && !gun.isEmpty(); shot++) {
            player.getInventory().add(new ItemStack(ModItems.CARTRIDGE));
            host.actions().holdUse(InteractionHand.MAIN_HAND, 25);
            host.actions().useItem(InteractionHand.MAIN_HAND);
        }
        assertTrue(gun.isEmpty());
        assertTrue(player.getHealth() < health);
    }

    @Test
    void metalArrowsTakeTheirDamageAndBreakChanceAndBowsShootThem() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Four iron broadhead arrows with WATER temper give the plain bow its ammunition.
        ItemStack arrows = new ItemStack(ModItems.METAL_ARROW, 4);
        arrows.set(ModComponents.METAL, Blacksmithcraft.id("iron"));
        arrows.set(ModComponents.ARROWHEAD, "broad");
        arrows.set(ModComponents.TEMPER, Temper.WATER);
        player.getInventory().add(arrows);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        Zombie zombie = zombie(host, player.getX(), player.getZ() + 6);
        float before = zombie.getHealth();
        host.actions().holdUse(InteractionHand.MAIN_HAND, 20);
        // The first arrow entity in the level is the one just loosed. Its base damage must be 2.4
        // and it must be pickable, and ten ticks later it has hit the zombie six blocks away.
        AbstractArrow shot = (AbstractArrow) host.level().getAllEntities().stream()
                .filter(AbstractArrow.class::isInstance).findFirst().orElseThrow();
        assertEquals(2.4, shot.getBaseDamage(), 1.0E-4);
        assertEquals(AbstractArrow.Pickup.ALLOWED, shot.pickup);
        host.tick(10);
        assertTrue(zombie.getHealth() < before);

        ItemStack crossbow = craft(host, part("crossbow_limb"), new ItemStack(Items.STICK), new ItemStack(Items.STRING),
                new ItemStack(Items.TRIPWIRE_HOOK));
        player.setItemInHand(InteractionHand.MAIN_HAND, crossbow);
        host.actions().holdUse(InteractionHand.MAIN_HAND, 30);
        host.actions().useItem(InteractionHand.MAIN_HAND);
        // Of the four arrows, one went to the bow and one to the loaded and fired crossbow,
        // leaving two.
        assertEquals(2, player.getInventory().countItem(ModItems.METAL_ARROW));
    }

    @Test
    void aThrownJavelinHitsWithItsMetalsDamage() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ItemStack javelin = craft(host, part("javelin_head"), new ItemStack(Items.STICK), new ItemStack(Items.STICK));
        player.setItemInHand(InteractionHand.MAIN_HAND, javelin);
        Zombie zombie = zombie(host, player.getX(), player.getZ() + 5);
        float before = zombie.getHealth();
        // Holding use for 12 ticks and then releasing throws the javelin. Ten more ticks let it
        // reach the zombie five blocks away.
        host.actions().holdUse(InteractionHand.MAIN_HAND, 12);
        host.tick(10);
        assertTrue(zombie.getHealth() < before);
    }

    @Test
    void aChargedBluntHitStunsAndWearsArmorThroughTheDamageRules() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        gear(host, "shovel");
        Zombie zombie = zombie(host, player.getX(), player.getZ() + 1.5);
        // The armor command gives a full plate set. The helmet is selected, copied onto the
        // zombie's head, and the shovel is selected again, since hold picks the last FORGED_PIECE
        // in the hotbar.
        host.actions().command("bsc armadura plate iron common");
        ItemStack helmet = hold(player, ModItems.METAL_HELMET).copy();
        zombie.setItemSlot(EquipmentSlot.HEAD, helmet);
        hold(player, ModItems.FORGED_PIECE);
        // Twenty ticks let the attack charge fill, so the hit is recorded at charge 1.0 and counts
        // as charged. It should slow and weaken the zombie, wear its helmet and cost stamina.
        host.tick(20);
        float rested = stamina(player);
        float before = zombie.getHealth();
        host.actions().attack(zombie);
        assertEquals(1.0F, CombatEvents.lastCharge(player));
        assertTrue(zombie.getHealth() < before);
        assertTrue(zombie.hasEffect(MobEffects.SLOWNESS) && zombie.hasEffect(MobEffects.WEAKNESS));
        assertTrue(helmet.getDamageValue() > 0);
        assertTrue(stamina(player) < rested);
    }

    @Test
    void aBucklerRaisedJustInTimeParriesAndLaterBlocksReduce() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ItemStack buckler = craft(host, part("buckler"), new ItemStack(Items.LEATHER));
        player.setItemInHand(InteractionHand.OFF_HAND, buckler);
        Zombie zombie = zombie(host, player.getX(), player.getZ() + 1.5);
        // Raising the buckler gives its BLOCKS_ATTACKS component a bypass. A hit five ticks later
        // takes no health and slows the attacker, which is the parry.
        host.actions().useItem(InteractionHand.OFF_HAND);
        assertTrue(buckler.get(DataComponents.BLOCKS_ATTACKS).bypassedBy().isPresent());
        host.tick(5);
        float health = player.getHealth();
        player.hurtServer(host.level(), host.level().damageSources().mobAttack(zombie), 6.0F);
        assertEquals(health, player.getHealth());
        assertTrue(zombie.hasEffect(MobEffects.SLOWNESS));
        // Twenty ticks later the buckler is still raised but the parry window has passed. The
        // 6-point hit now does partial damage, recorded as blocked.
        host.tick(20);
        player.hurtServer(host.level(), host.level().damageSources().mobAttack(zombie), 6.0F);
        float blocked = health - player.getHealth();
        player.releaseUsingItem();
        host.tick(20);
        player.hurtServer(host.level(), host.level().damageSources().mobAttack(zombie), 6.0F);
        // The variable blocked is the damage taken while blocking. After release, the same hit
        // must cost more than that, for example 6 taken against 2 blocked.
        assertTrue(blocked > 0 && health - blocked - player.getHealth() > blocked);
    }

    @Test
    void aSickleCutsTheCropsAroundAtTheCostOfDurability() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ItemStack sickle = gear(host, "sickle");
        assertNotNull(sickle.get(DataComponents.TOOL));
        // Five wheat blocks run from x-2 to x+2 around AT.
        for (BlockPos pos : BlockPos.betweenClosed(AT.offset(-2, 0, 0), AT.offset(2, 0, 0))) {
            host.level().setBlock(pos, Blocks.WHEAT.defaultBlockState(), 3);
        }
        assertTrue(host.actions().breakBlock(AT));
        // Breaking the middle wheat also clears the two neighbours but not the blocks two away,
        // for one point of sickle durability.
        assertTrue(host.level().getBlockState(AT.east()).isAir() && host.level().getBlockState(AT.west()).isAir());
        assertTrue(host.level().getBlockState(AT.east(2)).is(Blocks.WHEAT));
        assertEquals(1, sickle.getDamageValue());
    }

    @Test
    void gearCommandsGiveArmorSetsAndWeaponsAndNameWhatIsUnknown() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        ItemStack sword = gear(host, "sword");
        // The command's result is the number of items given: 4 for one plate set and 8 for
        // "armaduras". Together they leave three boots in the inventory.
        assertEquals(4, host.actions().command("bsc armadura plate iron fine"));
        assertEquals(8, host.actions().command("bsc armaduras iron common"));
        assertEquals(3, player.getInventory().countItem(ModItems.METAL_BOOTS));
        // A sword from the gear command comes AIR tempered and carries weapon and max-damage
        // components.
        assertEquals(Temper.AIR, sword.get(ModComponents.TEMPER));
        assertNotNull(sword.get(DataComponents.WEAPON));
        assertNotNull(sword.get(DataComponents.MAX_DAMAGE));
        // Each unknown field, whether type, quality, metal or armor kind, fails with its own
        // message.
        assertTrue(failure(host, "bsc arma spoon iron common").contains("Unknown weapon or tool type"));
        assertTrue(failure(host, "bsc arma sword iron shiny").contains("Unknown quality"));
        assertTrue(failure(host, "bsc arma sword mud common").contains("Unknown metal"));
        assertTrue(failure(host, "bsc armadura chain iron common").contains("Unknown armor kind"));
    }
}

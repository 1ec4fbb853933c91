/*
 * Runs the leather chain through a Host the way a player would: killing a cow for raw hide,
 * stripping bark with an axe, scraping a hide on the fleshing rack, tanning it in the tub, boiling
 * salt in a pot, and crafting and using the hunting knife. Each test calls Host.start, joins a
 * player, places blocks at POS or just below it, and acts through right-clicks, menu clicks and
 * ScrapePayload sends. Static helpers put a stack in the selected slot, total an item over the
 * inventory or over loose item entities, and craft a single-row grid. The scraping tests read the
 * menu's hide right after each send, so they rely on the payload being handled before send
 * returns.
 */
package com.zaltenia.blacksmithcraft.leather;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.network.ScrapePayload;

import host.Host;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import org.junit.jupiter.api.Test;

/** Hides, scraping, tanning, salt and knives, each from the mod's start as a player does them. */
class LeatherJobsTest {
    /**
     * Shared block position for the rack, tub and pot; the pot test puts its campfire one block
     * below it.
     */
    static final BlockPos POS = new BlockPos(2, 64, 0);

    /**
     * Overwrites whatever sits in the selected hotbar slot, so the stack becomes the main-hand
     * item that right-clicks use.
     */
    static void hold(Player player, ItemStack stack) {
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), stack);
    }

    /**
     * Sums counts over every slot the inventory reports, so a stack split across slots still adds
     * up, e.g. 1 + 1 raw hide gives 2.
     */
    static int count(Player player, Item item) {
        int total = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) total += stack.getCount();
        }
        return total;
    }

    /**
     * Counts every matching item entity in the level, not only new ones, so later assertions in a
     * test also include earlier drops.
     */
    static int dropped(Host host, Item item) {
        return host.level().getAllEntities().stream()
                .filter(entity -> entity instanceof ItemEntity drop && drop.getItem().is(item))
                .mapToInt(entity -> ((ItemEntity) entity).getItem().getCount()).sum();
    }

    /**
     * A blade only assembles into a knife with a metal set; the rejection test uses a bare blade
     * to show that.
     */
    static ItemStack ironBlade() {
        ItemStack blade = new ItemStack(ModItems.HUNTING_KNIFE_BLADE);
        blade.set(ModComponents.METAL, Blacksmithcraft.id("iron"));
        return blade;
    }

    /**
     * The grid is as wide as the number of items and one row high, so three items form a 3x1 row
     * and four a 4x1 row.
     */
    static ItemStack craft(Host host, ItemStack... items) {
        return host.recipes().craft(CraftingInput.of(items.length, 1, List.of(items)), host.level());
    }

    @Test
    void animalLeatherDropsAsRawHideAndAnAxeStripsBark() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        Cow cow = new Cow(host.level());
        cow.setPos(1.5, 65, 0.5);
        host.level().addFreshEntity(cow);
        cow.kill(host.level());
        // Exactly one raw hide and no vanilla leather must lie on the ground after the kill.
        assertEquals(1, dropped(host, ModItems.RAW_HIDE));
        assertEquals(0, dropped(host, Items.LEATHER));

        host.level().setBlock(POS, Blocks.OAK_LOG.defaultBlockState(), 3);
        hold(player, new ItemStack(ModItems.STONE_AXE));
        // The stone axe's use on the log drops one bark, and the log can still be broken
        // afterwards and drops as an oak log.
        host.actions().rightClickBlock(POS, Direction.UP);
        assertEquals(1, dropped(host, ModItems.OAK_BARK));
        assertTrue(host.actions().breakBlock(POS), "the stone axe fells the log");
        assertEquals(1, dropped(host, Items.OAK_LOG));
    }

    @Test
    void scrapingCleansTheHideIntoAScrapedHideAndWearsTheKnife() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // The knife is crafted first so the scraping wear can be read from its damage afterwards.
        ItemStack knife = craft(host, ironBlade(), new ItemStack(Items.STICK), new ItemStack(Items.LEATHER));
        hold(player, knife);
        // Slot 9 is outside the hotbar, so the hide does not replace the held knife.
        player.getInventory().setItem(9, new ItemStack(ModItems.RAW_HIDE));
        host.level().setBlock(POS, ModBlocks.FLESHING_RACK.defaultBlockState(), 3);
        host.actions().rightClickBlock(POS, Direction.UP);
        ScrapingMenu menu = (ScrapingMenu) player.containerMenu;
        // Shift-clicking menu slot 1 is expected to move the raw hide from inventory slot 9 into
        // the rack.
        menu.clicked(1, 0, ClickType.QUICK_MOVE, player);

        // The starting grid fixes which cells are scraped; each fat cell is sent once, in row
        // order.
        ScrapeState state = menu.hide().get(ModComponents.SCRAPING);
        int clicks = 0;
        int tearsBefore = 0;
        for (int y = 0; y < state.height(); y++) {
            for (int x = 0; x < state.width(); x++) {
                if (!state.hasFat(x, y)) continue;
                // The tear count is read before each send, so after the loop it holds the count
                // from before the last click; when the component is missing the last read value is
                // kept.
                ScrapeState now = menu.hide().get(ModComponents.SCRAPING);
                if (now != null) tearsBefore = now.tears();
                ClientPlayNetworking.send(new ScrapePayload(x, y));
                clicks++;
            }
        }
        ItemStack scraped = menu.hide();
        assertTrue(scraped.is(ModItems.SCRAPED_HIDE));
        float quality = scraped.get(ModComponents.HIDE_QUALITY);
        // The final click may or may not tear, so both counts are allowed: with 2 earlier tears
        // quality is 0.8 or 0.7.
        assertTrue(quality == 1f - tearsBefore * 0.1f || quality == 1f - (tearsBefore + 1) * 0.1f, "quality " + quality);
        // The knife loses one durability per two scrapes, rounded down: 9 clicks give 4 damage.
        assertEquals(clicks / 2, player.getMainHandItem().getDamageValue());
    }

    @Test
    void scrapingNeedsAKnifeOrFlintAndAHideInTheRack() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Two hides are offered so the next steps can show that only one enters the rack.
        player.getInventory().setItem(9, new ItemStack(ModItems.RAW_HIDE, 2));
        host.level().setBlock(POS, ModBlocks.FLESHING_RACK.defaultBlockState(), 3);
        host.actions().rightClickBlock(POS, Direction.UP);
        ScrapingMenu menu = (ScrapingMenu) player.containerMenu;
        // Sent with no hide in the rack and no tool held.
        ClientPlayNetworking.send(new ScrapePayload(0, 0));
        menu.clicked(1, 0, ClickType.QUICK_MOVE, player);
        // One hide at a time goes in.
        assertEquals(1, menu.hide().getCount());
        ScrapeState fresh = menu.hide().get(ModComponents.SCRAPING);
        ClientPlayNetworking.send(new ScrapePayload(0, 0));
        // With no knife or flint held, neither an in-grid cell nor an out-of-grid cell changes the
        // state; the records are compared whole.
        ClientPlayNetworking.send(new ScrapePayload(-1, 99));
        assertEquals(fresh, menu.hide().get(ModComponents.SCRAPING));
        // Flint scrapes; closing the menu gives the hide back with its progress.
        hold(player, new ItemStack(Items.FLINT));
        // Cells are numbered row by row on a grid four wide, so cell 5 is x 1, y 1; the loop stops
        // at the first fat cell.
        int cell = 0;
        while (!fresh.hasFat(cell % 4, cell / 4)) cell++;
        ClientPlayNetworking.send(new ScrapePayload(cell % 4, cell / 4));
        // The rack's hide goes back to the inventory, so the count returns to 2 with the rack's
        // copy still carrying its scraping progress.
        player.closeContainer();
        assertEquals(2, count(player, ModItems.RAW_HIDE));
        // Finds the returned hide by its scraping component, since the untouched hide has none.
        int slot = 0;
        while (!player.getInventory().getItem(slot).has(ModComponents.SCRAPING)) slot++;
        assertFalse(player.getInventory().getItem(slot).get(ModComponents.SCRAPING).hasFat(cell % 4, cell / 4));
    }

    @Test
    void theTubTansHidesIntoLeather() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        host.level().setBlock(POS, ModBlocks.TANNING_TUB.defaultBlockState(), 3);
        // Water, salt and hide go in in this order, each used by hand from the selected slot.
        for (ItemStack stack : List.of(new ItemStack(Items.WATER_BUCKET), new ItemStack(ModItems.SALT),
                new ItemStack(ModItems.SCRAPED_HIDE))) {
            hold(player, stack);
            host.actions().rightClickBlock(POS, Direction.UP);
        }
        // An empty hand shows the hide was taken by the tub.
        assertTrue(player.getMainHandItem().isEmpty());
        host.tick(100);
        // After 100 ticks an empty-handed use takes out the leather and the tub is back to empty.
        host.actions().rightClickBlock(POS, Direction.UP);
        assertEquals(1, count(player, Items.LEATHER));
        assertEquals(TanningTubBlock.Content.EMPTY, host.level().getBlockState(POS).getValue(TanningTubBlock.CONTENT));
    }

    @Test
    void theTubWaitsForWaterAndEnoughOfOneAgent() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        host.level().setBlock(POS, ModBlocks.TANNING_TUB.defaultBlockState(), 3);
        // No hide goes in before water; bark and salt do not mix.
        hold(player, new ItemStack(ModItems.SCRAPED_HIDE));
        host.actions().rightClickBlock(POS, Direction.UP);
        // The hide stays in hand because the tub holds no water yet.
        assertEquals(1, player.getMainHandItem().getCount());
        hold(player, new ItemStack(ModItems.OAK_BARK));
        host.actions().rightClickBlock(POS, Direction.UP);
        hold(player, new ItemStack(ModItems.SALT));
        host.actions().rightClickBlock(POS, Direction.UP);
        // The salt stays in hand because bark is already in the tub.
        assertEquals(1, player.getMainHandItem().getCount());
        hold(player, new ItemStack(Items.WATER_BUCKET));
        host.actions().rightClickBlock(POS, Direction.UP);
        hold(player, new ItemStack(ModItems.SCRAPED_HIDE));
        host.actions().rightClickBlock(POS, Direction.UP);
        // Bark takes two per hide: one is not enough.
        host.tick(200);
        hold(player, ItemStack.EMPTY);
        host.actions().rightClickBlock(POS, Direction.UP);
        assertEquals(0, count(player, Items.LEATHER));
        hold(player, new ItemStack(ModItems.OAK_BARK));
        host.actions().rightClickBlock(POS, Direction.UP);
        host.tick(200);
        hold(player, ItemStack.EMPTY);
        host.actions().rightClickBlock(POS, Direction.UP);
        assertEquals(1, count(player, Items.LEATHER));
    }

    @Test
    void aHeatedPotBoilsWaterIntoSalt() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // The default campfire state is lit, unlike the unlit test below.
        host.level().setBlock(POS.below(), Blocks.CAMPFIRE.defaultBlockState(), 3);
        host.level().setBlock(POS, ModBlocks.EVAPORATING_POT.defaultBlockState(), 3);
        hold(player, new ItemStack(Items.WATER_BUCKET));
        host.actions().rightClickBlock(POS, Direction.UP);
        // The bucket is emptied into the pot, which the other test shows raises its level to 3.
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        host.tick(300);
        // 300 ticks over a lit fire boil the level from 3 down to 0, and an empty-handed use then
        // yields 3 salt.
        assertEquals(0, host.level().getBlockState(POS).getValue(EvaporatingPotBlock.LEVEL));
        hold(player, ItemStack.EMPTY);
        host.actions().rightClickBlock(POS, Direction.UP);
        assertEquals(3, count(player, ModItems.SALT));
    }

    @Test
    void anUnlitFireDoesNotBoilThePot() {
        Host host = Host.start();
        ServerPlayer player = host.joinPlayer();
        // Same setup with the campfire unlit: after 150 ticks the level is still 3.
        host.level().setBlock(POS.below(), Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false), 3);
        host.level().setBlock(POS, ModBlocks.EVAPORATING_POT.defaultBlockState(), 3);
        hold(player, new ItemStack(Items.WATER_BUCKET));
        host.actions().rightClickBlock(POS, Direction.UP);
        host.tick(150);
        assertEquals(3, host.level().getBlockState(POS).getValue(EvaporatingPotBlock.LEVEL));
    }

    @Test
    void aBladeAssemblesIntoAKnifeThatCutsLeatherIntoStrips() {
        Host host = Host.start();
        host.joinPlayer();
        // Blade, stick and leather in a 3x1 row assemble the knife, which keeps the blade's metal.
        ItemStack knife = craft(host, ironBlade(), new ItemStack(Items.STICK), new ItemStack(Items.LEATHER));
        assertTrue(knife.is(ModItems.HUNTING_KNIFE));
        // Iron's 250 durability at knife_durability 0.5.
        assertEquals(125, knife.get(DataComponents.MAX_DAMAGE));
        assertEquals(Blacksmithcraft.id("iron"), knife.get(ModComponents.METAL));

        CraftingInput cut = CraftingInput.of(2, 1, List.of(new ItemStack(Items.LEATHER), knife));
        // ItemStack does not compare by value, so the item and count are matched through toString.
        assertEquals(new ItemStack(ModItems.LEATHER_STRIP, 4).toString(), host.recipes().craft(cut, host.level()).toString());
        var recipe = host.recipes().get(Blacksmithcraft.id("leather_cutting")).orElseThrow();
        // The knife in grid slot 1 comes back from the cutting recipe with one point of damage.
        ItemStack returned = ((LeatherCuttingRecipe) recipe).getRemainingItems(cut).get(1);
        assertEquals(1, returned.getDamageValue());
    }

    @Test
    void theRecipesRejectWrongGridsAndAWornKnifeIsUsedUp() {
        Host host = Host.start();
        host.joinPlayer();
        // A blade without a metal, or an extra part, does not assemble.
        assertTrue(craft(host, new ItemStack(ModItems.HUNTING_KNIFE_BLADE), new ItemStack(Items.STICK),
                new ItemStack(Items.LEATHER)).isEmpty());
        // A fourth item in the row makes the grid invalid even though the three parts are present.
        assertTrue(craft(host, ironBlade(), new ItemStack(Items.STICK), new ItemStack(Items.LEATHER),
                new ItemStack(Items.STICK)).isEmpty());
        ItemStack knife = craft(host, ironBlade(), new ItemStack(Items.STICK), new ItemStack(Items.LEATHER));
        // Two leathers beside the knife do not match the cutting recipe, which the next lines run
        // on one leather.
        assertTrue(craft(host, new ItemStack(Items.LEATHER), new ItemStack(Items.LEATHER), knife).isEmpty());
        // Max damage is 125, so one more use reaches it: 124 + 1 = 125 and the knife is not
        // returned.
        knife.setDamageValue(124);
        CraftingInput cut = CraftingInput.of(2, 1, List.of(new ItemStack(Items.LEATHER), knife));
        var recipe = (LeatherCuttingRecipe) host.recipes().get(Blacksmithcraft.id("leather_cutting")).orElseThrow();
        assertTrue(recipe.getRemainingItems(cut).get(1).isEmpty());
    }
}

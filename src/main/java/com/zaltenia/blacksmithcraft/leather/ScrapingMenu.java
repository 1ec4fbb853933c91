/*
 * Runs the fleshing-rack screen for one raw hide. Placing a hide fires slotsChanged, which on the
 * server attaches a fresh ScrapeState to the stack. Each click reaches scrape on the server, which
 * rolls for a tear, wears the knife, and writes the new state back to the stack. When no fat is
 * left, scrape swaps the hide for a scraped hide. broadcastChanges copies the grid rows, tears and
 * size into synced data slots, which the client reads through data(index). Because the state lives
 * on the item, a hide taken out and put back resumes where it stopped.
 */
package com.zaltenia.blacksmithcraft.leather;

import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModMenus;
import com.zaltenia.blacksmithcraft.player.PerfectForge;
import com.zaltenia.blacksmithcraft.player.WorkXp;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Menu della rastrelliera di scarnatura: una pelle cruda nello slot (stack da un pezzo), coltello
 *  da caccia o selce in mano, click sui punti della griglia col grasso. A pelle pulita lo slot
 *  riceve la pelle scarnata, con la qualità ridotta dagli strappi. */
public class ScrapingMenu extends AbstractContainerMenu {

    /** Massimo numero di righe sincronizzate al client. */
    public static final int MAX_ROWS = 12;

    // Slot dati sincronizzati al client: le righe (bit = c'è grasso), i strappi e le dimensioni.
    public static final int DATA_TEARS = MAX_ROWS;
    /**
     * Data slot layout: indices 0 to 11 hold one row bitmask each, then tears, width and height,
     * for 15 slots in all. Grid rows past the twelfth are never sent.
     */
    public static final int DATA_WIDTH = MAX_ROWS + 1;
    public static final int DATA_HEIGHT = MAX_ROWS + 2;
    public static final int DATA_COUNT = MAX_ROWS + 3;

    /** Posizioni nella GUI dello slot della pelle e dell'inventario. */
    public static final int SLOT_X = 8;
    public static final int SLOT_Y = 20;
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 112;

    /**
     * Overriding setChanged sends every change of the single slot into slotsChanged. This is what
     * gives a newly placed raw hide its grid.
     */
    private final Container container = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            ScrapingMenu.this.slotsChanged(this);
        }
    };
    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final Player player;
    /**
     * Counts knife strokes made through this menu instance only. It starts at zero each time the
     * menu opens, so the wear interval restarts with every session.
     */
    private int scrapes;

    /** Lato client. */
    public ScrapingMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public ScrapingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(ModMenus.SCRAPING, containerId);
        this.access = access;
        this.player = inventory.player;
        this.data = new SimpleContainerData(DATA_COUNT);
        // The slot accepts only raw hide, one at a time, because the scrape state belongs to that
        // single stack.
        addSlot(new Slot(container, 0, SLOT_X, SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(ModItems.RAW_HIDE);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        addStandardInventorySlots(inventory, INVENTORY_X, INVENTORY_Y);
        addDataSlots(data);
    }

    /** Valore sincronizzato all'indice {@code index} (righe della griglia, strappi, dimensioni), per il rendering. */
    public int data(int index) {
        return data.get(index);
    }

    public ItemStack hide() {
        return container.getItem(0);
    }

    @Override
    public void slotsChanged(Container changed) {
        super.slotsChanged(changed);
        // Stack da scarnare ma non pronta: la griglia nasce sullo stack (macina solo lato server).
        ItemStack hide = hide();
        // The grid is created only on the server and only once per stack. A stack that already
        // carries SCRAPING keeps its state. Without loaded leather settings nothing is created,
        // and the hide stays unscrapeable.
        if (player instanceof ServerPlayer serverPlayer
                && hide.is(ModItems.RAW_HIDE) && !hide.has(ModComponents.SCRAPING)) {
            LeatherData.settings().ifPresent(settings ->
                    hide.set(ModComponents.SCRAPING, ScrapeState.fresh(settings.scraping(), serverPlayer.getRandom())));
        }
    }

    @Override
    public void broadcastChanges() {
        // Runs on the server only. It fills the synced slots from the stack right before super
        // sends them. Slots with no state, or past the grid height, are zeroed so stale rows from
        // an earlier hide don't linger.
        if (player instanceof ServerPlayer) {
            ScrapeState state = hide().get(ModComponents.SCRAPING);
            for (int y = 0; y < MAX_ROWS; y++) {
                data.set(y, state == null || y >= state.height() ? 0 : state.rows().get(y));
            }
            data.set(DATA_TEARS, state == null ? 0 : state.tears());
            data.set(DATA_WIDTH, state == null ? 0 : state.width());
            data.set(DATA_HEIGHT, state == null ? 0 : state.height());
        }
        super.broadcastChanges();
    }

    /** Un colpo al punto (x, y): raschia il grasso, possibile strappo, usura del coltello ogni
     *  {@code knifeWearEvery} colpi. */
    public void scrape(ServerPlayer serverPlayer, int x, int y) {
        LeatherSettings settings = LeatherData.settings().orElse(null);
        ItemStack hide = hide();
        ScrapeState state = hide.get(ModComponents.SCRAPING);
        // Coordinates are checked against the stack's own grid size. A click with no settings, no
        // state or outside the grid is silently ignored.
        if (settings == null || state == null || x < 0 || y < 0 || x >= state.width() || y >= state.height()) {
            return;
        }
        ItemStack tool = serverPlayer.getMainHandItem();
        boolean knife = tool.is(ModItems.HUNTING_KNIFE);
        if (!knife && !tool.is(Items.FLINT)) {
            serverPlayer.sendOverlayMessage(Component.translatable("message.blacksmithcraft.scrape_needs_tool"));
            return;
        }
        LeatherSettings.Scraping scraping = settings.scraping();
        float chance = knife ? scraping.knifeTearChance() : scraping.flintTearChance();
        // Striking a spot that is already clean multiplies the tear chance by cleanTearFactor. For
        // example, a knife chance of 0.1 with a factor of 0.5 gives 0.05.
        if (!state.hasFat(x, y)) chance *= scraping.cleanTearFactor();
        // While PerfectForge is active for the player, no tear is ever rolled.
        boolean tore = !PerfectForge.active(serverPlayer) && serverPlayer.getRandom().nextFloat() < chance;
        ScrapeState next = state.scrape(x, y, tore);
        if (tore) {
            serverPlayer.level().playSound(null, serverPlayer.blockPosition(), SoundEvents.WOOL_BREAK,
                    SoundSource.PLAYERS, 0.8F, 0.7F);
        } else if (state.hasFat(x, y)) {
            serverPlayer.level().playSound(null, serverPlayer.blockPosition(), SoundEvents.BRUSH_GENERIC,
                    SoundSource.PLAYERS, 0.4F, 1.2F);
        }
        // The counter advances only on knife strokes, and flint never wears. With knifeWearEvery
        // 4, strokes 4, 8 and 12 each cost one point of durability.
        if (knife && ++scrapes % scraping.knifeWearEvery() == 0) {
            tool.hurtAndBreak(1, serverPlayer, EquipmentSlot.MAINHAND);
        }
        // A clean result replaces the raw hide, together with its scrape state, by a new scraped
        // hide whose quality comes from the total tears, and work XP is awarded. Otherwise only
        // the updated state is written back.
        if (next.isClean()) {
            ItemStack scraped = new ItemStack(ModItems.SCRAPED_HIDE);
            scraped.set(ModComponents.HIDE_QUALITY, HideQuality.afterTears(next.tears(), scraping));
            container.setItem(0, scraped);
            WorkXp.award(serverPlayer, "scrape", xp -> xp.scrapeHide());
        } else {
            hide.set(ModComponents.SCRAPING, next);
        }
        // Pushes the changed grid to the client at once, instead of waiting for the next regular
        // sync.
        broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = slots.get(slotIndex);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // On shift-click, the hide slot empties into the player inventory, searching from the end.
        // From the inventory, only raw hide moves, and only into slot 0, which holds one item.
        if (slotIndex == 0) {
            if (!moveItemStackTo(stack, 1, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!stack.is(ModItems.RAW_HIDE) || !moveItemStackTo(stack, 0, 1, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Returns whatever sits in the hide slot to the player on close. With the NULL access used
        // on the client, this does nothing.
        access.execute((level, pos) -> clearContainer(player, container));
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.FLESHING_RACK);
    }
}

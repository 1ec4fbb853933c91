/*
 * A menu for the boiler's single fuel slot plus the player inventory, with nine int data slots for
 * the gauges. On the server it wraps the block entity, and each broadcastChanges first calls
 * fillGauges to copy live values in. On the client it is built from the sent position with an
 * empty one-slot container and blank data that the sync fills. Slot 0 is fuel and slots 1–36 are
 * the player inventory, which quickMoveStack relies on.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class BoilerMenu extends AbstractContainerMenu {
    /**
     * Number of synced values; it must cover the ids 0–8 below.
     */
    private static final int COUNT = 9;

    /**
     * Pixel positions of the fuel slot and the inventory grid, in the screen's coordinates.
     */
    public static final int FUEL_X = 93;
    public static final int FUEL_Y = 58;
    public static final int INVENTORY_X = 29;
    public static final int INVENTORY_Y = 138;

    // Sync ids shared with the screen.
    public static final int WATER = 0;
    public static final int STEAM = 1;
    public static final int LAVA = 2;
    public static final int HEAT = 3;
    public static final int PRESSURE = 4;
    public static final int MAX_PRESSURE = 5;
    public static final int LIT = 6;
    public static final int DAMAGE = 7;
    public static final int ENABLED = 8;

    private final Container container;
    private final ContainerData data;
    private final BoilerBlockEntity boiler; // null on the client
    private final BlockPos pos;

    /**
     * Client-side constructor: it has no block entity, so toggle and gauge filling do nothing.
     */
    public BoilerMenu(int containerId, Inventory inventory, BlockPos pos) {
        this(containerId, inventory, new SimpleContainer(1), new SimpleContainerData(COUNT), null, pos);
    }

    public BoilerMenu(int containerId, Inventory inventory, BoilerBlockEntity entity) {
        // The block entity serves both as the item container and as the gauge source.
        this(containerId, inventory, entity, new SimpleContainerData(COUNT), entity, entity.getBlockPos());
    }

    private BoilerMenu(int containerId, Inventory inventory, Container container, ContainerData data,
                BoilerBlockEntity entity, BlockPos pos) {
        super(ModMenus.BOILER, containerId);
        this.container = container;
        this.data = data;
        this.boiler = entity;
        this.pos = pos;

        /* Fuel only; lava buckets are not accepted here. */
        addSlot(new Slot(container, 0, FUEL_X, FUEL_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Mirrors BoilerBlockEntity.accepts but reads fuel values from the player's level,
                // so it also works on the client.
                return inventory.player.level().fuelValues().burnDuration(stack) > 0
                        && !stack.is(Items.LAVA_BUCKET);
            }
        });
        // Adds the 36 player slots as indices 1–36.
        addStandardInventorySlots(inventory, INVENTORY_X, INVENTORY_Y);
        addDataSlots(data);
    }

    /** Flips the boiler between running and stopped. */
    public void toggle() {
        // This only has an effect on the server, where the boiler is known; the broadcast sends
        // the new ENABLED value at once.
        if (boiler != null) {
            boiler.setEnabled(!boiler.isEnabled());
            broadcastChanges();
        }
    }

    /** Reads a synced gauge value (fill percent for gauges, tenths for pressures). */
    public int data(int index) {
        return data.get(index);
    }

    /** Pushes the boiler's live numbers into the synced data slots. */
    @Override
    public void broadcastChanges() {
        // Gauges are refreshed before the superclass compares and sends changed data slots.
        if (boiler != null)
            boiler.fillGauges(data);
        super.broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // This is shift-click handling: fuel goes to the inventory, and fuel-capable inventory
        // items go to slot 0.
        Slot slot = this.slots.get(slotIndex);
        if (!slot.hasItem())
            return ItemStack.EMPTY;

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        if (slotIndex == 0) { // fuel -> inventory (hotbar preferred)
            // Filling in reverse from index 36 places items in the hotbar first.
            if (!this.moveItemStackTo(stack, 1, 37, true))
                return ItemStack.EMPTY;
        } else if (this.slots.get(0).mayPlace(stack)) {
            // Items that slot 0 would reject fall to the branch below and stay where they are.
            if (!this.moveItemStackTo(stack, 0, 1, false))
                return ItemStack.EMPTY;
        } else {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY when nothing moved ends the caller's repeat loop; otherwise the pre-move
        // copy is returned.
        return stack.getCount() == original.getCount() ? ItemStack.EMPTY : original;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the client this asks the placeholder SimpleContainer.
        return container.stillValid(player);
    }

    public BlockPos pos() {
        return pos;
    }

}

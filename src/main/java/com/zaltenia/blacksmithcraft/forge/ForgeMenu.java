package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.core.ModMenus;
import com.zaltenia.blacksmithcraft.core.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The coal forge's menu: its one fuel slot plus the player inventory. The screen reads the rest
 * (temperatures, pieces) from the forge block entity at {@link #pos()}.
 */
public class ForgeMenu extends AbstractContainerMenu {
    public static final int FUEL_X = 10;
    public static final int FUEL_Y = 52;
    public static final int INVENTORY_X = 29;
    public static final int INVENTORY_Y = 120;

    private final Container container;
    private final BlockPos pos;

    /** Client side: a one-slot placeholder, filled in by syncing. */
    public ForgeMenu(int containerId, Inventory inventory, BlockPos pos) {
        this(containerId, inventory, new SimpleContainer(1), pos);
    }

    /** Server side: the forge itself is the container. */
    public ForgeMenu(int containerId, Inventory inventory, CoalForgeBlockEntity forge) {
        this(containerId, inventory, forge, forge.getBlockPos());
    }

    private ForgeMenu(int containerId, Inventory inventory, Container container, BlockPos pos) {
        super(ModMenus.FORGE, containerId);
        this.container = container;
        this.pos = pos;
        addSlot(new Slot(container, 0, FUEL_X, FUEL_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // The forge's own rule on the server; the fuel tag on the client placeholder.
                return stack.is(ModTags.FORGE_FUELS) && container.canPlaceItem(0, stack);
            }
        });
        // Menu slots 1 to 36, after the fuel slot at 0.
        addStandardInventorySlots(inventory, INVENTORY_X, INVENTORY_Y);
    }

    public BlockPos pos() {
        return pos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = slots.get(slotIndex);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (slotIndex == 0) {
            // Fuel back to the inventory, hotbar first.
            if (!moveItemStackTo(stack, 1, 37, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!slots.get(0).mayPlace(stack) || !moveItemStackTo(stack, 0, 1, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return stack.getCount() == original.getCount() ? ItemStack.EMPTY : original;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}

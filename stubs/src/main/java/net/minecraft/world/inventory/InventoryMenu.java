/** Stand-in for Minecraft's InventoryMenu: the player's own menu (inventory, armor and off hand, no crafting grid). */
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        // Plain slots take any item, unlike Minecraft's armor slots. With no crafting grid, armor
        // sits at 0–3 rather than 5–8.
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < 4 || index == slots.size() - 1) {
            if (!moveItemStackTo(stack, 4, 40, false)) {
                return ItemStack.EMPTY;
            }
        } else if (index < 31) {
            if (!moveItemStackTo(stack, 31, 40, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 4, 31, false)) {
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
        return true;
    }
}

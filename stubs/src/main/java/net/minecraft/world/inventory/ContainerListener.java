/** Stand-in for Minecraft's ContainerListener (menu side): told of slot and data changes by broadcastChanges. */
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack);

    void dataChanged(AbstractContainerMenu menu, int id, int value);
}

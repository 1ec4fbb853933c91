/** Stand-in for Minecraft's HopperBlockEntity: only a hopper's push into the container it faces. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public final class HopperBlockEntity {
    private HopperBlockEntity() {
    }

    /**
     * Moves as much of stack as fits into destination through the given face (a worldly container only offers the
     * slots of that face, and each slot may refuse); returns what is left.
     */
    public static ItemStack addItem(@Nullable Container source, Container destination, ItemStack stack, @Nullable Direction face) {
        int[] slots = destination instanceof WorldlyContainer worldly && face != null
                ? worldly.getSlotsForFace(face)
                : java.util.stream.IntStream.range(0, destination.getContainerSize()).toArray();
        for (int slot : slots) {
            if (stack.isEmpty()) break;
            boolean allowed = destination.canPlaceItem(slot, stack)
                    && (!(destination instanceof WorldlyContainer worldly) || worldly.canPlaceItemThroughFace(slot, stack, face));
            ItemStack there = destination.getItem(slot);
            if (!allowed || !there.isEmpty() && !ItemStack.isSameItemSameComponents(there, stack)) continue;
            int room = Math.min(stack.getMaxStackSize(), destination.getMaxStackSize()) - there.getCount();
            int moved = Math.min(room, stack.getCount());
            if (moved <= 0) continue;
            destination.setItem(slot, there.isEmpty() ? stack.copyWithCount(moved) : there.copyWithCount(there.getCount() + moved));
            stack.shrink(moved);
            destination.setChanged();
        }
        return stack;
    }
}

package com.zaltenia.blacksmithcraft.steam;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A steam block entity with an item inventory: some slots are inputs (filled by hand, hoppers
 * and the control panel), the rest are outputs that only the machine fills. It keeps the work
 * progress of the current job and opens the shared control panel on an empty-hand click.
 */
public abstract class MachineBlockEntity extends SteamBlockEntity implements WorldlyContainer, Interactive {
    protected NonNullList<ItemStack> items;
    /** Work done on the current job, in the units the subclass counts. */
    protected float progress;

    protected MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots) {
        super(type, pos, state);
        this.items = NonNullList.withSize(slots, ItemStack.EMPTY);
    }

    /** Whether the slot takes items from outside; the others are outputs. */
    protected abstract boolean isInput(int slot);

    /** Whether this stack belongs in the input slot. */
    protected abstract boolean accepts(int slot, ItemStack stack);

    /** Whether the whole stack would fit into the slot as it is now. */
    protected boolean fits(int slot, ItemStack stack) {
        ItemStack current = items.get(slot);
        if (current.isEmpty()) {
            return stack.getCount() <= getMaxStackSize(stack);
        }
        return ItemStack.isSameItemSameComponents(current, stack)
                && current.getCount() + stack.getCount() <= Math.min(getMaxStackSize(current), current.getMaxStackSize());
    }

    /** Puts a finished stack into the slot; false, and nothing moved, when it does not fit. */
    protected boolean output(int slot, ItemStack stack) {
        if (!fits(slot, stack)) {
            return false;
        }
        if (items.get(slot).isEmpty()) {
            items.set(slot, stack.copy());
        } else {
            items.get(slot).grow(stack.getCount());
        }
        setChanged();
        return true;
    }

    // -- Interactive ----------------------------------------------------------------

    /** The held stack goes into the first input slot that takes it; otherwise the item passes. */
    @Override
    public InteractionResult useItem(Player player, ItemStack stack, InteractionHand hand) {
        for (int slot = 0; slot < items.size(); slot++) {
            if (!canPlaceItem(slot, stack)) {
                continue;
            }
            ItemStack current = items.get(slot);
            int limit = Math.min(getMaxStackSize(stack), stack.getMaxStackSize());
            if (current.isEmpty()) {
                items.set(slot, stack.split(limit));
            } else if (ItemStack.isSameItemSameComponents(current, stack) && current.getCount() < limit) {
                int moved = Math.min(stack.getCount(), limit - current.getCount());
                current.grow(moved);
                stack.shrink(moved);
            } else {
                continue;
            }
            sync();
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** An empty hand opens the machine's control panel. */
    @Override
    public InteractionResult useEmpty(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            MachineControl.open(serverPlayer, this);
        }
        return InteractionResult.SUCCESS;
    }

    // -- Container ------------------------------------------------------------------

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        if (!taken.isEmpty()) {
            setChanged();
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return isInput(slot) && accepts(slot, stack);
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    // Hoppers and pipes see every slot: they insert into inputs and take from outputs.
    @Override
    public int[] getSlotsForFace(Direction side) {
        return IntStream.range(0, items.size()).toArray();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return !isInput(slot);
    }

    /** The inventory drops when the machine is broken. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null) {
            Containers.dropContents(level, pos, items);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putFloat("progress", progress);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Slots missing from the save load empty instead of keeping old stacks.
        items = NonNullList.withSize(items.size(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        progress = input.getFloatOr("progress", 0f);
    }
}

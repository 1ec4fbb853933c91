package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slot layout: 0 is the crucible, 1 is fuel, 2 to 5 are inputs, and 6 to 41 are the player's 36
 * inventory slots.
 */
public class PrimitiveFurnaceMenu extends AbstractContainerMenu {
	/** GUI positions of the four input slots. */
	public static final int[][] INPUT_POSITIONS = {
			{44, 17}, {62, 17}, {44, 35}, {62, 35}
	};

	public static final int FUEL_X = 53;
	public static final int FUEL_Y = 55;

	public static final int CRUCIBLE_X = 113;
	public static final int CRUCIBLE_Y = 35;

	private static final int PLAYER_START = PrimitiveFurnaceBlockEntity.SLOT_COUNT;
	/**
	 * 6 furnace slots plus the 36 standard inventory slots.
	 */
	private static final int PLAYER_END = 42;

	private final Container container;
	private final ContainerData data;

	/** Client-side constructor used when the server opens the menu. */
	public PrimitiveFurnaceMenu(int containerId, Inventory inventory) {
		// Sizes must match the server side (6 slots, 14 data values), or the size checks below
		// throw.
		this(containerId, inventory, new SimpleContainer(PrimitiveFurnaceBlockEntity.SLOT_COUNT),
				new SimpleContainerData(PrimitiveFurnaceBlockEntity.DATA_COUNT));
	}

	public PrimitiveFurnaceMenu(int containerId, Inventory inventory,
			Container container, ContainerData data) {
		super(ModMenus.PRIMITIVE_FURNACE, containerId);
		checkContainerSize(container, PrimitiveFurnaceBlockEntity.SLOT_COUNT);
		checkContainerDataCount(data, PrimitiveFurnaceBlockEntity.DATA_COUNT);
		this.container = container;
		this.data = data;

		addSlot(new CrucibleSlot(container, PrimitiveFurnaceBlockEntity.SLOT_CRUCIBLE, CRUCIBLE_X, CRUCIBLE_Y));
		addSlot(new FilteredSlot(container, PrimitiveFurnaceBlockEntity.SLOT_FUEL, FUEL_X, FUEL_Y));
		for (int i = 0; i < INPUT_POSITIONS.length; i++) {
			addSlot(new FilteredSlot(container, PrimitiveFurnaceBlockEntity.FIRST_INPUT + i,
					INPUT_POSITIONS[i][0], INPUT_POSITIONS[i][1]));
		}

		addStandardInventorySlots(inventory, 8, 84);
		addDataSlots(data);
	}

	public int data(int index) {
		return data.get(index);
	}

	@Override
	public boolean stillValid(Player player) {
		return container.stillValid(player);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int slotIndex) {
		Slot slot = slots.get(slotIndex);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}

		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();
		if (slotIndex < PLAYER_START) {
			if (!hasRoom(stack)) {
				return ItemStack.EMPTY;
			}
			// Taken before it moves, so a crucible reaches the inventory resolved (and may burn).
			slot.onTake(player, stack);
			// Reverse order fills from the end of the player range, where the hotbar sits.
			if (!moveItemStackTo(stack, PLAYER_START, PLAYER_END, true)) {
				return ItemStack.EMPTY;
			}
		} else if (!moveToFurnace(stack)) {
			return ItemStack.EMPTY;
		}

		if (stack.isEmpty()) {
			slot.setByPlayer(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		// Returning EMPTY when nothing moved stops the caller from repeating the quick move.
		if (stack.getCount() == original.getCount()) {
			return ItemStack.EMPTY;
		}
		return original;
	}

	/** Whether some player inventory slot is empty or can still merge with the stack. */
	private boolean hasRoom(ItemStack stack) {
		for (int i = PLAYER_START; i < PLAYER_END; i++) {
			ItemStack held = slots.get(i).getItem();
			if (held.isEmpty() || (ItemStack.isSameItemSameComponents(held, stack)
					&& held.getCount() < held.getMaxStackSize())) {
				return true;
			}
		}
		return false;
	}

	/** Route a stack into the first furnace slot that will accept it. */
	private boolean moveToFurnace(ItemStack stack) {
		// Tried in order: crucible, then fuel, then inputs. A full or refusing slot falls through
		// to the next.
		if (container.canPlaceItem(PrimitiveFurnaceBlockEntity.SLOT_CRUCIBLE, stack)
				&& moveItemStackTo(stack, PrimitiveFurnaceBlockEntity.SLOT_CRUCIBLE,
						PrimitiveFurnaceBlockEntity.SLOT_FUEL, false)) {
			return true;
		}
		if (container.canPlaceItem(PrimitiveFurnaceBlockEntity.SLOT_FUEL, stack)
				&& moveItemStackTo(stack, PrimitiveFurnaceBlockEntity.SLOT_FUEL,
						PrimitiveFurnaceBlockEntity.FIRST_INPUT, false)) {
			return true;
		}
		// Slot 2's rule is the only one tested, but it gates all four input slots.
		return container.canPlaceItem(PrimitiveFurnaceBlockEntity.FIRST_INPUT, stack)
				&& moveItemStackTo(stack, PrimitiveFurnaceBlockEntity.FIRST_INPUT, PLAYER_START, false);
	}

	/** A furnace slot that only accepts what its container is willing to hold. */
	private static class FilteredSlot extends Slot {
		FilteredSlot(Container container, int index, int x, int y) {
			super(container, index, x, y);
		}

		@Override
		public boolean mayPlace(ItemStack stack) {
			return container.canPlaceItem(getContainerSlot(), stack);
		}
	}

	/**
	 * The crucible slot: holds a single item, and taking a hot crucible out of it
	 * burns the player.
	 */
	private static class CrucibleSlot extends FilteredSlot {
		CrucibleSlot(Container container, int index, int x, int y) {
			super(container, index, x, y);
		}

		@Override
		public int getMaxStackSize() {
			// The crucible slot holds exactly one item.
			return 1;
		}

		@Override
		public void onTake(Player player, ItemStack stack) {
			// Resolve the crucible's contents before checking whether it is hot.
			CrucibleItem.resolve(stack, player);
			// The burn is in addition to the take; the item still leaves the slot via
			// super.onTake.
			if (CrucibleItem.isHot(stack, player.level())) {
				HotMetal.handle(player);
			}
			super.onTake(player, stack);
		}
	}
}

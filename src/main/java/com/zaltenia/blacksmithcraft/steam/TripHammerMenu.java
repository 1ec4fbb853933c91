package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModMenus;
import com.zaltenia.blacksmithcraft.player.PerfectForge;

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

/**
 * Container menu shared by server and client.
 *
 * Layout: pattern slot (0), two material slots (1, 3), one product slot
 * (2). Slot positions are fixed shared constants so the screen can paint
 * hints without reaching into the menu.
 *
 * Server-only state (operation, progress, power, RPM, enabled) is pushed
 * through a {@link net.minecraft.world.inventory.ContainerData}; the client
 * reads it back through the same indices.
 */
public class TripHammerMenu extends AbstractContainerMenu {

	// Synced data indices — the order is part of the menu contract.
	public static final int DATA_OPERATION = 0;
	public static final int DATA_PROGRESS = 1;
	public static final int DATA_POWER = 2;
	public static final int DATA_RPM = 3;
	public static final int DATA_MIN_RPM = 4;
	public static final int DATA_ENABLED = 5;
	/**
	 * Sizes the synced data on both client and server, so a new index needs this raised too.
	 */
	private static final int DATA_COUNT = 6;

	// Slot positions, shared with the screen.
	public static final int BLUEPRINT_X = 8;
	public static final int BLUEPRINT_Y = 28;
	public static final int INPUT_X = 8;
	public static final int INPUT_Y = 74;
	public static final int INPUT2_X = 32;
	public static final int OUTPUT_X = 174;
	public static final int OUTPUT_Y = 104;
	public static final int INVENTORY_X = 19;
	public static final int INVENTORY_Y = 246;

	// Machine slots occupy indices 0..3 of the menu.
	private static final int PLAYER_START = 4;
	private static final int PLAYER_END = 40;

	private final Container container;
	private final ContainerData data;
	private final AutoForgeBlockEntity machine; // null on the client
	private final BlockPos pos;
	private final Player user;

	/** Client side: slots stay empty (synced from the server), data is synced. */
	public TripHammerMenu(int containerId, Inventory inventory, BlockPos pos) {
		// Four slots to match the machine's container. With no machine here, toggle, setOperation
		// and the data refresh in broadcastChanges do nothing on the client.
		this(containerId, inventory, new SimpleContainer(4), new SimpleContainerData(DATA_COUNT),
				null, pos);
	}

	/** Server side: bound to the live block entity. */
	public TripHammerMenu(int containerId, Inventory inventory, AutoForgeBlockEntity machine) {
		this(containerId, inventory, machine, new SimpleContainerData(DATA_COUNT),
				machine, machine.getBlockPos());
	}

	private TripHammerMenu(int containerId, Inventory inventory, Container container,
			ContainerData data, AutoForgeBlockEntity machine, BlockPos pos) {
		super(ModMenus.TRIP_HAMMER, containerId);
		this.container = container;
		this.data = data;
		this.machine = machine;
		this.pos = pos;
		this.user = inventory.player;

		// Add order fixes menu indices 0..3 to equal container indices, which quickMoveStack and
		// PLAYER_START rely on.
		addSlot(new Slot(container, 0, BLUEPRINT_X, BLUEPRINT_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return AutoForgeBlockEntity.canHold(0, stack);
			}

			@Override
			public int getMaxStackSize() {
				return 1;
			}
		});
		addSlot(new Slot(container, 1, INPUT_X, INPUT_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return AutoForgeBlockEntity.canHold(1, stack);
			}
		});
		addSlot(new Slot(container, 2, OUTPUT_X, OUTPUT_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false; // output only
			}
		});
		addSlot(new Slot(container, 3, INPUT2_X, INPUT_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return AutoForgeBlockEntity.canHold(3, stack);
			}
		});

		addStandardInventorySlots(inventory, INVENTORY_X, INVENTORY_Y);

		addDataSlots(data);
	}

	public BlockPos pos() {
		return pos;
	}

	// --- Synced readouts ---

	public TripOperation operation() {
		// Unsynced data reads 0, which byOrdinal maps to the first operation.
		return TripOperation.byOrdinal(data.get(DATA_OPERATION));
	}

	public int progress() {
		return data.get(DATA_PROGRESS);
	}

	public boolean enabled() {
		return data.get(DATA_ENABLED) != 0;
	}

	/** Authorize or block work. */
	public void toggle() {
		// Only the server menu has a machine; client calls are ignored.
		if (machine != null) {
			machine.setEnabled(!machine.isEnabled());
			broadcastChanges();
		}
	}

	public int rpm() {
		return data.get(DATA_RPM);
	}

	public int minRpm() {
		return data.get(DATA_MIN_RPM);
	}

	public int power() {
		return data.get(DATA_POWER);
	}

	public ItemStack blueprint() {
		return container.getItem(0);
	}

	public ItemStack input() {
		return container.getItem(1);
	}

	public ItemStack input2() {
		return container.getItem(3);
	}

	/** Selects the operation by ordinal. */
	public void setOperation(int ordinal) {
		if (machine != null) {
			machine.setOperation(TripOperation.byOrdinal(ordinal));
			broadcastChanges();
		}
	}

	@Override
	public void broadcastChanges() {
		if (machine != null) {
			// Re-sync the user's perfect-forge state while the menu is open.
			machine.setPerfect(PerfectForge.active(user));
			// Data is refreshed before super.broadcastChanges so this pass sends current values.
			data.set(DATA_OPERATION, machine.operation().ordinal());
			data.set(DATA_PROGRESS, machine.progressPercent());
			data.set(DATA_POWER, machine.powerPercent());
			data.set(DATA_RPM, machine.rpm());
			data.set(DATA_ENABLED, machine.isEnabled() ? 1 : 0);
			data.set(DATA_MIN_RPM, machine.minRpm());
		}
		super.broadcastChanges();
	}

	@Override
	public ItemStack quickMoveStack(Player player, int slotIndex) {
		Slot slot = slots.get(slotIndex);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}
		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();

		// Machine slots go to the player inventory, filled from its end first.
		if (slotIndex < PLAYER_START) {
			if (!moveItemStackTo(stack, PLAYER_START, PLAYER_END, true)) {
				return ItemStack.EMPTY;
			}
		} else if (AutoForgeBlockEntity.canHold(0, stack)) {
			if (!moveItemStackTo(stack, 0, 1, false)) {
				return ItemStack.EMPTY;
			}
		} else if (AutoForgeBlockEntity.canHold(1, stack)) {
			if (!moveItemStackTo(stack, 1, 2, false)
					&& !moveItemStackTo(stack, 3, 4, false)) {
				return ItemStack.EMPTY;
			}
		} else {
			return ItemStack.EMPTY;
		}

		if (stack.isEmpty()) {
			slot.setByPlayer(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		// Nothing moved: return EMPTY so the shift-click loop stops.
		if (stack.getCount() == original.getCount()) {
			return ItemStack.EMPTY;
		}
		slot.onTake(player, stack);
		return original;
	}

	@Override
	public boolean stillValid(Player player) {
		return container.stillValid(player);
	}
}

/*
 * Builds one control menu for any steam machine, in a server version that holds the machine and a
 * client version that holds only its position. Machine slots come first, then the 36 standard
 * player slots, then five data slots. On the server, broadcastChanges fills the data slots from
 * the machine and from MechanicalPower before syncing. The client reads those values through
 * data(). Both toggle and the data refresh act only when a machine is present, which is on the
 * server.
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
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Control panel for any steam machine: on/off toggle plus live status data.
 * The client-side menu has no machine and receives its data slots from the server.
 */
public class MachineControlMenu extends AbstractContainerMenu {
    public static final int DATA_ENABLED = 0;
    public static final int DATA_RPM = 1;
    public static final int DATA_MIN_RPM = 2;
    public static final int DATA_POWER = 3;
    /** 1 = machine working, 0 = idle. */
    public static final int DATA_WORKING = 4;
    private static final int DATA_COUNT = 5;

    public static final int INPUT_X = 66;
    public static final int OUTPUT_X = 138;
    public static final int SLOT_Y = 74;
    public static final int INVENTORY_X = 29;
    public static final int INVENTORY_Y = 104;

    private final Container container;
    private final ContainerData data;
    private final SteamBlockEntity machine;
    private final BlockPos pos;
    private final Player user;
    private final int machineSlots;

    /** Client-side constructor. */
    public MachineControlMenu(int containerId, Inventory inventory, BlockPos pos) {
        // The slot count is read from the client's block entity at pos and is 0 unless that is a
        // MachineBlockEntity, matching the server's choice of container.
        this(containerId, inventory,
                new SimpleContainer(slotCount(inventory.player.level().getBlockEntity(pos))),
                new SimpleContainerData(DATA_COUNT), null, pos);
    }

    /** Server-side constructor. */
    public MachineControlMenu(int containerId, Inventory inventory, SteamBlockEntity machine) {
        // A MachineBlockEntity serves as the container itself, so its slots edit the machine's
        // inventory directly; other machines get no slots.
        this(containerId, inventory,
                machine instanceof MachineBlockEntity be ? be : new SimpleContainer(0),
                new SimpleContainerData(DATA_COUNT), machine, machine.getBlockPos());
    }

    private MachineControlMenu(int containerId, Inventory inventory, Container container,
                               ContainerData data, SteamBlockEntity machine, BlockPos pos) {
        super(ModMenus.MACHINE_CONTROL, containerId);
        this.container = container;
        this.data = data;
        this.machine = machine;
        this.pos = pos;
        this.user = inventory.player;
        this.machineSlots = container.getContainerSize();

        for (int i = 0; i < machineSlots; i++) {
            // The last slot is the output whenever there is more than one.
            boolean output = machineSlots > 1 && i == machineSlots - 1;
            int x = output ? OUTPUT_X : INPUT_X + i * 20;
            final int index = i;
            addSlot(new Slot(container, i, x, SLOT_Y) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // The output slot refuses every placement; input slots defer to the
                    // container's own rule for that index.
                    return !output && this.container.canPlaceItem(index, stack);
                }
            });
        }
        // The player slots start at index machineSlots, and quickMoveStack depends on that order.
        addStandardInventorySlots(inventory, INVENTORY_X, INVENTORY_Y);
        addDataSlots(data);
    }

    private static int slotCount(BlockEntity blockEntity) {
        return blockEntity instanceof MachineBlockEntity be ? be.getContainerSize() : 0;
    }

    public BlockPos pos() {
        return pos;
    }

    public int machineSlots() {
        return machineSlots;
    }

    public int data(int index) {
        return data.get(index);
    }

    /** Flip the machine's enabled flag, server-authoritative. */
    public void toggle() {
        // On the client the machine is null, so toggling there does nothing.
        if (machine != null) {
            machine.setEnabled(!machine.isEnabled());
            broadcastChanges();
        }
    }

    @Override
    public void broadcastChanges() {
        if (machine != null && machine.getLevel() != null) {
            // Keep the synced status fresh even for idle machines.
            data.set(DATA_ENABLED, machine.isEnabled() ? 1 : 0);
            data.set(DATA_RPM, Math.round(MechanicalPower.rpm(machine.getLevel(), pos)));
            data.set(DATA_MIN_RPM, Math.round(MechanicalPower.minRpm(machine.getLevel(), pos)));
            // The power share is speed times 100, rounded and clamped to 0..100; a speed of 0.734
            // is sent as 73.
            data.set(DATA_POWER, Math.clamp(Math.round(MechanicalPower.speed(machine.getLevel(), pos) * 100), 0, 100));
            data.set(DATA_WORKING, machine.working() ? 1 : 0);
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
        int playerStart = machineSlots;
        // The range covers the 27 main inventory slots plus the 9 hotbar slots.
        int playerEnd = playerStart + 36;
        if (slotIndex < playerStart) {
            // Machine slots empty into the player inventory, filling from the hotbar end first.
            if (!moveItemStackTo(stack, playerStart, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else if (machineSlots == 0 || !slots.get(0).mayPlace(stack) || !moveItemStackTo(stack, 0, 1, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // An unchanged count means nothing moved, and returning EMPTY stops the repeated
        // quick-move.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client menu is always valid. The server menu needs the machine to still exist and
        // the player to be within 8 blocks (64 is 8 squared) of the block's center.
        return machine == null || !machine.isRemoved()
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) < 64.0;
    }
}

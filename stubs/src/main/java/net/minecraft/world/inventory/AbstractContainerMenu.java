/** Stand-in for Minecraft's AbstractContainerMenu: only what Blacksmithcraft calls. */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public static final int QUICKCRAFT_TYPE_CHARITABLE = 0;
    public static final int QUICKCRAFT_TYPE_GREEDY = 1;
    public static final int QUICKCRAFT_TYPE_CLONE = 2;
    public static final int QUICKCRAFT_HEADER_START = 0;
    public static final int QUICKCRAFT_HEADER_CONTINUE = 1;
    public static final int QUICKCRAFT_HEADER_END = 2;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ContainerListener> containerListeners = new ArrayList<>();
    private final @Nullable MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;
    private int quickcraftType = -1;
    private int quickcraftStatus;
    private final Set<Slot> quickcraftSlots = new HashSet<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected static void checkContainerSize(Container container, int expected) {
        if (container.getContainerSize() < expected) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + expected);
        }
    }

    protected static void checkContainerDataCount(ContainerData data, int expected) {
        if (data.getCount() < expected) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + expected);
        }
    }

    // Building

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    /** The 27 main inventory slots (rows below the menu), then the 9 hotbar slots 58 pixels under their top. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        addInventoryExtendedSlots(inventory, left, top);
        addInventoryHotbarSlots(inventory, left, top + 58);
    }

    protected void addInventoryExtendedSlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + (row + 1) * 9, left + column * 18, top + row * 18));
            }
        }
    }

    protected void addInventoryHotbarSlots(Container inventory, int left, int top) {
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, left + column * 18, top));
        }
    }

    // Listeners and syncing

    public void addSlotListener(ContainerListener listener) {
        // A new listener gets every slot and data value at once here; Minecraft's version only
        // adds the listener and calls broadcastChanges, which sends just what differs from the
        // last broadcast.
        if (!containerListeners.contains(listener)) {
            containerListeners.add(listener);
            for (int i = 0; i < slots.size(); i++) {
                ItemStack copy = slots.get(i).getItem().copy();
                lastSlots.set(i, copy);
                listener.slotChanged(this, i, copy);
            }
            for (int i = 0; i < dataSlots.size(); i++) {
                DataSlot data = dataSlots.get(i);
                data.checkAndClearUpdateFlag();
                listener.dataChanged(this, i, data.get());
            }
        }
    }

    public void removeSlotListener(ContainerListener listener) {
        containerListeners.remove(listener);
    }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : slots) {
            items.add(slot.getItem());
        }
        return items;
    }

    /**
     * Changes reach only the listeners here; Minecraft also sends slots, data and the carried
     * stack to the client through a ContainerSynchronizer, which this stub does not have.
     */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), current)) {
                ItemStack copy = current.copy();
                lastSlots.set(i, copy);
                for (ContainerListener listener : List.copyOf(containerListeners)) {
                    listener.slotChanged(this, i, copy);
                }
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot data = dataSlots.get(i);
            if (data.checkAndClearUpdateFlag()) {
                for (ContainerListener listener : List.copyOf(containerListeners)) {
                    listener.dataChanged(this, i, data.get());
                }
            }
        }
    }

    public void broadcastFullState() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack copy = slots.get(i).getItem().copy();
            lastSlots.set(i, copy);
            for (ContainerListener listener : List.copyOf(containerListeners)) {
                listener.slotChanged(this, i, copy);
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot data = dataSlots.get(i);
            data.checkAndClearUpdateFlag();
            for (ContainerListener listener : List.copyOf(containerListeners)) {
                listener.dataChanged(this, i, data.get());
            }
        }
    }

    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
        this.stateId = stateId;
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public int getStateId() {
        return stateId;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public void removed(Player player) {
        if (!carried.isEmpty() && !player.level().isClientSide()) {
            if (player.isAlive() && !player.isRemoved()) {
                player.getInventory().placeItemBackInInventory(carried);
            } else {
                player.drop(carried, false);
            }
            carried = ItemStack.EMPTY;
        }
    }

    protected void clearContainer(Player player, Container container) {
        boolean gone = !player.isAlive() || player.isRemoved();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (stack.isEmpty()) {
                continue;
            }
            if (gone) {
                player.drop(stack, false);
            } else {
                player.getInventory().placeItemBackInInventory(stack);
            }
        }
    }

    /**
     * This does nothing here; Minecraft copies the other menu's last-sent slot and carried state
     * into this one.
     */
    public void transferState(AbstractContainerMenu other) {
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    public boolean canDragTo(Slot slot) {
        return true;
    }

    // Clicks

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        try {
            doClick(slotId, button, clickType, player);
        } catch (RuntimeException e) {
            // Minecraft wraps the failure in a crash report, not an IllegalStateException.
            throw new IllegalStateException("Container click failed: menu " + getClass().getName() + ", slot " + slotId
                    + ", button " + button + ", type " + clickType, e);
        }
    }

    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        Inventory inventory = player.getInventory();
        if (clickType == ClickType.QUICK_CRAFT) {
            doQuickCraft(slotId, button, player);
            return;
        }
        if (quickcraftStatus != 0) {
            resetQuickCraft();
            return;
        }
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    if (button == 0) {
                        player.drop(carried, true);
                        carried = ItemStack.EMPTY;
                    } else {
                        player.drop(carried.split(1), true);
                    }
                }
                return;
            }
            if (slotId < 0) {
                return;
            }
            if (clickType == ClickType.QUICK_MOVE) {
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) {
                    return;
                }
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                    moved = quickMoveStack(player, slotId);
                }
                return;
            }
            // There is no step where the carried or clicked item takes over the click, as bundles
            // do in Minecraft, so stacks move only by the rules below.
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            if (inSlot.isEmpty()) {
                if (!carried.isEmpty()) {
                    int amount = button == 0 ? carried.getCount() : 1;
                    carried = slot.safeInsert(carried, amount);
                }
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                    slot.tryRemove(amount, Integer.MAX_VALUE, player).ifPresent(taken -> {
                        carried = taken;
                        slot.onTake(player, taken);
                    });
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                        int amount = button == 0 ? carried.getCount() : 1;
                        carried = slot.safeInsert(carried, amount);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack previous = inSlot;
                        slot.setByPlayer(carried);
                        carried = previous;
                        slot.onTake(player, previous);
                    }
                } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    slot.tryRemove(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player)
                            .ifPresent(taken -> {
                                carried.grow(taken.getCount());
                                slot.onTake(player, taken);
                            });
                }
            }
            slot.setChanged();
        } else if (clickType == ClickType.SWAP && (button >= 0 && button < 9 || button == 40)) {
            ItemStack other = inventory.getItem(button);
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            if (other.isEmpty() && inSlot.isEmpty()) {
                return;
            }
            if (other.isEmpty()) {
                if (slot.mayPickup(player)) {
                    inventory.setItem(button, inSlot);
                    slot.setByPlayer(ItemStack.EMPTY);
                    slot.onTake(player, inSlot);
                }
            } else if (inSlot.isEmpty()) {
                if (slot.mayPlace(other)) {
                    int max = slot.getMaxStackSize(other);
                    if (other.getCount() > max) {
                        slot.setByPlayer(other.split(max));
                    } else {
                        inventory.setItem(button, ItemStack.EMPTY);
                        slot.setByPlayer(other);
                    }
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(other)) {
                int max = slot.getMaxStackSize(other);
                if (other.getCount() > max) {
                    slot.setByPlayer(other.split(max));
                    slot.onTake(player, inSlot);
                    if (!inventory.add(inSlot)) {
                        player.drop(inSlot, true);
                    }
                } else {
                    inventory.setItem(button, inSlot);
                    slot.setByPlayer(other);
                    slot.onTake(player, inSlot);
                }
            }
        } else if (clickType == ClickType.CLONE && player.hasInfiniteMaterials() && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            if (slot.hasItem()) {
                ItemStack copy = slot.getItem();
                carried = copy.copyWithCount(copy.getMaxStackSize());
            }
        } else if (clickType == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            int amount = button == 0 ? 1 : slot.getItem().getCount();
            if (!player.canDropItems()) {
                return;
            }
            ItemStack thrown = slot.safeTake(amount, Integer.MAX_VALUE, player);
            player.drop(thrown, true);
        } else if (clickType == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot clickedSlot = slots.get(slotId);
            if (!carried.isEmpty() && (!clickedSlot.hasItem() || !clickedSlot.mayPickup(player))) {
                int start = button == 0 ? 0 : slots.size() - 1;
                int step = button == 0 ? 1 : -1;
                for (int pass = 0; pass < 2; pass++) {
                    for (int i = start; i >= 0 && i < slots.size() && carried.getCount() < carried.getMaxStackSize(); i += step) {
                        Slot slot = slots.get(i);
                        if (slot.hasItem() && canItemQuickReplace(slot, carried, true) && slot.mayPickup(player)
                                && canTakeItemForPickAll(carried, slot)) {
                            ItemStack stack = slot.getItem();
                            if (pass != 0 || stack.getCount() != stack.getMaxStackSize()) {
                                ItemStack taken = slot.safeTake(stack.getCount(),
                                        carried.getMaxStackSize() - carried.getCount(), player);
                                carried.grow(taken.getCount());
                            }
                        }
                    }
                }
            }
        }
    }

    private void doQuickCraft(int slotId, int button, Player player) {
        int previousStatus = quickcraftStatus;
        quickcraftStatus = button & 3;
        if ((previousStatus != QUICKCRAFT_HEADER_CONTINUE || quickcraftStatus != QUICKCRAFT_HEADER_END)
                && previousStatus != quickcraftStatus) {
            resetQuickCraft();
            return;
        }
        if (carried.isEmpty()) {
            resetQuickCraft();
            return;
        }
        if (quickcraftStatus == QUICKCRAFT_HEADER_START) {
            quickcraftType = button >> 2 & 3;
            if (quickcraftType == QUICKCRAFT_TYPE_CLONE && !player.hasInfiniteMaterials() || quickcraftType > 2) {
                resetQuickCraft();
                return;
            }
            quickcraftStatus = QUICKCRAFT_HEADER_CONTINUE;
            quickcraftSlots.clear();
        } else if (quickcraftStatus == QUICKCRAFT_HEADER_CONTINUE) {
            if (slotId < 0 || slotId >= slots.size()) {
                return;
            }
            Slot slot = slots.get(slotId);
            if (canItemQuickReplace(slot, carried, true) && slot.mayPlace(carried)
                    && (quickcraftType == QUICKCRAFT_TYPE_CLONE || carried.getCount() > quickcraftSlots.size())
                    && canDragTo(slot)) {
                quickcraftSlots.add(slot);
            }
        } else if (quickcraftStatus == QUICKCRAFT_HEADER_END) {
            if (!quickcraftSlots.isEmpty()) {
                if (quickcraftSlots.size() == 1) {
                    int only = quickcraftSlots.iterator().next().index;
                    resetQuickCraft();
                    doClick(only, quickcraftType, ClickType.PICKUP, player);
                    return;
                }
                ItemStack source = carried.copy();
                if (source.isEmpty()) {
                    resetQuickCraft();
                    return;
                }
                int remaining = carried.getCount();
                List<Slot> ordered = new ArrayList<>(quickcraftSlots);
                ordered.sort((a, b) -> Integer.compare(a.index, b.index));
                for (Slot slot : ordered) {
                    ItemStack carriedNow = carried;
                    if (slot != null && canItemQuickReplace(slot, carriedNow, true) && slot.mayPlace(carriedNow)
                            && (quickcraftType == QUICKCRAFT_TYPE_CLONE || carriedNow.getCount() >= quickcraftSlots.size())
                            && canDragTo(slot)) {
                        int existing = slot.hasItem() ? slot.getItem().getCount() : 0;
                        int max = Math.min(source.getMaxStackSize(), slot.getMaxStackSize(source));
                        int count = Math.min(getQuickCraftPlaceCount(quickcraftSlots, quickcraftType, source) + existing, max);
                        remaining -= count - existing;
                        slot.setByPlayer(source.copyWithCount(count));
                    }
                }
                source.setCount(remaining);
                carried = source;
            }
            resetQuickCraft();
        } else {
            resetQuickCraft();
        }
    }

    protected void resetQuickCraft() {
        quickcraftStatus = 0;
        quickcraftSlots.clear();
    }

    public static int getQuickCraftPlaceCount(Set<Slot> slots, int type, ItemStack stack) {
        return switch (type) {
            case QUICKCRAFT_TYPE_CHARITABLE -> (int) Math.floor((float) stack.getCount() / slots.size());
            case QUICKCRAFT_TYPE_GREEDY -> 1;
            case QUICKCRAFT_TYPE_CLONE -> stack.getMaxStackSize();
            default -> stack.getCount();
        };
    }

    public static boolean canItemQuickReplace(@Nullable Slot slot, ItemStack stack, boolean ignoreSize) {
        boolean empty = slot == null || !slot.hasItem();
        if (!empty && ItemStack.isSameItemSameComponents(stack, slot.getItem())) {
            return slot.getItem().getCount() + (ignoreSize ? 0 : stack.getCount()) <= stack.getMaxStackSize();
        }
        return empty;
    }

    /**
     * Moves the stack into slots [start, end): first onto matching stacks, then into empty slots that accept it.
     * True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int total = target.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(target);
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = slots.get(i);
                if (!slot.hasItem() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}

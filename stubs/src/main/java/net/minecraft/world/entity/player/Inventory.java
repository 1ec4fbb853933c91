/** Stand-in for Minecraft's Inventory: only what Blacksmithcraft calls. */
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    /** Container indices 36..40 are feet, legs, chest, head and off hand. */
    private static final EquipmentSlot[] EQUIPMENT = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND
    };

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final NonNullList<ItemStack> equipment = NonNullList.withSize(EQUIPMENT.length, ItemStack.EMPTY);
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int index) {
        return index >= 0 && index < SELECTION_SIZE;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) {
            throw new IllegalArgumentException("Invalid selected slot");
        }
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public ItemStack setSelectedItem(ItemStack stack) {
        return items.set(selected, stack);
    }

    /** The inventory's stack for an equipment slot (the main hand is the selected hotbar slot). */
    public ItemStack getEquipment(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return getSelectedItem();
        }
        for (int i = 0; i < EQUIPMENT.length; i++) {
            if (EQUIPMENT[i] == slot) {
                return equipment.get(i);
            }
        }
        return ItemStack.EMPTY;
    }

    public void setEquipment(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            setSelectedItem(stack);
            return;
        }
        for (int i = 0; i < EQUIPMENT.length; i++) {
            if (EQUIPMENT[i] == slot) {
                equipment.set(i, stack);
                return;
            }
        }
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + EQUIPMENT.length;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty) && equipment.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int index) {
        if (index < INVENTORY_SIZE) {
            return items.get(index);
        }
        int e = index - INVENTORY_SIZE;
        return e < equipment.size() ? equipment.get(e) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        if (index < INVENTORY_SIZE) {
            items.set(index, stack);
        } else if (index - INVENTORY_SIZE < equipment.size()) {
            equipment.set(index - INVENTORY_SIZE, stack);
        }
        setChanged();
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        ItemStack stack = getItem(index);
        if (stack.isEmpty() || count <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(count);
        if (stack.isEmpty()) {
            setItem(index, ItemStack.EMPTY);
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        ItemStack stack = getItem(index);
        setItem(index, ItemStack.EMPTY);
        return stack;
    }

    public void removeItem(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i) == stack) {
                setItem(i, ItemStack.EMPTY);
                return;
            }
        }
    }

    /**
     * Minecraft's inventory counts each change here; this stub's empty body records nothing.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return player == this.player && player.isAlive();
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) {
            setItem(i, ItemStack.EMPTY);
        }
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack destination, ItemStack origin) {
        return !destination.isEmpty() && ItemStack.isSameItemSameComponents(destination, origin)
                && destination.isStackable() && destination.getCount() < destination.getMaxStackSize();
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelectedItem(), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds as much of the stack as fits (shrinking it); true when all of it went in. */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.isDamaged() || !stack.isStackable()) {
            if (slot == -1) {
                slot = getFreeSlot();
            }
            if (slot >= 0) {
                // Minecraft also sets the new stack's pop-up animation time here; this stub does
                // not.
                setItem(slot, stack.copyAndClear());
                return true;
            }
            if (player.hasInfiniteMaterials()) {
                stack.setCount(0);
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.getCount();
            if (slot == -1) {
                addResource(stack);
            } else {
                addResource(slot, stack);
            }
        } while (!stack.isEmpty() && stack.getCount() < before);
        if (stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.isEmpty();
    }

    private void addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) {
            slot = getFreeSlot();
        }
        if (slot != -1) {
            addResource(slot, stack);
        }
    }

    private void addResource(int slot, ItemStack stack) {
        ItemStack current = getItem(slot);
        if (current.isEmpty()) {
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            setItem(slot, stack.split(moved));
            return;
        }
        if (!ItemStack.isSameItemSameComponents(current, stack)) {
            return;
        }
        int space = Math.min(current.getMaxStackSize(), getMaxStackSize(current)) - current.getCount();
        int moved = Math.min(space, stack.getCount());
        if (moved > 0) {
            current.grow(moved);
            stack.shrink(moved);
            setChanged();
        }
    }

    /** Adds the stack, dropping whatever does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        placeItemBackInInventory(stack, true);
    }

    public void placeItemBackInInventory(ItemStack stack, boolean sendPacket) {
        // The sendPacket flag is ignored here; Minecraft sends the changed slot to the client when
        // it is true.
        if (!stack.isEmpty()) {
            add(stack);
        }
        if (!stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack own = getItem(i);
            if (!own.isEmpty() && ItemStack.isSameItemSameComponents(own, stack)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(net.minecraft.tags.TagKey<net.minecraft.world.item.Item> tag) {
        return contains((Predicate<ItemStack>) stack -> !stack.isEmpty() && stack.is(tag));
    }

    public net.minecraft.network.chat.Component getName() {
        return net.minecraft.network.chat.Component.translatable("container.inventory");
    }

    public net.minecraft.network.chat.Component getDisplayName() {
        return getName();
    }

    public boolean contains(Predicate<ItemStack> predicate) {
        for (int i = 0; i < getContainerSize(); i++) {
            if (predicate.test(getItem(i))) {
                return true;
            }
        }
        return false;
    }

    public int countItem(net.minecraft.world.item.Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack own = getItem(i);
            if (own.is(item)) {
                count += own.getCount();
            }
        }
        return count;
    }

    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (!stack.isEmpty()) {
                player.drop(stack, true);
                setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /** Ticks every stack's item, as the game does for a player's inventory each server tick. */
    public void tick() {
        if (!(player.level() instanceof net.minecraft.server.level.ServerLevel level)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) {
                stack.getItem().inventoryTick(stack, level, player, i == selected ? EquipmentSlot.MAINHAND : null);
            }
        }
        for (int i = 0; i < equipment.size(); i++) {
            ItemStack stack = equipment.get(i);
            if (!stack.isEmpty()) {
                stack.getItem().inventoryTick(stack, level, player, EQUIPMENT[i]);
            }
        }
    }

    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) {
            setItem(i, other.getItem(i));
        }
        selected = other.selected;
    }

}

/** Stand-in for Minecraft's AnvilMenu: only what Blacksmithcraft calls. */
package net.minecraft.world.inventory;

import java.util.Map;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;

/**
 * The anvil: input (slot 0), addition (slot 1), result (slot 2), then the player's inventory. The result is the input
 * repaired by a matching addition and carrying the addition's enchantments; taking it costs levels.
 */
public class AnvilMenu extends AbstractContainerMenu {
    public static final int INPUT_SLOT = 0;
    public static final int ADDITIONAL_SLOT = 1;
    public static final int RESULT_SLOT = 2;

    private final Container inputSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };
    private final Container resultSlots = new SimpleContainer(1);
    private final ContainerLevelAccess access;
    private final Player player;
    private final DataSlot cost = DataSlot.standalone();
    private @Nullable String itemName;

    public AnvilMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId);
        this.access = access;
        this.player = inventory.player;
        addSlot(new Slot(inputSlots, INPUT_SLOT, 27, 47));
        addSlot(new Slot(inputSlots, ADDITIONAL_SLOT, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return AnvilMenu.this.mayPickup(player, hasItem());
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                AnvilMenu.this.onTake(player, stack);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
        addDataSlot(cost);
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == inputSlots) {
            createResult();
        }
    }

    protected boolean mayPickup(Player player, boolean hasItem) {
        return (player.hasInfiniteMaterials() || player.experienceLevel >= cost.get()) && cost.get() > 0;
    }

    protected void onTake(Player player, ItemStack stack) {
        if (!player.hasInfiniteMaterials()) {
            player.giveExperienceLevels(-cost.get());
        }
        inputSlots.setItem(INPUT_SLOT, ItemStack.EMPTY);
        ItemStack addition = inputSlots.getItem(ADDITIONAL_SLOT);
        if (!addition.isEmpty()) {
            // Minecraft's anvil empties the addition slot after a combine and shrinks it only by
            // the material units a repair used; this stub always shrinks it by one.
            addition.shrink(1);
            inputSlots.setItem(ADDITIONAL_SLOT, addition);
        }
        cost.set(0);
        // The empty action leaves out what Minecraft does here: the chance of damaging the anvil
        // and the anvil-use sound.
        access.execute((level, pos) -> {
        });
    }

    /** Builds the result from the two inputs. */
    public void createResult() {
        ItemStack input = inputSlots.getItem(INPUT_SLOT);
        if (input.isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
            return;
        }
        ItemStack result = input.copy();
        ItemStack addition = inputSlots.getItem(ADDITIONAL_SLOT);
        int price = 0;
        if (!addition.isEmpty()) {
            boolean book = addition.has(DataComponents.STORED_ENCHANTMENTS);
            // Only same-item repair is handled; Minecraft's anvil also repairs with material units
            // such as ingots, which here give no result.
            if (result.isDamageableItem() && ItemStack.isSameItem(result, addition)) {
                int remaining = result.getMaxDamage() - result.getDamageValue()
                        + addition.getMaxDamage() - addition.getDamageValue()
                        + result.getMaxDamage() * 12 / 100;
                int damage = Math.max(0, result.getMaxDamage() - remaining);
                if (damage < result.getDamageValue()) {
                    result.setDamageValue(damage);
                    price += 2;
                }
            }
            ItemEnchantments added = addition.getOrDefault(book ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS,
                    ItemEnchantments.EMPTY);
            if (!added.isEmpty()) {
                ItemEnchantments.Mutable merged = new ItemEnchantments.Mutable(
                        result.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
                for (Map.Entry<Holder<Enchantment>, Integer> entry : added.entrySet()) {
                    int current = merged.getLevel(entry.getKey());
                    int level = entry.getValue();
                    // Unlike Minecraft, the merged level is not capped at the enchantment's
                    // maximum and compatibility is not checked. The price also adds the raw level,
                    // not Minecraft's per-enchantment cost.
                    int combined = current == level ? level + 1 : Math.max(current, level);
                    if (combined != current) {
                        merged.set(entry.getKey(), combined);
                        price += combined;
                    }
                }
                result.set(DataComponents.ENCHANTMENTS, merged.toImmutable());
            }
            if (price == 0) {
                resultSlots.setItem(0, ItemStack.EMPTY);
                cost.set(0);
                return;
            }
        }
        if (itemName != null && !itemName.equals(input.getHoverName().getString())) {
            result.set(DataComponents.CUSTOM_NAME, Component.literal(itemName));
            price += 1;
        }
        if (price == 0) {
            result = ItemStack.EMPTY;
        }
        // Unlike Minecraft's anvil, no prior-work penalty is added and no too-expensive limit
        // applies.
        cost.set(price);
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int inventoryStart = RESULT_SLOT + 1;
        int inventoryEnd = inventoryStart + 36;
        if (index == RESULT_SLOT) {
            if (!slot.mayPickup(player) || !moveItemStackTo(stack, inventoryStart, inventoryEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else if (index < RESULT_SLOT) {
            if (!moveItemStackTo(stack, inventoryStart, inventoryEnd, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, INPUT_SLOT, RESULT_SLOT, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Any non-air block passes here, whereas Minecraft requires the block to still be an
        // anvil.
        return access.evaluate((level, pos) -> !level.getBlockState(pos).isAir()
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }
}

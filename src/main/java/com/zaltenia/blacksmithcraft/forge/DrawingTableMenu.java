/*
 * Runs the drawing table's menu: three table slots (paper, reference, output) are added first,
 * then the player's inventory and hotbar. A client request reaches draw, which resolves the
 * settings and weapon type and picks the shape. It checks the shape with BlueprintRules, then
 * turns one paper into a blueprint stack in the empty output slot. The shared container reports
 * every change to the menu. Closing the menu clears the container back to the player only when a
 * real level access was given.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModMenus;
import com.zaltenia.blacksmithcraft.network.DrawBlueprintPayload;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Drawing-table menu with a paper slot, a reference slot and a blueprint
 * output slot above the player inventory.
 */
public class DrawingTableMenu extends AbstractContainerMenu {
    /**
     * These indices are both container indices and menu slot indices, because the three table
     * slots are added before any inventory slot; player slots therefore start at SLOT_COUNT.
     */
    public static final int SLOT_PAPER = 0;
    public static final int SLOT_REFERENCE = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_COUNT = 3;

    /**
     * Anchored at the slot texture's top-left pixel.
     */
    public static final int PAPER_X = 150;
    public static final int PAPER_Y = 20;
    public static final int REFERENCE_X = 176;
    public static final int REFERENCE_Y = 20;
    public static final int OUTPUT_X = 202;
    public static final int OUTPUT_Y = 20;
    /**
     * Standard 3×9 inventory anchored at its top-left slot. The player
     * hotbar naturally follows through {@link #addStandardInventorySlots}.
     */
    public static final int INVENTORY_X = 45;
    public static final int INVENTORY_Y = 184;

    /**
     * Overriding setChanged passes every container edit to the menu's slotsChanged hook, so the
     * menu sees changes made by slots and by draw alike.
     */
    private final Container container = new SimpleContainer(SLOT_COUNT) {
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };
    private final ContainerLevelAccess access;

    /**
     * With ContainerLevelAccess.NULL there is no block position, so stillValid has no table to
     * check distance against and removed has nothing to execute.
     */
    public DrawingTableMenu(int id, Inventory inventory) {
        this(id, inventory, ContainerLevelAccess.NULL);
    }

    public DrawingTableMenu(int id, Inventory inventory,
                            ContainerLevelAccess access) {
        super(ModMenus.DRAWING_TABLE, id);
        this.access = access;
        addSlot(new Slot(container, SLOT_PAPER, PAPER_X, PAPER_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.PAPER);
            }
        });
        addSlot(new Slot(container, SLOT_REFERENCE, REFERENCE_X, REFERENCE_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Any stack carrying a blueprint or shape component is accepted as a reference,
                // and the stack limit of 1 keeps it to a single item.
                return stack.has(ModComponents.BLUEPRINT)
                        || stack.has(ModComponents.SHAPE);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        addSlot(new Slot(container, SLOT_OUTPUT, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Players can never insert here; only draw fills this slot.
                return false;
            }
        });
        // This adds 27 main slots and then 9 hotbar slots, menu indices 3 to 38, which is the
        // range quickMoveStack uses.
        addStandardInventorySlots(inventory, INVENTORY_X, INVENTORY_Y);
    }

    public ItemStack reference() {
        return container.getItem(SLOT_REFERENCE);
    }

    /**
     * Validates the payload server-side. A handle outside the shape or on a
     * filled cell is dropped.
     */
    public void draw(ServerPlayer player, DrawBlueprintPayload request) {
        // A missing setting, an unknown weapon type or a missing template ends the request with
        // nothing consumed. Non-editable types ignore the client's shape and use their template.
        ForgingSettings settings = ForgingData.settings().orElse(null);
        WeaponType type = ForgingData.weaponType(request.weaponType()).orElse(null);
        if (settings == null || type == null) return;
        Shape shape = type.editable()
                ? request.shape()
                : type.template().orElse(null);
        if (shape == null) return;
        BlueprintRules.Result valid = BlueprintRules.check(type, shape, settings);
        // Only an oversized shape reports back, showing its cell count against the cap; every
        // other non-OK result is dropped silently.
        if (valid == BlueprintRules.Result.TOO_MANY_CELLS) {
            player.sendOverlayMessage(Component.translatable(
                    "message.blacksmithcraft.blueprint_too_big",
                    shape.count(),
                    BlueprintRules.maxCells(shape, settings)));
        }
        if (valid != BlueprintRules.Result.OK) return;
        ItemStack paper = container.getItem(SLOT_PAPER);
        // A second draw before the blueprint is taken does nothing, because the output must be
        // empty; paper is only spent after every check passes.
        if (!paper.is(Items.PAPER) || !container.getItem(SLOT_OUTPUT).isEmpty()) return;
        paper.shrink(1);
        ItemStack output = new ItemStack(ModItems.BLUEPRINT);
        int handle = request.handle();
        // The handle index encodes x = handle % 64, y = handle / 64
        boolean validHandle = type.takesHaft()
                && handle >= 0
                && shape.inside(handle % 64, handle / 64)
                && !shape.get(handle % 64, handle / 64);
        output.set(ModComponents.BLUEPRINT, new Blueprint(
                request.weaponType(), shape, validHandle ? handle : -1));
        container.setItem(SLOT_OUTPUT, output);
        // This pushes the new paper and output contents to the client straight away.
        broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack moved = slot.getItem();
        ItemStack before = moved.copy();
        // Stacks in table slots go to the player slots. The reverse flag fills from the last slot
        // down, so the hotbar is tried first.
        if (index < SLOT_COUNT) {
            if (!moveItemStackTo(moved, SLOT_COUNT,
                    SLOT_COUNT + 9 * 3 + 9, true)) {
                return ItemStack.EMPTY;
            }
        } else if (moved.is(Items.PAPER)) {
            if (!moveItemStackTo(moved, SLOT_PAPER, SLOT_PAPER + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (slots.get(SLOT_REFERENCE).mayPlace(moved)) {
            if (!moveItemStackTo(moved, SLOT_REFERENCE, SLOT_REFERENCE + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }
        if (moved.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY when nothing moved ends the shift-click loop; otherwise the pre-move
        // copy is returned.
        if (moved.getCount() == before.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, moved);
        return before;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, container));
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.DRAWING_TABLE);
    }
}

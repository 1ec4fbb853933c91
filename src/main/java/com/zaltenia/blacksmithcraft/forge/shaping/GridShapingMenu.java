package com.zaltenia.blacksmithcraft.forge.shaping;

import com.zaltenia.blacksmithcraft.core.ModMenus;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * Grid work has no input slots — the material rides the hand and is consumed
 * on completion, or on a mistake when it is breakable. The menu stays valid
 * only while the hand holds the material and mirrors the removed-cells mask
 * (25 bits: too wide for one 16-bit ContainerData slot, so it rides two).
 */
public class GridShapingMenu extends AbstractContainerMenu {

    /**
     * 25 bits split 13 low and 12 high. Each slot stays at most 8191, within a 16-bit slot. Cell
     * 24 lands in slot 1 as bit 11.
     */
    private static final int LOW_BITS = 13;
    private static final int LOW_MASK = (1 << LOW_BITS) - 1;

    private final Identifier material;
    private final ContainerData data;

    public GridShapingMenu(int containerId, Inventory playerInventory, Identifier material) {
        super(ModMenus.GRID_SHAPING, containerId);
        this.material = material;
        this.data = new SimpleContainerData(2);
        addDataSlots(data);
    }

    public Identifier material() {
        return material;
    }

    /** The 25-cell removal mask, reassembled from its two slots. */
    public int removed() {
        // Masking on read keeps any sign-extended slot value from leaking into other bits.
        return (data.get(0) & LOW_MASK) | ((data.get(1) & LOW_MASK) << LOW_BITS);
    }

    /** Server-side bookkeeping: split the mask across the two slots. */
    void setRemoved(int removed) {
        data.set(0, removed & LOW_MASK);
        data.set(1, (removed >>> LOW_BITS) & LOW_MASK);
        // Pushes both slots to the client at once so the screen redraws the new mask.
        broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-click has nothing to move.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Checked every tick, so dropping or swapping the material or hammer closes the grid.
        return ShapingData.material(material)
                .map(m -> GridShaping.holds(player, m))
                .orElse(false); // the material is no longer defined — the work closes
    }
}

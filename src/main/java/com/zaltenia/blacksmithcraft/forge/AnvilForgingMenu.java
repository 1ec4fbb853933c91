/*
 * A slotless menu remembers which anvil the forging screen is for. It stays valid only while that
 * block is a smithing anvil holding a workpiece and the player is within eight blocks of its
 * centre.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.core.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Menu backing the anvil forging screen.
 */
public class AnvilForgingMenu extends AbstractContainerMenu {
    /**
     * This is a squared distance, so the reach is 8 blocks.
     */
    private static final double MAX_DISTANCE_SQR = 64.0D;

    private final BlockPos pos;

    public AnvilForgingMenu(int containerId, Inventory inventory, BlockPos pos) {
        super(ModMenus.ANVIL_FORGING, containerId);
        this.pos = pos;
    }

    public BlockPos pos() {
        return pos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // The menu has no slots, so shift-clicking never moves anything.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.level().getBlockEntity(pos) instanceof SmithingAnvilBlockEntity anvil
                && anvil.hasWorkpiece()
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= MAX_DISTANCE_SQR;
    }
}

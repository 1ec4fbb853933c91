/*
 * Opens the shared machine control menu for a steam machine on the server. The provider sends the
 * machine's position as the screen-opening data. The client-side MachineControlMenu constructor
 * uses that position to find the block entity and size its slots. The server-side menu is built
 * directly on the machine, and the title is the block's name.
 */
package com.zaltenia.blacksmithcraft.steam;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Opens a machine's control panel. One panel menu serves every machine type:
 * the container size decides which slots render.
 */
public final class MachineControl {
    private MachineControl() {
    }

    public static void open(ServerPlayer player, SteamBlockEntity machine) {
        BlockPos pos = machine.getBlockPos();
        player.openMenu(new ExtendedMenuProvider<BlockPos>() {
            @Override
            public BlockPos getScreenOpeningData(ServerPlayer serverPlayer) {
                return pos;
            }

            @Override
            public Component getDisplayName() {
                return machine.getBlockState().getBlock().getName();
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player ignored) {
                return new MachineControlMenu(containerId, inventory, machine);
            }
        });
    }
}

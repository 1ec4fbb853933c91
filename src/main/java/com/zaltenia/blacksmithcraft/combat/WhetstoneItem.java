/*
 * Right-click behaviour for the whetstone item. Used from the main hand while a forged piece is in
 * the offhand, it opens a `SharpeningMenu` on the server; any other use only shows a hint and
 * passes.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModItems;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Using the whetstone in the main hand with a forged piece in the offhand
 * opens the sharpening menu.
 */
public class WhetstoneItem extends Item {
    private static final Component TITLE = Component.translatable("container.blacksmithcraft.whetstone");

    public WhetstoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Without a forged piece in the offhand, only show a hint.
        if (hand != InteractionHand.MAIN_HAND || !player.getOffhandItem().is(ModItems.FORGED_PIECE)) {
            // The hint is sent only from the server side, so the player sees it once.
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.whetstone_hint"));
            }
            return InteractionResult.PASS;
        }
        // Only the server opens the menu; both sides return `SUCCESS`.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new ExtendedMenuProvider<Boolean>() {
                @Override
                public Boolean getScreenOpeningData(ServerPlayer target) {
                    // This value is sent to the client with the open request.
                    return true;
                }

                @Override
                public Component getDisplayName() {
                    return TITLE;
                }

                @Override
                public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player menuPlayer) {
                    // The menu is not bound to a block, so it uses `ContainerLevelAccess.NULL`.
                    return new SharpeningMenu(containerId, inventory, true, ContainerLevelAccess.NULL);
                }
            });
        }
        return InteractionResult.SUCCESS;
    }
}

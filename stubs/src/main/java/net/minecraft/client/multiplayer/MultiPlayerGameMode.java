/** Stand-in for Minecraft's MultiPlayerGameMode: container clicks, buttons and closes from screens, sent to the server menu. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.ItemStack;

/**
 * Client and server share one process (single player), so what the game sends as packets goes straight to the
 * server player's open menu: a click runs there (the server decides), and the server menu's slot and data changes
 * come back to the client menu through a listener, as the game's container packets do. Without a linked server
 * player, clicks run on the client menu itself.
 */
public class MultiPlayerGameMode {
    protected final Minecraft minecraft;
    private AbstractContainerMenu linkedServerMenu;
    private ContainerListener link;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private Player serverPlayer() {
        return minecraft.player == null ? null : minecraft.player.serverPlayer();
    }

    private AbstractContainerMenu serverMenu(int containerId) {
        Player server = serverPlayer();
        AbstractContainerMenu menu = server == null ? null : server.containerMenu;
        return menu != null && menu.containerId == containerId ? menu : null;
    }

    /** The client opened a menu: its server menu (same container id) now sends it every slot and data change. */
    public void menuOpened(AbstractContainerMenu clientMenu) {
        menuClosed();
        AbstractContainerMenu serverMenu = serverMenu(clientMenu.containerId);
        if (serverMenu == null || serverMenu == clientMenu) {
            return;
        }
        link = new ContainerListener() {
            @Override
            public void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack) {
                if (slot >= 0 && slot < clientMenu.slots.size()) {
                    clientMenu.setItem(slot, menu.getStateId(), stack.copy());
                }
            }

            @Override
            public void dataChanged(AbstractContainerMenu menu, int id, int value) {
                try {
                    clientMenu.setData(id, value);
                } catch (IndexOutOfBoundsException ignored) {
                    // the client menu has fewer data slots than the server menu
                }
            }
        };
        linkedServerMenu = serverMenu;
        serverMenu.addSlotListener(link);
        serverMenu.broadcastFullState();
        clientMenu.setCarried(serverMenu.getCarried().copy());
    }

    /** The client menu closed: stop taking changes from its server menu. */
    public void menuClosed() {
        if (linkedServerMenu != null && link != null) {
            linkedServerMenu.removeSlotListener(link);
        }
        linkedServerMenu = null;
        link = null;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu clientMenu = player.containerMenu;
        if (clientMenu == null || clientMenu.containerId != containerId) {
            return;
        }
        AbstractContainerMenu serverMenu = serverMenu(containerId);
        if (serverMenu != null && serverMenu != clientMenu) {
            serverMenu.clicked(slotId, button, clickType, serverPlayer());
            serverMenu.broadcastChanges();
            clientMenu.setCarried(serverMenu.getCarried().copy());
        } else {
            clientMenu.clicked(slotId, button, clickType, player);
        }
    }

    /** The client closed its container screen: the server player closes the same menu. */
    public void handleContainerClose(int containerId) {
        menuClosed();
        Player server = serverPlayer();
        if (server != null && containerId != 0 && serverMenu(containerId) != null) {
            server.closeContainer();
        }
    }
}

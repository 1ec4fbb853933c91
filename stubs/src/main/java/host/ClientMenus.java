/** Stand-in host part: when the server opens a menu for the joined player, the client builds its own menu and screen. */
package host;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Registered once into ServerPlayer.MENU_LISTENERS by install, it acts only for the current host's
 * player while a client player exists. On open it builds the client menu under the server menu's
 * container id, feeds it the server menu's slot and data changes, and shows its screen. On close
 * it shuts the client's matching open container unless that is its inventory menu.
 */
final class ClientMenus implements ServerPlayer.MenuListener {
    private static boolean installed;

    private ClientMenus() {}

    static synchronized void install() {
        if (installed) return;
        ServerPlayer.MENU_LISTENERS.add(new ClientMenus());
        installed = true;
    }

    @Override
    public void opened(ServerPlayer player, MenuProvider provider, AbstractContainerMenu serverMenu) {
        Host host = Host.current();
        Minecraft client = Minecraft.getInstance();
        if (host == null || host.player() != player || client.player == null) return;
        MenuType<?> type = serverMenu.getType();
        if (type == null) return;
        Inventory inventory = client.player.getInventory();
        AbstractContainerMenu clientMenu;
        if (type instanceof ExtendedMenuType<?, ?> extended && provider instanceof ExtendedMenuProvider<?> extendedProvider) {
            clientMenu = createExtended(extended, extendedProvider, player, serverMenu.containerId, inventory);
        } else {
            clientMenu = type.create(serverMenu.containerId, inventory);
        }
        mirror(serverMenu, clientMenu);
        MenuScreens.open(client, clientMenu, provider.getDisplayName());
    }

    /**
     * As the game's menu sync packets do: every slot change and data slot change the server menu broadcasts
     * reaches the client menu (data values travel as shorts, as in the set-data packet).
     */
    private static void mirror(AbstractContainerMenu serverMenu, AbstractContainerMenu clientMenu) {
        serverMenu.addSlotListener(new net.minecraft.world.inventory.ContainerListener() {
            @Override
            public void slotChanged(AbstractContainerMenu menu, int slot, net.minecraft.world.item.ItemStack stack) {
                if (slot < clientMenu.slots.size()) clientMenu.setItem(slot, menu.getStateId(), stack.copy());
            }

            @Override
            public void dataChanged(AbstractContainerMenu menu, int id, int value) {
                clientMenu.setData(id, (short) value);
            }
        });
    }

    /** The opening data goes through the type's stream codec into a buffer, and the client menu is made from it. */
    @SuppressWarnings("unchecked")
    private static <T extends AbstractContainerMenu, D> T createExtended(ExtendedMenuType<T, D> type,
            ExtendedMenuProvider<?> provider, ServerPlayer player, int containerId, Inventory inventory) {
        D data = (D) provider.getScreenOpeningData(player);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        try {
            ((StreamCodec<RegistryFriendlyByteBuf, D>) type.getPacketCodec()).encode(buf, data);
            return type.create(containerId, inventory, buf);
        } finally {
            buf.release();
        }
    }

    @Override
    public void closed(ServerPlayer player, AbstractContainerMenu menu) {
        Host host = Host.current();
        Minecraft client = Minecraft.getInstance();
        if (host == null || host.player() != player || client.player == null) return;
        if (client.player.containerMenu != null && client.player.containerMenu.containerId == menu.containerId
                && client.player.containerMenu != client.player.inventoryMenu) {
            client.player.clientSideCloseContainer();
        }
    }
}

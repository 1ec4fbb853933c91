/** Stand-in for Minecraft's MenuScreens: the screen constructor registered for each menu type. */
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        ScreenConstructor<?, ?> previous = SCREENS.put(type, factory);
        if (previous != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    /** Makes the screen for an already-built client menu, or null when its type has no screen. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Screen createScreen(T menu, Inventory inventory, Component title) {
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(menu.getType());
        return constructor == null ? null : constructor.create(menu, inventory, title);
    }

    /** As the client does when the server opens a menu: make the screen, make it the player's menu, show it. */
    public static <T extends AbstractContainerMenu> Screen open(Minecraft minecraft, T menu, Component title) {
        Screen screen = createScreen(menu, minecraft.player.getInventory(), title);
        if (screen == null) {
            return null;
        }
        minecraft.player.containerMenu = menu;
        if (minecraft.gameMode != null) {
            minecraft.gameMode.menuOpened(menu);
        }
        minecraft.setScreen(screen);
        return screen;
    }

    /** The vanilla path for menus whose client side needs no opening data. */
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int containerId,
                                                                Component title) {
        open(minecraft, type.create(containerId, minecraft.player.getInventory()), title);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}

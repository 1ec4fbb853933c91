/** Stand-in for Minecraft's ServerPlayer: only what Blacksmithcraft calls. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jspecify.annotations.Nullable;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    /** Host hook: told when a server menu opens or closes (the host mirrors it on the client side). */
    public static final List<MenuListener> MENU_LISTENERS = new CopyOnWriteArrayList<>();

    private final List<Message> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        this(level, "Player");
    }

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ServerLevel serverLevel() {
        return level();
    }

    public MinecraftServer getServer() {
        return level().getServer();
    }

    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }

    // Menus

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        for (MenuListener listener : MENU_LISTENERS) {
            listener.opened(this, provider, menu);
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        AbstractContainerMenu closing = containerMenu;
        closing.removed(this);
        inventoryMenu.transferState(closing);
        containerMenu = inventoryMenu;
        if (closing != inventoryMenu) {
            for (MenuListener listener : MENU_LISTENERS) {
                listener.closed(this, closing);
            }
        }
    }

    // Messages

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        // The message is kept in this player's list for receivedMessages instead of being sent to
        // a client, so nothing ever clears that list.
        messages.add(new Message(message, overlay));
    }

    /** Host side: the chat and overlay messages this player has been sent, oldest first. */
    public List<Message> receivedMessages() {
        return messages;
    }

    // Death and respawn

    @Override
    protected boolean allowDeath(DamageSource source, float amount) {
        return super.allowDeath(source, amount)
                && ServerPlayerEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount);
    }

    /** Copies what a respawned player keeps from the one who died (or everything when returning alive). */
    public void restoreFrom(ServerPlayer old, boolean alive) {
        boolean keep = alive || old.level().getGameRules().get(net.minecraft.world.level.gamerules.GameRules.KEEP_INVENTORY);
        if (keep) {
            getInventory().replaceWith(old.getInventory());
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        if (alive) {
            AttachmentTarget.Store.copyAll(old, this);
        } else {
            AttachmentTarget.Store.copyOnDeath(old, this);
        }
        setUUID(old.getUUID());
    }

    public record Message(Component content, boolean overlay) {
    }

    public interface MenuListener {
        void opened(ServerPlayer player, MenuProvider provider, AbstractContainerMenu menu);

        default void closed(ServerPlayer player, AbstractContainerMenu menu) {
        }
    }
}

/** Stand-in for Minecraft's LocalPlayer: the client player, synced from the server player; sprint checks as the game does. */
package net.minecraft.client.player;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's LocalPlayer: the client's own player. Client and server share one process, so it shows
 * the server player it is linked to: syncFromServer copies that player's state, as the game's packets would.
 * Sprinting is decided each client tick through isSprintingPossible, as in the game.
 */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    private Player serverPlayer;

    public LocalPlayer(Minecraft minecraft, ClientLevel level) {
        super(level);
        this.minecraft = minecraft;
    }

    public LocalPlayer(Minecraft minecraft, ClientLevel level, Player serverPlayer) {
        this(minecraft, level);
        this.serverPlayer = serverPlayer;
        syncFromServer();
    }

    /** The server player this client player shows, or null. */
    public Player serverPlayer() {
        return serverPlayer;
    }

    public void setServerPlayer(Player serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** Copies the linked server player's state (position, attributes, health, experience, inventory, attachments). */
    public void syncFromServer() {
        Player source = serverPlayer;
        if (source == null) {
            return;
        }
        setUUID(source.getUUID());
        setPos(source.getX(), source.getY(), source.getZ());
        setYRot(source.getYRot());
        setXRot(source.getXRot());
        // As the game's attribute packet: base values and modifiers, so max health is known before health.
        for (net.minecraft.world.entity.ai.attributes.AttributeInstance from : source.getAttributes().getAttributes()) {
            net.minecraft.world.entity.ai.attributes.AttributeInstance to = getAttribute(from.getAttribute());
            to.setBaseValue(from.getBaseValue());
            to.removeModifiers();
            from.getModifiers().forEach(to::addTransientModifier);
        }
        setHealth(source.getHealth());
        experienceLevel = source.experienceLevel;
        experienceProgress = source.experienceProgress;
        getFoodData().setFoodLevel(source.getFoodData().getFoodLevel());
        setAirSupply(source.getAirSupply());
        Inventory from = source.getInventory();
        Inventory to = getInventory();
        for (int i = 0; i < from.getContainerSize() && i < to.getContainerSize(); i++) {
            to.setItem(i, from.getItem(i).copy());
        }
        setSprinting(source.isSprinting());
        AttachmentTarget.Store.copyAll(source, this);
    }

    /** Whether the player may sprint now; the game asks this before starting and while keeping a sprint. */
    public boolean isSprintingPossible(boolean flying) {
        return !isUsingItem() && (flying || isPassenger() || getFoodData().getFoodLevel() > 6);
    }

    /**
     * The game's sprint check, run each client tick: stops a sprint that is no longer possible, starts one when the
     * sprint key is held. A change is passed on to the server player, as the game's player-command packet does.
     */
    public void updateSprinting(boolean sprintKeyDown) {
        boolean possible = isSprintingPossible(getAbilities().flying);
        boolean sprinting = isSprinting();
        if (sprinting && !possible) {
            setSprinting(false);
        } else if (!sprinting && sprintKeyDown && possible) {
            setSprinting(true);
        }
        if (serverPlayer != null && serverPlayer.isSprinting() != isSprinting()) {
            serverPlayer.setSprinting(isSprinting());
        }
    }

    /** The client's per-tick work for its player: take the server's state, then decide sprinting. */
    public void clientTick() {
        syncFromServer();
        updateSprinting(minecraft.options.keySprint.isDown());
    }

    @Override
    public void closeContainer() {
        if (containerMenu != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleContainerClose(containerMenu.containerId);
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        if (minecraft.gameMode != null) {
            minecraft.gameMode.menuClosed();
        }
        super.closeContainer();
        if (minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.MenuAccess<?>) {
            minecraft.setScreen(null);
        }
    }
}

/** Stand-in for Minecraft's client (Minecraft): the singleton with player, level, screen, options, font and input. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's client: the one instance holding the local player, the client level, the open screen,
 * options and font. setScreen sizes and inits the screen; tick runs the client tick events and the screen tick;
 * key, character and mouse input go to the open screen, or to the key mappings when none is open.
 */
public class Minecraft {
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    private final TextureManager textureManager = new TextureManager();
    private ResourceManager resourceManager;
    private int guiWidth = GUI_WIDTH;
    private int guiHeight = GUI_HEIGHT;

    protected Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen next) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = next;
        if (next != null) {
            KeyMapping.releaseAll();
            next.added();
            next.init(this, guiWidth, guiHeight);
        }
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public ResourceManager getResourceManager() {
        if (resourceManager == null) {
            resourceManager = host.ClasspathResources.scan("assets");
        }
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** One client tick: start events, the local player's tick, the open screen's tick, end events. */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (player != null) {
            player.clientTick();
        }
        pick();
        if (screen != null) {
            screen.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** What the player looks at, within block reach, as the game works out each frame. */
    public void pick() {
        if (player == null || level == null) {
            return;
        }
        Vec3 eye = player.getEyePosition();
        Vec3 to = eye.add(player.getLookAngle().scale(player.blockInteractionRange()));
        hitResult = level.clip(new ClipContext(eye, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /** One frame of the open screen with the mouse at (mouseX, mouseY): what it drew (text, tooltip), or null. */
    public GuiGraphicsExtractor extractScreen(int mouseX, int mouseY) {
        if (screen == null) {
            return null;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(guiWidth, guiHeight);
        screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    /** A key pressed in the window: to the open screen, or a click of the bound key mappings. */
    public boolean pressKey(KeyEvent event) {
        if (screen != null) {
            return screen.keyPressed(event);
        }
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(event.key());
        KeyMapping.set(key, true);
        KeyMapping.click(key);
        return true;
    }

    public boolean releaseKey(KeyEvent event) {
        if (screen != null) {
            return screen.keyReleased(event);
        }
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(event.key()), false);
        return true;
    }

    public boolean typeChar(CharacterEvent event) {
        return screen != null && screen.charTyped(event);
    }

    public boolean clickMouse(MouseButtonEvent event) {
        return screen != null && screen.mouseClicked(event, false);
    }

    public boolean releaseMouse(MouseButtonEvent event) {
        return screen != null && screen.mouseReleased(event);
    }

    public boolean dragMouse(MouseButtonEvent event, double dragX, double dragY) {
        return screen != null && screen.mouseDragged(event, dragX, dragY);
    }
}

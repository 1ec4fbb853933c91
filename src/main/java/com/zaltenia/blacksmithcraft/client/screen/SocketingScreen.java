/*
 * Client screen for socketing gems at a smithing anvil. On every frame and click it reads the
 * anvil's piece from the client world and draws one square per socket that the piece's category
 * and quality allow. It also draws a row of up to eight gem or fragment stacks from the player's
 * inventory, and a four-claw setting. Clicks become SocketActionPayload messages that carry an
 * action, a value and the client game time. The menu's data values (active flag, closed count,
 * next claw, start tick) drive the claws. containerTick rebuilds which claws have closed from
 * changes in those values, and the drawing and click paths share the same socket and claw geometry
 * helpers.
 */
package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlockEntity;
import com.zaltenia.blacksmithcraft.gem.GemCategory;
import com.zaltenia.blacksmithcraft.gem.GemData;
import com.zaltenia.blacksmithcraft.gem.GemDefinition;
import com.zaltenia.blacksmithcraft.gem.GemRules;
import com.zaltenia.blacksmithcraft.gem.GemSettings;
import com.zaltenia.blacksmithcraft.gem.Socket;
import com.zaltenia.blacksmithcraft.gem.Socketing;
import com.zaltenia.blacksmithcraft.gem.SocketingMenu;
import com.zaltenia.blacksmithcraft.network.SocketActionPayload;
import com.zaltenia.blacksmithcraft.secret.Fragments;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Lets the player seat gems into the piece's sockets and close the setting's claws in time. */
public class SocketingScreen extends AbstractContainerScreen<SocketingMenu> {
    /**
     * Width in pixels that the piece name wraps to in the title line.
     */
    private static final int TITLE_W = 160;
    private static final int SOCKET_Y = 32;
    private static final int SOCKET_SIZE = 16;
    private static final int SOCKET_GAP = 3;
    private static final int GEMS_Y = 68;
    private static final int SETTING_Y = 158;
    private static final int BACKGROUND = 0xFFC6C6C6, BORDER_DARK = 0xFF555555, BORDER_LIGHT = 0xFFFFFFFF;
    private static final int LOCKED = 0xFF8B8B8B, OPEN = 0xFF2B2B2B, WINDOW = 0xFFE0B040;
    /**
     * SELECTED has alpha 0x80, so the selection overlay stays translucent over the gem icon.
     */
    private static final int MARKER = 0xFFFF3030, SELECTED = 0x8040FF40;
    /** Gem chosen to seat. */
    private int selectedSlot = -1;

    public SocketingScreen(SocketingMenu menu, Inventory inventory, Component title) {
        // Panel is 176 by 210 pixels; imageWidth is also used to centre the socket row and the
        // setting.
        super(menu, inventory, title, 176, 210);
    }

    /**
     * Looks the anvil up again from the client level on every call. Returns an empty stack when no
     * level is loaded or the block at the menu position isn't a smithing anvil.
     */
    private ItemStack piece() {
        return Minecraft.getInstance().level != null && Minecraft.getInstance().level.getBlockEntity(menu.pos()) instanceof SmithingAnvilBlockEntity anvil
                ? anvil.piece() : ItemStack.EMPTY;
    }

    /**
     * Zero sockets when gem settings aren't loaded or the piece has no gem category. Otherwise the
     * count comes from the capacity rule for that category and quality, with COMMON assumed when
     * the piece has no quality component.
     */
    private int capacity(ItemStack piece) {
        GemSettings settings = GemData.settings().orElse(null);
        GemCategory category = GemCategory.of(piece).orElse(null);
        return settings == null || category == null ? 0 : GemRules.capacity(category,
                piece.getOrDefault(ModComponents.QUALITY, Quality.COMMON), settings);
    }

    /**
     * Inventory indices, in ascending order, of cut gem or fragment stacks, capped at eight. The
     * cap keeps the row inside the panel: the eighth square starts at x 18 + 7 × 18 = 144 and ends
     * at 160. The list is rebuilt on every frame and click, so row positions shift when the
     * inventory changes.
     */
    private List<Integer> gemSlots() {
        List<Integer> slots = new ArrayList<>();
        var inventory = net.minecraft.client.Minecraft.getInstance().player.getInventory();
        for (int i = 0; i < inventory.getContainerSize() && slots.size() < 8; i++)
            if (inventory.getItem(i).is(ModItems.CUT_GEM) || Fragments.isFragment(inventory.getItem(i)))
                slots.add(i);
        return slots;
    }

    /**
     * Left edge of a socket in a row centred on the panel. For capacity 3, total = 3 × 16 + 2 × 3
     * = 54 and the margin is (176 − 54) / 2 = 61, so index 1 starts at leftPos + 61 + 19 = leftPos
     * + 80.
     */
    private int socketX(int index, int capacity) {
        int total = capacity * SOCKET_SIZE + (capacity - 1) * SOCKET_GAP;
        return leftPos + (imageWidth - total) / 2 + index * (SOCKET_SIZE + SOCKET_GAP);
    }

    /**
     * Client game time, or 0 without a level. It is stamped on every action and folded for the
     * claw timing ring.
     */
    private long time() {
        return Minecraft.getInstance().level == null ? 0 : Minecraft.getInstance().level.getGameTime();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Sockets are hit-tested first, then the gem row, then the claws. The first hit consumes
        // the click and sends at most one action.
        ItemStack piece = piece();
        int capacity = capacity(piece);
        Socket.Sockets sockets = piece.getOrDefault(ModComponents.SOCKETS, Socket.Sockets.EMPTY);
        double mx = event.x(), my = event.y();
        for (int i = 0; i < capacity; i++) {
            int sx = socketX(i, capacity), sy = topPos + SOCKET_Y;
            if (mx >= sx && mx < sx + SOCKET_SIZE && my >= sy && my < sy + SOCKET_SIZE) {
                // On a filled socket only a right-click (button 1) does anything: it asks to
                // remove that gem. An empty socket at or past the rune count, drawn as locked,
                // asks to engrave on a left-click with value 0. Any socket hit returns true, even
                // if nothing was sent.
                if (i < sockets.gems().size()) {
                    if (event.button() == 1) send(Socketing.REMOVE, i);
                } else if (i >= sockets.runes() && event.button() == 0)
                    send(Socketing.ENGRAVE, 0);
                return true;
            }
        }
        List<Integer> slots = gemSlots();
        for (int i = 0; i < slots.size(); i++) {
            int gx = leftPos + 18 + i * 18, gy = topPos + GEMS_Y;
            if (mx >= gx && mx < gx + SOCKET_SIZE && my >= gy && my < gy + SOCKET_SIZE) {
                selectedSlot = slots.get(i);
                // The selection is always kept locally so the setting can show the gem's colour,
                // but SELECT is only sent while the piece reports an open socket.
                if (sockets.open() > 0) send(Socketing.SELECT, selectedSlot);
                return true;
            }
        }
        // Claws take clicks only while the menu is active. The hit box is the open claw position
        // grown by 3 pixels on every side, whatever state the claw is drawn in.
        if (menu.active()) {
            for (int claw = 0; claw < SocketingMenu.CLAWS; claw++) {
                int[] box = clawBox(claw, false);
                if (mx >= box[0] - 3 && mx < box[0] + box[2] + 3
                        && my >= box[1] - 3 && my < box[1] + box[3] + 3) {
                    send(Socketing.CLAW, claw);
                    return true;
                }
            }
        }
        // A click that misses every target falls through to normal slot handling.
        return super.mouseClicked(event, doubleClick);
    }

    private void send(int action, int value) {
        ClientPlayNetworking.send(new SocketActionPayload(action, value, time()));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;
        // Three fills make a bevel: a dark full rectangle, then a light one ending a pixel short
        // on the right and bottom, then the background inset on all sides.
        graphics.fill(x, y, x + imageWidth, y + imageHeight, BORDER_DARK);
        graphics.fill(x, y, x + imageWidth - 1, y + imageHeight - 1, BORDER_LIGHT);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, BACKGROUND);
        ItemStack piece = piece();
        int capacity = capacity(piece);
        Socket.Sockets sockets = piece.getOrDefault(ModComponents.SOCKETS, Socket.Sockets.EMPTY);
        for (int i = 0; i < capacity; i++) {
            int sx = socketX(i, capacity), sy = y + SOCKET_Y;
            graphics.fill(sx - 1, sy - 1, sx + SOCKET_SIZE + 1, sy + SOCKET_SIZE + 1, BORDER_DARK);
            // A filled socket shows its gem's colour with alpha forced opaque, or white when the
            // gem id has no definition. Empty sockets below the rune count are OPEN; the rest are
            // LOCKED.
            int color = i < sockets.gems().size()
                    ? 0xFF000000 | GemData.gem(sockets.gems().get(i).gem())
                            .map(GemDefinition::color).orElse(0xFFFFFF)
                    : (i < sockets.runes() ? OPEN : LOCKED);
            graphics.fill(sx, sy, sx + SOCKET_SIZE, sy + SOCKET_SIZE, color);
        }
        List<Integer> slots = gemSlots();
        var inventory = net.minecraft.client.Minecraft.getInstance().player.getInventory();
        for (int i = 0; i < slots.size(); i++) {
            int gx = x + 18 + i * 18, gy = y + GEMS_Y;
            DrawingTableScreen.slot(graphics, gx - 1, gy - 1);
            graphics.item(inventory.getItem(slots.get(i)), gx, gy);
            // Compares inventory indices, so the highlight follows the stack's slot rather than
            // its place in the row.
            if (slots.get(i) == selectedSlot)
                graphics.fill(gx, gy, gx + SOCKET_SIZE, gy + SOCKET_SIZE, SELECTED);
        }
        extractSetting(graphics, partialTick);
    }

    /** Bounds {x, y, width, height} of one of the four claws; closed claws sit nearer the gem. */
    private int[] clawBox(int claw, boolean closed) {
        int cx = leftPos + imageWidth / 2, cy = topPos + SETTING_Y;
        int gap = closed ? 8 : 15;
        // Claw 0 sits above the centre, 1 to the right, 2 below, and 3 or any other index to the
        // left. For claw 0 open, y runs from cy − 15 − 8 = cy − 23 to cy − 15; when closed it runs
        // from cy − 16 to cy − 8.
        return switch (claw) {
            case 0 -> new int[] { cx - 3, cy - gap - 8, 6, 8 };
            case 1 -> new int[] { cx + gap, cy - 3, 8, 6 };
            case 2 -> new int[] { cx - 3, cy + gap, 6, 8 };
            default -> new int[] { cx - gap - 8, cy - 3, 8, 6 };
        };
    }

    private void extractSetting(GuiGraphicsExtractor graphics, float partialTick) {
        int cx = leftPos + imageWidth / 2, cy = topPos + SETTING_Y;
        graphics.fill(cx - 14, cy - 14, cx + 14, cy + 14, 0xFF6B5A3A);
        graphics.fill(cx - 12, cy - 12, cx + 12, cy + 12, 0xFF3A3020);
        int gemColor = 0xFF8AA0B0;
        // The gem colour comes from the selected stack's GEM component. A stack without one is
        // looked up under the "none" id, and a missing definition keeps the default colour.
        if (selectedSlot >= 0) {
            ItemStack gem = net.minecraft.client.Minecraft.getInstance().player.getInventory().getItem(selectedSlot);
            GemDefinition definition = GemData.gem(gem.getOrDefault(ModComponents.GEM,
                    Blacksmithcraft.id("none"))).orElse(null);
            if (definition != null) gemColor = 0xFF000000 | definition.color();
        }
        boolean active = menu.active();
        // The centre stays grey until a gem is selected or the setting is active.
        graphics.fill(cx - 6, cy - 6, cx + 6, cy + 6, active || selectedSlot >= 0 ? gemColor : 0xFF55555A);
        graphics.fill(cx - 3, cy - 5, cx, cy - 2, 0x80FFFFFF);
        int closed = menu.data(SocketingMenu.DATA_CLOSED);
        int next = menu.data(SocketingMenu.DATA_NEXT);
        GemSettings settings = GemData.settings().orElse(null);
        for (int claw = 0; claw < SocketingMenu.CLAWS; claw++) {
            // Closed state comes from the order rebuilt in containerTick, not from the menu, and
            // counts only while the menu is active.
            boolean isClosed = active && closedClaws().contains(claw);
            int[] box = clawBox(claw, isClosed);
            // No claw is marked next once the closed count has reached the claw total.
            boolean isNext = active && closed < SocketingMenu.CLAWS && claw == next;
            graphics.fill(box[0], box[1], box[0] + box[2], box[1] + box[3],
                    isNext ? WINDOW : (isClosed ? 0xFFB0B0B8 : 0xFF8A8A92));
            graphics.outline(box[0], box[1], box[2], box[3], 0xFF202020);
            if (isNext && settings != null) {
                int shrink = settings.prongs().shrinkTicks();
                // Time is folded to 0..32767 and compared with DATA_SINCE modulo SINCE_WRAP, which
                // survives wrap-around. For folded 5 and a start of 32760, elapsed = 13.
                int folded = Math.floorMod(time(), SocketingMenu.SINCE_WRAP);
                float elapsed = Math.floorMod(folded - menu.data(SocketingMenu.DATA_SINCE),
                        SocketingMenu.SINCE_WRAP) + partialTick;
                // The ring shrinks from radius 26 at elapsed 0 to radius 4 at shrinkTicks, then
                // stays at 4. With shrinkTicks 20 and elapsed 10, fraction is 0.5 and radius is 4
                // + 11 = 15. The ring turns green while elapsed is within toleranceTicks of
                // shrinkTicks.
                float fraction = Math.max(0, 1f - elapsed / shrink);
                int radius = 4 + Math.round(fraction * 22);
                int mx = box[0] + box[2] / 2, my = box[1] + box[3] / 2;
                int ring = Math.abs(elapsed - shrink) <= settings.prongs().toleranceTicks()
                        ? 0xFF40FF40 : MARKER;
                graphics.outline(mx - radius, my - radius, radius * 2, radius * 2, ring);
            }
        }
    }

    private Set<Integer> closedClaws() {
        return closedOrder;
    }

    /**
     * Claws seen to close, in closing order, built only from menu changes observed in
     * containerTick. A claw recorded twice keeps its first place.
     */
    private final Set<Integer> closedOrder = new LinkedHashSet<>();
    private int lastClosed;
    private int lastNext = -1;

    @Override
    protected void containerTick() {
        super.containerTick();
        int closed = menu.data(SocketingMenu.DATA_CLOSED);
        int next = menu.data(SocketingMenu.DATA_NEXT);
        // Reset when the setting stops being active, or when the closed count drops back to zero.
        if (!menu.active() || closed == 0 && lastClosed != 0) closedOrder.clear();
        // The claw credited is the one that was next on the previous tick, so lastNext must be
        // updated only after this comparison. A rise of two in one tick still records a single
        // claw.
        if (menu.active() && closed > lastClosed && lastNext >= 0) closedOrder.add(lastNext);
        if (menu.active() && closed == 0) closedOrder.clear();
        // Once every claw has closed, the selection is cleared so the next gem has to be picked
        // again.
        if (closed >= SocketingMenu.CLAWS) selectedSlot = -1;
        lastClosed = closed;
        lastNext = next;
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The piece's name takes the title's place and wraps within TITLE_W.
        graphics.textWithWordWrap(font, piece().getHoverName(), titleLabelX, 6, TITLE_W, 0xFF404040);
        graphics.text(font, Component.translatable("gui.blacksmithcraft.socket_gems"),
                18, 58, 0xFF404040, false);
        // The hint switches to the claw instructions while the setting is active.
        graphics.textWithWordWrap(font, Component.translatable(menu.active()
                ? "gui.blacksmithcraft.socket_hint_claws" : "gui.blacksmithcraft.socket_hint_pick"),
                8, 92, 160, 0xFF404040);
    }
}

package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.combat.SharpeningMenu;
import com.zaltenia.blacksmithcraft.network.SharpenInputPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class SharpeningScreen extends AbstractContainerScreen<SharpeningMenu> {
    private static final int BAR_X = 8;
    private static final int BAR_Y = 42;
    private static final int BAR_W = 160;
    private static final int BAR_H = 10;
    /** Whetstone centre height, relative to the panel top. */
    private static final int WHEEL_Y = 54;
    /** Pixels of mouse travel from the wheel centre for full input. */
    private static final int HAND_RANGE = 30;

    private static final int BACKGROUND = 0xFFC6C6C6;
    private static final int BORDER_DARK = 0xFF555555;
    private static final int BORDER_LIGHT = 0xFFFFFFFF;
    private static final int TRACK = 0xFF2E2E33;
    private static final int BAND = 0xFF3C9A3C;
    private static final int MARKER = 0xFFF0F0F0;
    private static final int EDGE_ON = 0xFFD8D8E8;
    private static final int EDGE_ON_BRIGHT = 0xFFF0C050;
    private static final int EDGE_OFF = 0xFF55555C;

    /** Mouse y of the last frame, sent as the hand position each tick. */
    private int lastMouseY;

    public SharpeningScreen(SharpeningMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 226);
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Hand height above the wheel centre, scaled and clamped to [-1, 1].
        float input = (topPos + WHEEL_Y - this.lastMouseY) / (float) HAND_RANGE;
        ClientPlayNetworking.send(new SharpenInputPayload(Math.clamp(input, -1.0F, 1.0F)));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        this.lastMouseY = mouseY;
        int x = this.leftPos;
        int y = this.topPos;

        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, BORDER_DARK);
        graphics.fill(x, y, x + this.imageWidth - 1, y + this.imageHeight - 1, BORDER_LIGHT);
        graphics.fill(x + 1, y + 1, x + this.imageWidth - 1, y + this.imageHeight - 1, BACKGROUND);

        // Without a whetstone the blade sits in the tool slot; with one, the offhand item
        // is drawn in its place.
        if (!this.menu.isWhetstone()) {
            DrawingTableScreen.slot(graphics, x + SharpeningMenu.SLOT_X - 1, y + SharpeningMenu.SLOT_Y - 1);
        } else if (this.minecraft != null && this.minecraft.player != null) {
            ItemStack blade = this.minecraft.player.getOffhandItem();
            graphics.item(blade, x + SharpeningMenu.SLOT_X, y + SharpeningMenu.SLOT_Y);
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                DrawingTableScreen.slot(graphics, x + SharpeningMenu.INVENTORY_X + col * 18 - 1,
                        y + SharpeningMenu.INVENTORY_Y + row * 18 - 1);
            }
        }
        for (int col = 0; col < 9; col++) {
            DrawingTableScreen.slot(graphics, x + SharpeningMenu.INVENTORY_X + col * 18 - 1,
                    y + SharpeningMenu.INVENTORY_Y + 57);
        }

        scene(graphics, x, y, partialTick);
    }

    /**
     * The whetstone, the blade swung against it, sparks while the angle is inside the
     * band, the hand, and the edge pips.
     */
    private void scene(GuiGraphicsExtractor graphics, int x, int y, float partialTick) {
        // Menu data: 0 angle (x1000), 1 edge, 2 max edge, 3 band half-width (x1000).
        int edge = this.menu.data(SharpeningMenu.DATA_EDGE);
        int maxEdge = this.menu.data(SharpeningMenu.DATA_MAX_EDGE);
        float angle = this.menu.data(SharpeningMenu.DATA_ANGLE) / (float) SharpeningMenu.SCALE;
        float band = this.menu.data(SharpeningMenu.DATA_BAND) / (float) SharpeningMenu.SCALE;
        boolean inBand = Math.abs(angle) <= band;
        float time = ((this.minecraft != null && this.minecraft.level != null)
                ? this.minecraft.level.getGameTime() : 0) + partialTick;

        int rim = 0xFF6E6E78;
        int stoneFaceSoft = 0xFF9C9CA6;

        graphics.fill(x + 7, y + 17, x + 169, y + 91, BORDER_DARK);
        graphics.fill(x + 8, y + 18, x + 168, y + 90, 0xFF3A3A42);

        int wx = x + 132;
        int wy = y + WHEEL_Y;
        int r = 28;
        // The wheel face, drawn as a disc row by row.
        for (int dy = -r; dy <= r; dy++) {
            int half = (int) Math.round(Math.sqrt((double) r * r - (double) dy * dy));
            graphics.fill(wx - half, wy + dy, wx + half, wy + dy + 1,
                    Math.abs(dy) > r - 3 ? rim : stoneFaceSoft);
        }
        // Spokes turn while there is an edge to work, then the axle hole.
        float spin = maxEdge > 0 ? time * 0.25F : 0.0F;
        for (int i = 0; i < 6; i++) {
            double a = spin + i * Math.PI / 3.0;
            line(graphics, wx, wy, wx + (float) Math.cos(a) * (r - 4),
                    wy + (float) Math.sin(a) * (r - 4), 1, 0xFF7A7A84);
        }
        for (int dy = -4; dy <= 4; dy++) {
            int half = (int) Math.round(Math.sqrt(16.0 - dy * dy * 0.64));
            graphics.fill(wx - half, wy + dy, wx + half, wy + dy + 1, EDGE_OFF);
        }

        // The blade pivots on the left rim of the wheel.
        float anchorX = wx - r + 1;
        float anchorY = wy;
        float reach = 82.0F;
        float tilt = 0.55F;

        // The two rays bounding the good band.
        for (int side = -1; side <= 1; side += 2) {
            double a = side * band * tilt;
            line(graphics, anchorX, anchorY,
                    anchorX - (float) Math.cos(a) * reach,
                    anchorY - (float) Math.sin(a) * reach, 1, BAND);
        }

        double a = angle * tilt;
        float tipX = anchorX - (float) Math.cos(a) * reach;
        float tipY = anchorY - (float) Math.sin(a) * reach;
        float bladeX = anchorX;
        float bladeY = anchorY;

        if (maxEdge > 0) {
            int bladeColour = inBand
                    ? (0xFFE8E8F0) : 0xFFB06060;
            line(graphics, tipX, tipY, bladeX, bladeY, 4, bladeColour);
            // The cutting edge where it meets the stone.
            line(graphics, bladeX - (float) Math.cos(a) * 14.0F,
                    bladeY - (float) Math.sin(a) * 14.0F, bladeX, bladeY, 2,
                    inBand ? 0xFFFFFFFF : 0xFFFF8080);
            // Sparks fly from the contact point, bright only inside the band.
            for (int i = 0; i < 7; i++) {
                float fade = ((time * 0.5F) + i * 5) % 14.0F / 14.0F;
                double away = -0.9 - i * 0.18;
                float sx = bladeX + (float) Math.cos(away) * (6.0F + fade * 22.0F);
                float sy = bladeY + (float) Math.sin(away) * (6.0F + fade * 22.0F) + fade * fade * 10.0F;
                graphics.fill(Math.round(sx), Math.round(sy), Math.round(sx) + 2, Math.round(sy) + 2,
                        inBand ? 0xFFFFD060 : 0xFF808088);
            }
        }

        // The hand, following the mouse height within the scene.
        if (maxEdge > 0) {
            int hand = Math.clamp(this.lastMouseY, y + 20, y + 88);
            graphics.fill(x + 10, hand - 3, x + 22, hand + 3, 0xFFD9A066);
            graphics.fill(x + 10, hand - 3, x + 22, hand - 2, 0xFFF0C090);
            graphics.fill(x + 22, hand - 1, x + 26, hand + 1, 0xFFD9A066);
        }

        // Edge pips: lit up to the current edge.
        for (int i = 0; i < maxEdge; i++) {
            int px = x + BAR_X + i * Math.max(8, Math.min(14, 160 / Math.max(1, maxEdge)));
            graphics.fill(px, y + 113, px + 6, y + 118, i < edge ? EDGE_ON_BRIGHT : EDGE_OFF);
        }
    }

    /** A thick line drawn as a run of small fills along its length. */
    private static void line(GuiGraphicsExtractor graphics, float x1, float y1,
                              float x2, float y2, int thickness, int color) {
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x2 - x1, y2 - y1)));
        for (int i = 0; i <= steps; i++) {
            int px = Math.round(x1 + (x2 - x1) * i / steps);
            int py = Math.round(y1 + (y2 - y1) * i / steps);
            graphics.fill(px, py, px + thickness, py + thickness, color);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);

        int maxEdge = this.menu.data(SharpeningMenu.DATA_MAX_EDGE);
        if (maxEdge <= 0) {
            graphics.textWithWordWrap(this.font, Component.translatable("gui.blacksmithcraft.sharpen_hint"),
                    8, 93, BAR_W, 0xFF404040);
        } else {
            float angle = this.menu.data(SharpeningMenu.DATA_ANGLE) / (float) SharpeningMenu.SCALE;
            float band = this.menu.data(SharpeningMenu.DATA_BAND) / (float) SharpeningMenu.SCALE;
            String key = Math.abs(angle) <= band ? "sharpen_good"
                    : (angle > 0 ? "sharpen_up" : "sharpen_down");
            graphics.textWithWordWrap(this.font, Component.translatable("gui.blacksmithcraft." + key),
                    8, 93, BAR_W, Math.abs(angle) <= band ? 0xFF2E7D32 : 0xFFB02020);

            graphics.text(this.font, Component.translatable("gui.blacksmithcraft.edge",
                            this.menu.data(SharpeningMenu.DATA_EDGE), maxEdge),
                    8, 93 + 28, 0xFF404040, false);
        }
    }
}

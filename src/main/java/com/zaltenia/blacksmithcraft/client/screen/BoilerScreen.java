/*
 * Shows a boiler's state from the integers in its menu data. It draws four percent gauges, a flame
 * mark over the fuel slot, and lines for pressure, water temperature, lit state and damage, plus
 * slot frames. Nothing here changes those values. The on/off button only sends an empty toggle
 * payload. Its label is re-read from ENABLED on init and on every container tick, so it follows
 * whatever the menu data reports.
 */
package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.network.MachineTogglePayload;
import com.zaltenia.blacksmithcraft.steam.BoilerMenu;

import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * GUI boiler: kolom air, lava, uap, dan panas, indikator nyala, tekanan,
 * suhu air, kerusakan, plus tombol hidup/mati mesin. Semua angka dibaca dari
 * data menu.
 */
public class BoilerScreen extends AbstractContainerScreen<BoilerMenu> {
    private static final int BACKGROUND = 0xFFC6C6C6;
    private static final int BORDER_DARK = 0xFF555555;
    private static final int BORDER_LIGHT = 0xFFFFFFFF;
    private static final int TRACK = 0xFF2E2E33;

    private static final int TEXT = 0xFF404040;

    /**
     * Null until init runs, which is why updateSwitch checks it.
     */
    private Button switchButton;

    public BoilerScreen(BoilerMenu menu, Inventory inventory, Component title) {
        // 220 by 220 pixel panel; the inventory title is drawn 127 pixels below its top.
        super(menu, inventory, title, 220, 220);
        this.inventoryLabelY = 127;
    }

    @Override
    protected void init() {
        super.init();
        // Top-right toggle spanning x 130 to 214 of the panel. Clicking does not touch the label
        // itself; the label changes only when updateSwitch next reads ENABLED.
        this.switchButton = addRenderableWidget(Button.builder(Component.empty(), button ->
                ClientPlayNetworking.send(new MachineTogglePayload()))
                .bounds(leftPos + 130, topPos + 2, 84, 14).build());
        // Sets the label right away so the button is not blank until the first tick.
        updateSwitch();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        updateSwitch();
    }

    private void updateSwitch() {
        if (switchButton != null) {
            // ENABLED is the running flag; any nonzero value means on.
            boolean running = menu.data(BoilerMenu.ENABLED) != 0;
            switchButton.setMessage(Component.translatable(
                    running ? "gui.blacksmithcraft.machine_on_short" : "gui.blacksmithcraft.machine_off_short"));
        }
    }

    /** Satu kolom gelas: bingkai, isi dari bawah, tiga garis skala, label. */
    private void gauge(GuiGraphicsExtractor graphics, int x, int y, int height,
                       int value, int color, String label) {
        // Dark frame one pixel wider than the 12-pixel track on every side.
        graphics.fill(x - 1, y - 1, x + 13, y + height + 1, BORDER_DARK);
        graphics.fill(x, y, x + 12, y + height, TRACK);
        // value is treated as a percent, clamped to 0..100 and scaled to pixels. With height 52, a
        // value of 50 fills 26 pixels and 130 fills all 52.
        int filled = Math.round(height * Math.clamp(value, 0, 100) / 100.0f);
        graphics.fill(x, y + height - filled, x + 12, y + height, color);
        // Notches at a quarter, half and three quarters of the height (13, 26 and 39 pixels down
        // for 52), each 4 pixels wide and half-transparent white.
        for (int notch = 1; notch < 4; notch++) {
            graphics.fill(x, y + height * notch / 4, x + 4, y + height * notch / 4 + 1, 0x80FFFFFF);
        }
        Component name = Component.translatable(label);
        // x + 6 is the middle of the 12-pixel column, so the label is centered under it, 2 pixels
        // below the frame.
        graphics.text(this.font, name, x + 6 - this.font.width(name) / 2, y + height + 3, TEXT, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = leftPos;
        int y = topPos;
        // Dark full rectangle, then white one pixel short on the right and bottom, then grey
        // inside. The result is a raised bevel with light top-left and dark bottom-right edges.
        graphics.fill(x, y, x + imageWidth, y + imageHeight, BORDER_DARK);
        graphics.fill(x, y, x + imageWidth - 1, y + imageHeight - 1, BORDER_LIGHT);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, BACKGROUND);

        // Each slot frame starts one pixel up and left of the menu's slot coordinate.
        DrawingTableScreen.slot(graphics, x + BoilerMenu.FUEL_X - 1, y + BoilerMenu.FUEL_Y - 1);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                DrawingTableScreen.slot(graphics, x + BoilerMenu.INVENTORY_X + column * 18 - 1,
                        y + BoilerMenu.INVENTORY_Y + row * 18 - 1);
            }
        }
        // With an 18-pixel pitch, the last main row's frame starts at INVENTORY_Y + 35. The hotbar
        // frames at + 57 sit one pitch after that plus a 4-pixel gap.
        for (int column = 0; column < 9; column++) {
            DrawingTableScreen.slot(graphics, x + BoilerMenu.INVENTORY_X + column * 18 - 1,
                    y + BoilerMenu.INVENTORY_Y + 57);
        }

        // Water and lava are on the left, and steam and heat on the right, all 52 pixels tall from
        // y 44.
        gauge(graphics, x + 14, y + 44, 52, menu.data(BoilerMenu.WATER), 0xFF3C70D8,
                "gui.blacksmithcraft.boiler_water");
        gauge(graphics, x + 50, y + 44, 52, menu.data(BoilerMenu.LAVA), 0xFFE8741C,
                "gui.blacksmithcraft.boiler_lava");
        gauge(graphics, x + 154, y + 44, 52, menu.data(BoilerMenu.STEAM), 0xFFD8E0E8,
                "gui.blacksmithcraft.boiler_steam");
        gauge(graphics, x + 190, y + 44, 52, menu.data(BoilerMenu.HEAT), 0xFFD8481A,
                "gui.blacksmithcraft.boiler_heat");

        // Nyala api di atas slot: berwarna saat menyala, abu-abu saat padam.
        int flameX = x + BoilerMenu.FUEL_X + 8;
        int flameY = y + BoilerMenu.FUEL_Y - 12;
        // When lit, the flame is an orange 6 by 8 body with a 2-pixel yellow core raised two
        // pixels; when unlit, only the body is drawn, in grey.
        if (menu.data(BoilerMenu.LIT) != 0) {
            graphics.fill(flameX - 3, flameY + 2, flameX + 3, flameY + 10, 0xFFE8741C);
            graphics.fill(flameX - 1, flameY, flameX + 1, flameY + 8, 0xFFFFC040);
        } else {
            graphics.fill(flameX - 3, flameY + 2, flameX + 3, flameY + 10, 0xFF55555A);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // The pressures are sent in tenths; e.g. 75 shows as 7.5.
        float steamBar = menu.data(BoilerMenu.PRESSURE) / 10f;
        float maxBar = menu.data(BoilerMenu.MAX_PRESSURE) / 10f;
        // Red only when a limit is set and exceeded, so a maximum of 0 never turns it red. For
        // example, data 75 and 60 show 7.5 and 6.0 in red.
        int color = maxBar > 0 && steamBar > maxBar ? 0xFFB02020 : TEXT;
        graphics.centeredText(this.font, Component.translatable("gui.blacksmithcraft.boiler_pressure",
                String.format(Locale.ROOT, "%.1f", steamBar),
                String.format(Locale.ROOT, "%.1f", maxBar)),
                imageWidth / 2, 16, color);
        // Suhu air diperkirakan dari panas: 20 + panas * 0,8.
        graphics.centeredText(this.font, Component.translatable(
                "status.blacksmithcraft.water_temperature", 20 + Math.round(menu.data(BoilerMenu.HEAT) * 0.8f)),
                imageWidth / 2, 27, TEXT);
        graphics.centeredText(this.font, Component.translatable(menu.data(BoilerMenu.LIT) != 0
                        ? "status.blacksmithcraft.lit" : "status.blacksmithcraft.unlit"),
                imageWidth / 2, 80, TEXT);
        int damage = menu.data(BoilerMenu.DAMAGE);
        // The damage line appears only for a positive value, in red at y 110.
        if (damage > 0) {
            graphics.centeredText(this.font, Component.translatable(
                    "status.blacksmithcraft.boiler_damage", damage), imageWidth / 2, 110, 0xFFB02020);
        }
    }
}

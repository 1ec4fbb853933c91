/*
 * Client screen for the trip hammer. One button per TripOperation picks the operation by sending
 * its ordinal, and a header button toggles the machine on and off. Twice per frame it builds a
 * preview with AutoForgeBlockEntity.analyze from the menu's inputs, blueprint and operation, the
 * hammer of the machine tier at the menu's block, the game time and the player's PerfectForge
 * state. The result appears as a dimmed item in the empty output slot and as a preview or warning
 * line. Shaft power, progress and rpm are read from the menu each frame for the bars and the
 * status line.
 */
package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingSettings;
import com.zaltenia.blacksmithcraft.network.MachineTogglePayload;
import com.zaltenia.blacksmithcraft.network.TripOperationPayload;
import com.zaltenia.blacksmithcraft.player.PerfectForge;
import com.zaltenia.blacksmithcraft.steam.AutoForgeBlockEntity;
import com.zaltenia.blacksmithcraft.steam.MachineTier;
import com.zaltenia.blacksmithcraft.steam.SteamData;
import com.zaltenia.blacksmithcraft.steam.SteamSettings;
import com.zaltenia.blacksmithcraft.steam.TripHammerMenu;
import com.zaltenia.blacksmithcraft.steam.TripOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class TripHammerScreen extends AbstractContainerScreen<TripHammerMenu> {
    private static final int BUTTONS_X = 88, BUTTONS_Y = 18, BUTTON_W = 80, BUTTON_H = 18, BUTTON_STEP = 22;
    private static final int DESCRIPTION_Y = 124, ENERGY_X = 174, ENERGY_Y = 18, ENERGY_W = 8, ENERGY_H = 60;
    private static final int PROGRESS_X = 88, PROGRESS_Y = 108, PROGRESS_W = 80;
    private static final int POWER_Y = 164, INFO_Y = 195;
    private static final int BACKGROUND = 0xFFC6C6C6, BORDER_DARK = 0xFF555555, BORDER_LIGHT = 0xFFFFFFFF;
    private static final int TEXT = 0xFF404040, WARNING = 0xFFB02020, BAR_BACK = 0xFF2E2E33;
    private static final int ENERGY_SHAFT = 0xFF3C9A3C, ENERGY_STEAM = 0xFFB8C8D8, PROGRESS = 0xFFE0A030;
    private static final int GHOST = 0x90C6C6C6;
    /**
     * Holds the buttons in TripOperation order, so index i maps to values()[i] for labels, framing
     * and hover text.
     */
    private final List<Button> buttons = new ArrayList<>();
    private Button switchButton;

    public TripHammerScreen(TripHammerMenu menu, Inventory inventory, Component title) {
        // Panel is 200 by 328 pixels; the inventory label at y 235 sits just above the player
        // inventory grid that starts at y 246.
        super(menu, inventory, title, 200, 328);
        inventoryLabelY = 235;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again when the window is resized, so the list is cleared first; otherwise
        // stale buttons would break the index-to-operation match.
        buttons.clear();
        TripOperation[] operations = TripOperation.values();
        for (int i = 0; i < operations.length; i++) {
            // Each lambda captures its own ordinal. The third button, for example, lands at topPos
            // + 18 + 2 × 22 = topPos + 62.
            int ordinal = i;
            buttons.add(addRenderableWidget(Button.builder(Component.empty(),
                            button -> ClientPlayNetworking.send(new TripOperationPayload(ordinal)))
                    .bounds(leftPos + BUTTONS_X, topPos + BUTTONS_Y + i * BUTTON_STEP,
                            BUTTON_W, BUTTON_H).build()));
        }
        switchButton = addRenderableWidget(Button.builder(Component.empty(),
                        button -> ClientPlayNetworking.send(new MachineTogglePayload()))
                .bounds(leftPos + 112, topPos + 2, 84, 14).build());
        // Labels are set here so the first frame doesn't draw empty buttons.
        updateButtons();
    }

    /**
     * A non-empty blueprint switches the description and the preview line to piece mode.
     */
    private boolean hasBlueprint() {
        return !menu.blueprint().isEmpty();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Refreshing every tick keeps the on/off label in step with the menu's enabled flag while
        // the screen stays open.
        updateButtons();
    }

    private void updateButtons() {
        // Skipped until init has built the switch button.
        if (switchButton != null) switchButton.setMessage(Component.translatable(menu.enabled()
                ? "gui.blacksmithcraft.machine_on_short"
                : "gui.blacksmithcraft.machine_off_short"));
        TripOperation[] operations = TripOperation.values();
        for (int i = 0; i < buttons.size(); i++) {
            Component name = Component.translatable(
                    "gui.blacksmithcraft.trip_operation." + operations[i].id());
            buttons.get(i).setMessage(name);
        }
    }

    /** Preview of what the hammer would produce from the current inputs. */
    private AutoForgeBlockEntity.Analysis analysis() {
        // Without steam or forging settings, returns a NO_INPUT warning with an empty preview,
        // which hides both the ghost item and the info line.
        SteamSettings steam = SteamData.settings().orElse(null);
        ForgingSettings forging = ForgingData.settings().orElse(null);
        if (steam == null || forging == null)
            return new AutoForgeBlockEntity.Analysis(
                    AutoForgeBlockEntity.Warning.NO_INPUT, ItemStack.EMPTY, 0, false);
        // A missing level gives time 0, and a missing player counts as no PerfectForge.
        return AutoForgeBlockEntity.analyze(menu.input(), menu.input2(), menu.blueprint(), menu.operation(),
                tier().hammer(), steam, forging,
                minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() : 0L,
                minecraft != null && minecraft.player != null && PerfectForge.active(minecraft.player));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;
        graphics.fill(x, y, x + imageWidth, y + imageHeight, BORDER_DARK);
        graphics.fill(x, y, x + imageWidth - 1, y + imageHeight - 1, BORDER_LIGHT);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, BACKGROUND);
        TripOperation[] operationList = TripOperation.values();
        // Frames the button of the operation currently set in the menu.
        for (int i = 0; i < buttons.size(); i++)
            if (operationList[i] == menu.operation())
                ScreenText.frame(graphics, buttons.get(i));
        // Slot frames are drawn one pixel up and left of the item spots: blueprint (8, 28), two
        // inputs (8, 74) and (32, 74), output (174, 104).
        DrawingTableScreen.slot(graphics, x + 8 - 1, y + 28 - 1);
        DrawingTableScreen.slot(graphics, x + 8 - 1, y + 74 - 1);
        DrawingTableScreen.slot(graphics, x + 32 - 1, y + 74 - 1);
        DrawingTableScreen.slot(graphics, x + 174 - 1, y + 104 - 1);
        // Three inventory rows of nine from y 246, then the hotbar row further down.
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                DrawingTableScreen.slot(graphics, x + 19 + column * 18 - 1, y + 246 + row * 18 - 1);
        for (int column = 0; column < 9; column++)
            DrawingTableScreen.slot(graphics, x + 19 + column * 18 - 1, y + 246 + 57);
        // Shaft power bar on the right edge.
        int ex = x + ENERGY_X, ey = y + ENERGY_Y;
        graphics.fill(ex - 1, ey - 1, ex + ENERGY_W + 1, ey + ENERGY_H + 1, BORDER_DARK);
        graphics.fill(ex, ey, ex + ENERGY_W, ey + ENERGY_H, BAR_BACK);
        // Power is a percentage: 50 fills round(60 × 50 / 100) = 30 pixels, growing up from the
        // bottom of the bar.
        int filled = Math.round(ENERGY_H * menu.power() / 100f);
        graphics.fill(ex, ey + ENERGY_H - filled, ex + ENERGY_W, ey + ENERGY_H, ENERGY_SHAFT);
        // Forging progress under the actions.
        int px = x + PROGRESS_X, py = y + PROGRESS_Y;
        graphics.fill(px - 1, py - 1, px + PROGRESS_W + 1, py + 7, BORDER_DARK);
        graphics.fill(px, py, px + PROGRESS_W, py + 6, BAR_BACK);
        // Progress is also a percentage; 25 fills round(80 × 25 / 100) = 20 pixels from the left.
        graphics.fill(px, py, px + Math.round(PROGRESS_W * menu.progress() / 100f), py + 6, PROGRESS);
        AutoForgeBlockEntity.Analysis analysis = analysis();
        // The preview only shows while menu slot 2, the output, is empty. The translucent GHOST
        // fill over it dims the item.
        if (!analysis.preview().isEmpty() && menu.getSlot(2).getItem().isEmpty()) {
            int ix = x + 174, iy = y + 104;
            graphics.item(analysis.preview(), ix, iy);
            graphics.fill(ix, iy, ix + 16, iy + 16, GHOST);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The superclass draws the title and the inventory label at inventoryLabelY.
        super.extractLabels(graphics, mouseX, mouseY);
        graphics.text(font, Component.translatable("gui.blacksmithcraft.trip_blueprint"),
                8, 18, TEXT, false);
        graphics.text(font, Component.translatable("gui.blacksmithcraft.trip_input"),
                8, 64, TEXT, false);
        graphics.text(font, Component.translatable("gui.blacksmithcraft.trip_input_hint"),
                8, 94, TEXT, false);
        graphics.text(font, Component.translatable("gui.blacksmithcraft.trip_energy_shaft"),
                172, 81, TEXT, false);
        // A hovered button's help replaces that of the selected operation; if two were hovered,
        // the later index would win.
        TripOperation described = menu.operation();
        for (int i = 0; i < buttons.size(); i++)
            if (buttons.get(i).isHovered()) described = TripOperation.values()[i];
        // With a blueprint present, the blueprint rules replace the operation help.
        graphics.textWithWordWrap(font, hasBlueprint()
                ? Component.translatable("gui.blacksmithcraft.trip_blueprint_rules")
                : Component.translatable("gui.blacksmithcraft.trip_operation_help." + described.id()),
                8, DESCRIPTION_Y, 180, TEXT);
        // Three states: no rotation at all, turning below the minimum rpm, or turning fast enough,
        // shown in green with both values.
        if (menu.rpm() <= 0) graphics.textWithWordWrap(font,
                Component.translatable("gui.blacksmithcraft.trip_no_shaft"), 8, POWER_Y, 184, WARNING);
        else if (menu.rpm() < menu.minRpm()) graphics.textWithWordWrap(font,
                Component.translatable("gui.blacksmithcraft.trip_slow", menu.rpm(), menu.minRpm()),
                8, POWER_Y, 184, WARNING);
        else graphics.text(font, Component.translatable("gui.blacksmithcraft.trip_turning",
                menu.rpm(), menu.minRpm()), 8, POWER_Y, 0xFF2E7D32, false);
        AutoForgeBlockEntity.Analysis analysis = analysis();
        // With no warning, blueprint mode names the piece and the tier's quality cap; otherwise it
        // shows the output count and name. NO_INPUT draws nothing. Every other warning uses its
        // lower-cased constant name as the key suffix.
        if (analysis.warning() == AutoForgeBlockEntity.Warning.NONE) {
            Component name = analysis.preview().getHoverName();
            Component line = hasBlueprint()
                    ? Component.translatable("gui.blacksmithcraft.trip_preview_piece", name, qualityCap())
                    : Component.translatable("gui.blacksmithcraft.trip_preview",
                            analysis.preview().getCount(), name);
            graphics.textWithWordWrap(font, line, 8, INFO_Y, 180, TEXT);
        } else if (analysis.warning() != AutoForgeBlockEntity.Warning.NO_INPUT)
            graphics.textWithWordWrap(font, Component.translatable("gui.blacksmithcraft."
                            + "trip_warning." + analysis.warning().name().toLowerCase(Locale.ROOT)),
                    8, INFO_Y, 180, WARNING);
    }

    /**
     * DEFAULT when no level is loaded; otherwise the tier of the block at the menu position, which
     * sets both the analysis hammer and the quality cap.
     */
    private MachineTier tier() {
        Level level = Minecraft.getInstance().level;
        return level == null ? MachineTier.DEFAULT
                : MachineTier.of(level.getBlockState(menu.pos()).getBlock());
    }

    private Component qualityCap() {
        return tier().hammer().maxQuality().displayName();
    }
}

package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.network.MachineTogglePayload;
import com.zaltenia.blacksmithcraft.steam.MachineControlMenu;
import com.zaltenia.blacksmithcraft.steam.MachineTier;
import com.zaltenia.blacksmithcraft.steam.SteamData;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;

/**
 * The machine control screen: the on/off button, the machine's slot row, the gauge and the
 * shaft status. The slot count and the title come from the menu.
 */
public class MachineControlScreen extends AbstractContainerScreen<MachineControlMenu> {
    private static final int BACKGROUND = 0xFFC6C6C6;
    private static final int BORDER_DARK = 0xFF555555;
    private static final int BORDER_LIGHT = 0xFFFFFFFF;
    private static final int TRACK = 0xFF2E2E33;
    private static final int TEXT = 0xFF404040;
    private static final int GOOD = 0xFF2E7D32;
    private static final int BAD = 0xFFB02020;
    private static final int POWER = 0xFF3C9A3C;

    private Button toggle;

    public MachineControlScreen(MachineControlMenu menu, Inventory inventory, Component title) {
        /* Wide enough for the status line. The machine decides how many slots show. */
        super(menu, inventory, title, 220, 186);
        /* The inventory label sits just above the player inventory. */
        this.inventoryLabelY = 93;
    }

    @Override
    protected void init() {
        super.init();
        // The label starts empty, and update() right below sets it.
        toggle = addRenderableWidget(Button.builder(Component.empty(),
                        b -> ClientPlayNetworking.send(new MachineTogglePayload()))
                .bounds(leftPos + 8, topPos + 20, 100, 18)
                .build());
        update();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // This runs every tick because the enabled flag changes on the server and the label must follow it.
        update();
    }

    /** Sets the button's label from the machine's on/off state. */
    private void update() {
        // This is reached before init has made the button only if a tick comes first, so the guard
        // keeps that case quiet.
        if (toggle == null) return;
        toggle.setMessage(Component.translatable(menu.data(MachineControlMenu.DATA_ENABLED) != 0
                ? "gui.blacksmithcraft.machine_on"
                : "gui.blacksmithcraft.machine_off"));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = leftPos;
        int y = topPos;
        graphics.fill(x, y, x + imageWidth, y + imageHeight, BORDER_DARK);
        graphics.fill(x, y, x + imageWidth - 1, y + imageHeight - 1, BORDER_LIGHT);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, BACKGROUND);

        /* The machine's slot row. The output is the last one. */
        int slots = menu.machineSlots();
        for (int slot = 0; slot < slots; slot++) {
            // Only a row of two or more has an output. A single slot stays at x 66. With 3 slots
            // the x positions are 66, 86 and 138.
            boolean output = slots > 1 && slot == slots - 1;
            int sx = x + (output ? MachineControlMenu.OUTPUT_X : MachineControlMenu.INPUT_X + slot * 20);
            DrawingTableScreen.slot(graphics, sx - 1, y + MachineControlMenu.SLOT_Y - 1);
        }
        if (slots > 1) {
            /* The arrow between the row and the output, lit while the machine is working. */
            int ax = x + MachineControlMenu.INPUT_X + 26;
            // The shaft runs from x 92 to 122, and the 3-by-9 head sits at 122 to 125.
            int ay = y + MachineControlMenu.SLOT_Y + 6;
            int lit = menu.data(MachineControlMenu.DATA_WORKING) != 0 ? 0xFFE0A030 : 0xFF8B8B8B;
            graphics.fill(ax, ay + 1, ax + 30, ay + 4, lit);
            graphics.fill(ax + 30, ay - 2, ax + 33, ay + 7, lit);
        }

        /* The player inventory. */
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                DrawingTableScreen.slot(graphics, x + MachineControlMenu.INVENTORY_X + column * 18 - 1,
                        y + MachineControlMenu.INVENTORY_Y + row * 18 - 1);
            }
        }
        for (int column = 0; column < 9; column++) {
            // The hotbar is 58 below the first row: three rows of 18 plus a 4-pixel gap, drawn
            // with the same one-pixel shift.
            DrawingTableScreen.slot(graphics, x + MachineControlMenu.INVENTORY_X + column * 18 - 1,
                    y + MachineControlMenu.INVENTORY_Y + 57);
        }

        /* The gauge bar, filled by a percentage. */
        int gx = x + 138;
        int gy = y + 24;
        graphics.fill(gx - 1, gy - 1, gx + 53, gy + 7, BORDER_DARK);
        graphics.fill(gx, gy, gx + 52, gy + 6, TRACK);
        // The power is read as 0 to 100 percent. For example, 50 gives 26 of the 52 pixels.
        int fill = Math.round(52 * menu.data(MachineControlMenu.DATA_POWER) / 100.0f);
        graphics.fill(gx, gy, gx + fill, gy + 6, POWER);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, this.title, this.titleLabelX, this.titleLabelY, TEXT, false);
        graphics.text(this.font, this.playerInventoryTitle, this.inventoryLabelX,
                this.inventoryLabelY, TEXT, false);

        /* The shaft speed and the speed the machine needs. */
        int rpm = menu.data(MachineControlMenu.DATA_RPM);
        int min = menu.data(MachineControlMenu.DATA_MIN_RPM);

        // There is no level while the client is not in a world.
        Level level = Minecraft.getInstance().level;
        // The tier line is shown only when the settings are loaded and list the block at
        // menu.pos().
        if (level != null && SteamData.settings()
                .flatMap(config -> config.tiers().find(BuiltInRegistries.BLOCK.getKey(
                        level.getBlockState(menu.pos()).getBlock())))
                .isPresent()) {
            /* The machine's tier, when the settings know its block. */
            graphics.text(this.font,
                    Component.translatable("gui.blacksmithcraft.machine_tier",
                            Component.translatable("tier.blacksmithcraft."
                                    + MachineTier.nameOf(
                                            level.getBlockState(menu.pos()).getBlock()))),
                    8, 42, TEXT, false);
        }

        /* The shaft status: none, too slow, or turning. */
        Component status;
        int color;
        // A zero or negative rpm means no shaft. An rpm exactly equal to min counts as turning.
        if (rpm <= 0) {
            status = Component.translatable("gui.blacksmithcraft.machine_no_shaft");
            color = BAD;
        } else if (rpm < min) {
            status = Component.translatable("gui.blacksmithcraft.trip_slow", rpm, min);
            color = BAD;
        } else {
            status = Component.translatable("gui.blacksmithcraft.trip_turning", rpm, min);
            color = GOOD;
        }
        // The status is wrapped to the panel width less 8 pixels on each side.
        graphics.textWithWordWrap(this.font, status, 8, 52, imageWidth - 16, color);
    }
}

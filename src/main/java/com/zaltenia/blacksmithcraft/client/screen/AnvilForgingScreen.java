package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.client.render.ShapeTextures;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.AnvilForging;
import com.zaltenia.blacksmithcraft.forge.AnvilForgingMenu;
import com.zaltenia.blacksmithcraft.forge.Blueprint;
import com.zaltenia.blacksmithcraft.forge.BlueprintItem;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingRules;
import com.zaltenia.blacksmithcraft.forge.ForgingScore;
import com.zaltenia.blacksmithcraft.forge.ForgingSettings;
import com.zaltenia.blacksmithcraft.forge.ForgingTarget;
import com.zaltenia.blacksmithcraft.forge.GridDirection;
import com.zaltenia.blacksmithcraft.forge.Hammering;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlockEntity;
import com.zaltenia.blacksmithcraft.forge.StrikeOp;
import com.zaltenia.blacksmithcraft.forge.WeaponType;
import com.zaltenia.blacksmithcraft.forge.Workpiece;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.zaltenia.blacksmithcraft.network.AnvilFinishPayload;
import com.zaltenia.blacksmithcraft.network.AnvilHandlePayload;
import com.zaltenia.blacksmithcraft.network.AnvilMovePayload;
import com.zaltenia.blacksmithcraft.network.AnvilRotatePayload;
import com.zaltenia.blacksmithcraft.network.AnvilStrikePayload;
import com.zaltenia.blacksmithcraft.network.AnvilTargetPayload;
import com.zaltenia.blacksmithcraft.player.PerfectForge;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Hand-forging screen of the smithing anvil.
 *
 * <p>Left panel - the forging grid: a left-drag strikes with the selected tool
 * in the drag direction, a right-drag moves the metal (the arrow keys move it too,
 * R rotates it), and a preview shows what the strike would change. Right panel -
 * the tool buttons, rotate, handle, the category and type cycles, Finish and the
 * metal display mode. Below - the cell, strike and crack counters, a strike
 * precision bar and a heat thermometer with zone labels and warnings.
 */
public class AnvilForgingScreen extends AbstractContainerScreen<AnvilForgingMenu> {

    // Window size in GUI units.
    private static final int WIDTH = 300;
    private static final int HEIGHT = 230;

    private static final int GRID_X = 8;
    private static final int GRID_Y = 18;
    private static final int GRID_PIXELS = 128;

    /**
     * 144 = 8 px margin + 128 px grid + 8 px gap.
     */
    private static final int PANEL_X = 144;
    private static final int PANEL_W = 148;
    /**
     * The rows from here to WARNING_Y are measured from the window top and get shift added when
     * drawn.
     */
    private static final int COUNTS_Y = 150;
    private static final int PRECISION_LABEL_Y = 162;
    private static final int BAR_Y = 172;
    private static final int THERMO_LABEL_Y = 184;
    private static final int THERMO_Y = 194;
    private static final int ZONE_LABEL_Y = 205;
    private static final int WARNING_Y = 217;
    private static final int BAR_H = 8;
    private static final int BAR_W = 284;  // spans the window between the side margins
    /**
     * These rows are offsets from gridY().
     */
    private static final int CATEGORY_ROW = 74;
    private static final int TYPE_ROW = 92;
    private static final int FINISH_ROW = 110;
    private static final int LEGEND_ROW = 130;
    private static final int DESCRIPTION_ROW = 152;
    private static final int HEADING_W = 190;

    /**
     * Ticks during which another strike on too-cold metal confirms the first one (~3 s).
     */
    private static final int CONFIRM_TICKS = 60;
    private static final int BACKGROUND = 0xFFC6C6C6;
    private static final int BORDER_DARK = 0xFF555555;
    private static final int BORDER_LIGHT = 0xFFFFFFFF;
    private static final int TEXT = 0xFF404040;
    private static final int TEXT_WARNING = 0xFFB02020;
    private static final int ANVIL = 0xFF2E2E33;
    private static final int ANVIL_LINE = 0xFF3A3A40;
    static final int TARGET = 0x904A78D8;
    static final int TARGET_SOLID = 0xFF4A78D8;
    static final int METAL = 0xFFE07828;
    static final int PREVIEW = 0xC0F0D040;
    static final int PREVIEW_SOLID = 0xFFF0D040;
    static final int CRACK = 0xFFD02020;
    private static final int HOVER = 0x60FFFFFF;
    private static final int WINDOW = 0xFF3C9A3C;
    private static final int MARKER = 0xFFF0F0F0;
    private static final int HAFT = 0x8A6038;
    private static final int HEAT = 0xFFD8481A;
    private static final int COLD = 0xFF4A6A9A;
    private static final int HEAT_OPTIMAL = 0xFFFFC040;
    private static final int ZONE_COLD = 0xFF263548;
    private static final int ZONE_WORK = 0xFF4A2E1E;
    private static final int ZONE_OPTIMAL = 0xFF5A4A1A;
    private static final int GLOW = 0xFF7A1E;
    private static final int ZONE_BURN = 0xFF5A1414;
    private static final int HEAT_BURN = 0xFFE02020;
    private static final int GHOST = 0x70000000;

    /**
     * Tool order in the side-panel grid (2 columns).
     */
    private static final StrikeOp[] TOOLS = StrikeOp.values();

    private StrikeOp tool = StrikeOp.DRAW;
    /**
     * Tool buttons, in the order of TOOLS.
     */
    private final List<Button> toolButtons = new ArrayList<>();
    /**
     * Weapon-type button: fixed to the blueprint's type, otherwise cycles through the types.
     */
    private Button typeButton;

    /**
     * Cycles through the blueprint categories that have hand-forgeable types.
     */
    private Button categoryButton;
    private Button handleButton;
    private boolean handleMode;
    private int categoryIndex;
    /**
     * Metal display button: cycles between solid, translucent and hidden metal.
     */
    private Button metalButton;
    private int metalMode;
    private boolean shiftHeld;
    /**
     * Cell grabbed with the right button: while held, the metal follows the cursor.
     */
    private int @Nullable [] moveAnchor;
    private int typeIndex;
    /**
     * Cell under the cursor on left-press; null if the press landed outside the grid.
     */
    private int @Nullable [] pressedCell;
    /**
     * Direction of the last strike drag - the hover preview uses it.
     */
    private GridDirection lastDirection = GridDirection.RIGHT;
    /**
     * Until which tick the first cold strike is waiting for confirmation (0 - no).
     */
    private long confirmColdUntil;
    /**
     * Crack count seen on the last tick: the grid frame flashes when it grows.
     */
    private int lastCracks = -1;
    /**
     * Until what tick the grid frame flashes red after a new crack.
     */
    private long crackFlashUntil;
    /**
     * Temperature seen on the last tick: warnings fire only when a threshold is crossed.
     */
    private float lastTemperature = -1F;
    /**
     * Warning under the thermometer and until what tick it is on screen.
     */
    private @Nullable Component warning;
    private long warningUntil;
    private final int shift;
    private final int head;

    public AnvilForgingScreen(AnvilForgingMenu menu, Inventory inventory, Component title) {
        // super() needs the final height before the object exists, so the client's font is fetched
        // directly instead of this.font.
        super(menu, inventory, title, WIDTH, HEIGHT + shiftFor(Minecraft.getInstance().font));
        // Every row below the grid is drawn at its constant plus shift, so the counters, bars and
        // warning move down together with the taller window.
        this.shift = this.imageHeight - HEIGHT;
        this.head = headFor(this.font);
    }

    @Override
    protected void init() {
        super.init();
        // init runs again whenever the window is resized, and the widgets are rebuilt. Without
        // this clear, toolButtons would keep the old buttons and index i would point at a stale
        // one.
        this.toolButtons.clear();
        int box = this.leftPos + PANEL_X;
        int y = this.topPos + gridY();
        // (148 - 2) / 2 = 73, so two buttons with a 2 px gap fill the 148 px panel.
        int half = (PANEL_W - 2) / 2;
        for (int i = 0; i < TOOLS.length; i++) {
            StrikeOp op = TOOLS[i];
            this.toolButtons.add(addRenderableWidget(Button.builder(Component.empty(),
                            button -> {
                                this.tool = op;
                                this.handleMode = false;
                                updateButtons();
                            })
                    .bounds(box + (i % 2) * (half + 2), y + (i / 2) * 18, half, 16)
                    .build()));
        }
        // Rotate button, right after the tools (also on R).
        int rotateRow = TOOLS.length / 2;
        addRenderableWidget(Button.builder(Component.translatable("gui.blacksmithcraft.anvil_rotate"),
                        button -> ClientPlayNetworking.send(new AnvilRotatePayload(!this.shiftHeld)))
                .bounds(box + (TOOLS.length % 2) * (half + 2), y + rotateRow * 18, half, 16)
                .build());
        // Rotate takes slot TOOLS.length and handle the slot after it. With 5 tools, rotate sits
        // at column 1, row 2, and handle at column 0, row 3.
        int handleRow = (TOOLS.length + 1) / 2;
        this.handleButton = addRenderableWidget(Button.builder(Component.empty(),
                        button -> {
                            this.handleMode = !this.handleMode;
                            updateButtons();
                        })
                .bounds(box + ((TOOLS.length + 1) % 2) * (half + 2), y + handleRow * 18, half, 16)
                .build());
        // Blueprint category: switching it starts the type cycle over.
        this.categoryButton = addRenderableWidget(Button.builder(Component.empty(),
                        button -> {
                            this.categoryIndex++;
                            this.typeIndex = 0;
                            updateButtons();
                            sendTarget();
                        })
                .bounds(box, y + CATEGORY_ROW, PANEL_W, 16).build());
        // The type cycle is only relevant without a blueprint.
        this.typeButton = addRenderableWidget(Button.builder(Component.empty(),
                        button -> {
                            this.typeIndex++;
                            updateButtons();
                            sendTarget();
                        })
                .bounds(box, y + TYPE_ROW, PANEL_W, 16).build());
        // Finish takes the left half of the row, the metal mode button the right.
        addRenderableWidget(Button.builder(Component.translatable("gui.blacksmithcraft.finish"),
                        button -> finish())
                .bounds(box, y + FINISH_ROW, half, 16)
                .build());
        this.metalButton = addRenderableWidget(Button.builder(Component.empty(),
                        button -> {
                            // The modes are 0 solid, 1 translucent and 2 hidden.
                            this.metalMode = (this.metalMode + 1) % 3;
                            updateButtons();
                        })
                .bounds(box + half + 2, y + FINISH_ROW, half, 16)
                .build());
        // Order matters: the kept type is selected first, the labels show it, and only then is it
        // sent to the server.
        preselectKeptType();
        updateButtons();
        sendTarget();
    }

    /**
     * If the piece on the anvil already aims at a type without a blueprint,
     * that type is selected again.
     */
    private void preselectKeptType() {
        ForgingTarget kept = anvil()
                .map(anvil -> anvil.piece().get(ModComponents.FORGING_TARGET))
                .orElse(null);
        if (kept == null || kept.blueprint().isPresent()) {
            return;
        }
        List<String> categories = categories();
        // A kept type whose category is not listed leaves both indexes untouched.
        int category = categories.indexOf(BlueprintCategories.of(kept.weaponType()));
        if (category >= 0) {
            this.categoryIndex = category;
            // handForgeableTypes reads the categoryIndex set just above, so the category must be
            // chosen first.
            int index = handForgeableTypes().indexOf(kept.weaponType());
            if (index >= 0) {
                this.typeIndex = index;
            }
        }
    }

    private void updateButtons() {
        for (int i = 0; i < TOOLS.length; i++) {
            Component name = Component.translatable("strike.blacksmithcraft."
                    + TOOLS[i].name().toLowerCase(Locale.ROOT));
            this.toolButtons.get(i).setMessage(name);
        }
        Identifier current = weaponType();
        // Handle mode is dropped as soon as the current type takes no haft, so it cannot stay on
        // with its button disabled.
        boolean hafted = current != null && AnvilForging.takesHaft(current);
        if (!hafted) {
            this.handleMode = false;
        }
        this.handleButton.setMessage(Component.translatable("gui.blacksmithcraft.anvil_handle"));
        this.handleButton.active = hafted;
        // With a blueprint, the type button just shows the blueprint's type.
        Optional<Blueprint> plan = blueprint();
        if (plan.isPresent()) {
            this.typeButton.setMessage(BlueprintItem.weaponTypeName(plan.get().weaponType()));
            this.typeButton.setTooltip(Tooltip.create(Component.translatable(
                    "gui.blacksmithcraft.anvil_type_blueprint",
                    BlueprintItem.weaponTypeName(plan.get().weaponType()))));
        } else {
            Identifier type = selectedType();
            this.typeButton.setMessage(type == null
                    ? Component.literal("-") : BlueprintItem.weaponTypeName(type));
            this.typeButton.setTooltip(null);
        }
        this.metalButton.setMessage(Component.translatable(
                "gui.blacksmithcraft.metal_mode." + this.metalMode));
        String category = selectedCategory();
        this.categoryButton.setMessage(category == null ? Component.literal("-")
                : Component.translatable("gui.blacksmithcraft.blueprint_category." + category));
        // A blueprint fixes the type, so both cycle buttons are disabled.
        this.typeButton.active = plan.isEmpty();
        this.categoryButton.active = plan.isEmpty();
        this.typeButton.visible = true;
    }

    /**
     * Grid size of the piece on the anvil (16 before it is placed).
     */
    private int gridSize() {
        // Falls back to 16 while no piece is on the anvil, so the grid and hit tests still work.
        return anvil().flatMap(SmithingAnvilBlockEntity::workpiece)
                .map(workpiece -> workpiece.shape().size()).orElse(16);
    }

    private int cell() {
        // 128 / 16 gives 8 px cells. Sizes that do not divide 128 leave an undrawn strip at the
        // grid's right and bottom edges.
        return GRID_PIXELS / gridSize();
    }

    private Optional<SmithingAnvilBlockEntity> anvil() {
        // Looked up anew on every call. It is empty when there is no level, or when the block at
        // the menu position is not a smithing anvil.
        return minecraft != null && minecraft.level != null
                && minecraft.level.getBlockEntity(this.menu.pos())
                instanceof SmithingAnvilBlockEntity be ? Optional.of(be) : Optional.empty();
    }

    /**
     * The blueprint on the anvil, otherwise the one recorded in the piece's forging target.
     */
    private Optional<Blueprint> blueprint() {
        // A blueprint lying on the anvil takes precedence over the one recorded in the piece's
        // forging target.
        Optional<Blueprint> onAnvil = anvil().flatMap(SmithingAnvilBlockEntity::blueprintData);
        if (onAnvil.isPresent()) {
            return onAnvil;
        }
        return anvil()
                .map(anvil -> anvil.piece().get(ModComponents.FORGING_TARGET))
                .flatMap(ForgingTarget::blueprint);
    }

    /**
     * All weapon types with a hand-forging template, sorted by id.
     */
    private static List<Identifier> allHandForgeableTypes() {
        List<Identifier> types = new ArrayList<>();
        for (Map.Entry<Identifier, WeaponType> entry : ForgingData.weaponTypes().entrySet()) {
            if (entry.getValue().template().isPresent()) {
                types.add(entry.getKey());
            }
        }
        // Sorting keeps typeIndex pointing at the same type from call to call, whatever order the
        // weapon-type map iterates in.
        types.sort(Identifier::compareTo);
        return types;
    }

    /**
     * Blueprint categories that contain at least one hand-forgeable type.
     */
    private static List<String> categories() {
        List<Identifier> types = allHandForgeableTypes();
        List<String> out = new ArrayList<>();
        for (String category : BlueprintCategories.all()) {
            if (types.stream().anyMatch(type -> BlueprintCategories.of(type).equals(category))) {
                out.add(category);
            }
        }
        return out;
    }

    private @Nullable String selectedCategory() {
        List<String> categories = categories();
        // categoryIndex only ever grows, and floorMod wraps it back into range. Example: index 5
        // with 3 categories selects 2.
        return categories.isEmpty() ? null
                : categories.get(Math.floorMod(this.categoryIndex, categories.size()));
    }

    /**
     * Hand-forgeable weapon types of the selected category.
     */
    private List<Identifier> handForgeableTypes() {
        String category = selectedCategory();
        return allHandForgeableTypes().stream()
                .filter(type -> BlueprintCategories.of(type).equals(category))
                .toList();
    }

    private @Nullable Identifier selectedType() {
        List<Identifier> types = handForgeableTypes();
        // Same wrap for typeIndex. Null when the selected category has no types.
        return types.isEmpty() ? null : types.get(Math.floorMod(this.typeIndex, types.size()));
    }

    /**
     * The weapon being forged: the blueprint's type if there is one, otherwise the
     * chosen type.
     */
    private @Nullable Identifier weaponType() {
        return blueprint().map(Blueprint::weaponType).orElseGet(this::selectedType);
    }

    /**
     * The target shape: the blueprint's shape if there is one, otherwise the
     * template of the chosen type.
     */
    private Optional<Shape> target() {
        Optional<Blueprint> blueprint = blueprint();
        if (blueprint.isPresent()) {
            return Optional.of(blueprint.get().shape());
        }
        Identifier type = selectedType();
        return type == null ? Optional.empty()
                : ForgingData.weaponType(type).flatMap(WeaponType::template);
    }

    /**
     * Tells the server which type was chosen. When forging from a blueprint,
     * there is nothing to choose.
     */
    private void sendTarget() {
        Identifier type = selectedType();
        // With a blueprint the server gets no type, because the blueprint fixes it.
        if (type != null && blueprint().isEmpty()) {
            ClientPlayNetworking.send(new AnvilTargetPayload(type));
        }
    }

    private void finish() {
        Identifier type = weaponType();
        if (type != null) {
            ClientPlayNetworking.send(new AnvilFinishPayload(type));
        }
    }

    private long gameTime() {
        return minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() : 0L;
    }

    private int @Nullable [] cellAt(double mouseX, double mouseY) {
        // Math.floor rather than an int cast, so a point half a cell left of or above the grid
        // gives -1 and is rejected. A plain cast would truncate it to 0.
        int x = (int) Math.floor((mouseX - this.leftPos - GRID_X) / cell());
        int y = (int) Math.floor((mouseY - this.topPos - gridY()) / cell());
        return x < 0 || y < 0 || x >= gridSize() || y >= gridSize() ? null : new int[]{x, y};
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int[] cell = cellAt(event.x(), event.y());
        // In handle mode a left click on the grid is used up by the haft placement, while a
        // right-drag still moves the metal.
        if (cell != null && event.button() == 0 && this.handleMode) {
            // Handle mode: a click places the haft at the cell, no drag.
            ClientPlayNetworking.send(new AnvilHandlePayload(cell[0], cell[1]));
            return true;
        }
        if (cell != null && event.button() == 0) {
            this.pressedCell = cell;
            return true;
        }
        if (cell != null && event.button() == 1) {
            this.moveAnchor = cell;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (this.moveAnchor != null) {
            // The grid follows the cursor: how many cells the cursor left from the
            // start point, send as many moves.
            double startX = this.leftPos + GRID_X + this.moveAnchor[0] * cell() + cell() / 2.0;
            double startY = this.topPos + gridY() + this.moveAnchor[1] * cell() + cell() / 2.0;
            // Distances are measured from the anchor cell's centre and rounded, so a move fires
            // once the cursor is half a cell past that centre. Example: with 8 px cells, a cursor
            // 13 px to the right gives round(1.625) = 2 steps.
            int columns = (int) Math.round((event.x() - startX) / cell());
            int rows = (int) Math.round((event.y() - startY) / cell());
            // Each drag event sends at most 4 single-cell moves, horizontal ones first. A move is
            // never diagonal, because dy stays 0 while columns is non-zero. Any distance left over
            // is picked up by the next drag event, since the anchor advances with every move.
            for (int i = 0; i < 4 && (columns != 0 || rows != 0); i++) {
                int dx = Integer.signum(columns);
                int dy = columns != 0 ? 0 : Integer.signum(rows);
                ClientPlayNetworking.send(new AnvilMovePayload(dx, dy));
                // The anchor moves with the metal, so the next drag event measures from the new
                // cell centre and does not resend the same moves.
                this.moveAnchor = new int[]{this.moveAnchor[0] + dx, this.moveAnchor[1] + dy};
                columns -= dx;
                rows -= dy;
            }
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Shift is tracked through key events because it both changes the rotation flag and hides
        // the metal while held.
        if (event.key() == GLFW.GLFW_KEY_LEFT_SHIFT || event.key() == GLFW.GLFW_KEY_RIGHT_SHIFT) {
            this.shiftHeld = true;
        }
        // R rotates the piece, like the rotate button.
        if (event.key() == GLFW.GLFW_KEY_R) {
            ClientPlayNetworking.send(new AnvilRotatePayload(!this.shiftHeld));
            return true;
        }
        // Keys other than R and the arrows fall through to the default handling, which includes
        // closing the screen.
        int dx = event.key() == GLFW.GLFW_KEY_LEFT ? -1
                : event.key() == GLFW.GLFW_KEY_RIGHT ? 1 : 0;
        int dy = event.key() == GLFW.GLFW_KEY_UP ? -1
                : event.key() == GLFW.GLFW_KEY_DOWN ? 1 : 0;
        if (dx == 0 && dy == 0) {
            return super.keyPressed(event);
        }
        ClientPlayNetworking.send(new AnvilMovePayload(dx, dy));
        return true;
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_LEFT_SHIFT || event.key() == GLFW.GLFW_KEY_RIGHT_SHIFT) {
            this.shiftHeld = false;
        }
        return super.keyReleased(event);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (this.moveAnchor != null && event.button() == 1) {
            this.moveAnchor = null;
            return true;
        }
        // A release with no left press on the grid goes to the default handling.
        if (this.pressedCell == null) {
            return super.mouseReleased(event);
        }
        int[] start = this.pressedCell;
        this.pressedCell = null;
        GridDirection direction = dragDirection(start, event.x(), event.y());
        // Only a cut acts on a plain click. Every other tool needs the release to leave the dead
        // zone around the pressed cell.
        if (direction == null && this.tool != StrikeOp.CUT) {
            return true;           // a click without a drag does nothing, except for a cut
        }
        if (direction != null) {
            // lastDirection changes only on a real drag, so a plain cut click leaves the hover
            // preview's direction as it was.
            this.lastDirection = direction;
        }
        // Too-cold metal: the first strike only warns, another one within ~3 s goes through.
        if (tooCold() && gameTime() > this.confirmColdUntil) {
            this.confirmColdUntil = gameTime() + CONFIRM_TICKS;
            warn(Component.translatable("gui.blacksmithcraft.anvil_confirm_cold"), CONFIRM_TICKS);
            return true;
        }
        this.confirmColdUntil = 0;
        Identifier type = weaponType();
        if (this.minecraft != null && this.minecraft.level != null && type != null) {
            // The tool and the direction are sent as ordinals, so reordering StrikeOp or
            // GridDirection changes what a sent strike means. A cut without a drag sends direction
            // ordinal 0.
            ClientPlayNetworking.send(new AnvilStrikePayload(this.tool.ordinal(), start[0], start[1],
                    direction == null ? 0 : direction.ordinal(), this.minecraft.level.getGameTime(),
                    type));
        }
        return true;
    }

    /**
     * Mastered forging: the piece counts as optimally hot and the whole precision bar is open.
     */
    private boolean perfect() {
        return this.minecraft != null && this.minecraft.player != null
                && PerfectForge.active(this.minecraft.player);
    }

    /**
     * Whether the piece is below workable heat (never for cold-forged metal or mastered forging).
     */
    private boolean tooCold() {
        ForgingSettings settings = ForgingData.settings().orElse(null);
        Identifier metal = anvil().flatMap(SmithingAnvilBlockEntity::metal).orElse(null);
        if (settings == null || metal == null || ForgingRules.isColdForged(metal) || perfect()) {
            return false;
        }
        // get() cannot fail here: metal was non-null, and that can only come from a present anvil.
        return WorkpieceItem.temperature(anvil().get().piece(), gameTime())
                < ForgingRules.workableTemperature(metal, settings);
    }

    private @Nullable GridDirection dragDirection(int[] start, double mouseX, double mouseY) {
        double startX = this.leftPos + GRID_X + start[0] * cell() + cell() / 2.0;
        double startY = this.topPos + gridY() + start[1] * cell() + cell() / 2.0;
        double dx = mouseX - startX;
        double dy = mouseY - startY;
        // Dead zone: inside half a cell of the pressed cell's centre on both axes, there is no
        // direction. With 8 px cells that means under 4 px.
        if (Math.abs(dx) < cell() / 2.0 && Math.abs(dy) < cell() / 2.0) {
            return null;
        }
        // On an exact diagonal (|dx| == |dy|), the vertical direction wins.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? GridDirection.RIGHT : GridDirection.LEFT;
        }
        return dy > 0 ? GridDirection.DOWN : GridDirection.UP;
    }

    private void warn(Component message, int ticks) {
        this.warning = message;
        this.warningUntil = gameTime() + ticks;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        updateButtons();  // the anvil's contents can change while the screen is open
        SmithingAnvilBlockEntity anvil = anvil().orElse(null);
        ForgingSettings settings = ForgingData.settings().orElse(null);
        Identifier metal = anvil == null ? null : anvil.metal().orElse(null);
        Workpiece workpiece = anvil == null ? null : anvil.workpiece().orElse(null);
        // Without an anvil, settings, metal, piece or player, the crack and heat history stays as
        // it was and resumes when they return.
        if (anvil == null || settings == null || metal == null
                || workpiece == null || this.minecraft == null || this.minecraft.player == null) {
            return;
        }
        // lastCracks starts at -1, so the first tick only records the count and does not flash for
        // cracks that were already there. The flash lasts 10 ticks.
        if (this.lastCracks >= 0 && workpiece.cracks() > this.lastCracks) {
            this.crackFlashUntil = gameTime() + 10; // flash the grid frame on a new crack
        }
        this.lastCracks = workpiece.cracks();
        if (ForgingRules.isColdForged(metal)) {
            return;          // cold-forged metal needs no heat warnings
        }
        float temperature = WorkpieceItem.temperature(anvil.piece(), gameTime());
        float optimal = ForgingRules.optimalTemperature(metal, settings);
        float workable = ForgingRules.workableTemperature(metal, settings);
        // lastTemperature starts at -1, so opening the screen on cooling metal raises no warning.
        // Only one warning fires per tick. If both thresholds are crossed at once, only the
        // cooling-below-optimal one is shown.
        if (this.lastTemperature >= 0 && !perfect()) {
            if (this.lastTemperature >= optimal && temperature < optimal) {
                warn(Component.translatable("gui.blacksmithcraft.anvil_cooling"), 60);
                this.minecraft.player.playSound(SoundEvents.FIRE_EXTINGUISH, 0.3F, 1.6F); // hiss of the metal cooling
            } else if (this.lastTemperature >= workable && temperature < workable) {
                warn(Component.translatable("gui.blacksmithcraft.anvil_cold"), 100);
                this.minecraft.player.playSound(SoundEvents.FIRE_EXTINGUISH, 0.6F, 0.8F); // dropped below workable heat
            }
        }
        this.lastTemperature = temperature;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = this.leftPos;
        int y = this.topPos;
        // Three fills make a bevel: dark overall, white shifted up and left, then grey inside.
        // This leaves white top and left edges and dark bottom and right ones.
        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, BORDER_DARK);
        graphics.fill(x, y, x + this.imageWidth - 1, y + this.imageHeight - 1, BORDER_LIGHT);
        graphics.fill(x + 1, y + 1, x + this.imageWidth - 1, y + this.imageHeight - 1, BACKGROUND);

        // The selected tool is framed.
        ScreenText.frame(graphics, this.handleMode ? this.handleButton
                : this.toolButtons.get(Arrays.asList(TOOLS).indexOf(this.tool)));

        int gx = x + GRID_X;
        int gy = y + gridY();
        long now = gameTime();
        int frame = now < this.crackFlashUntil ? CRACK : BORDER_DARK; // a new crack - a red frame
        graphics.fill(gx - 1, gy - 1, gx + GRID_PIXELS + 1, gy + GRID_PIXELS + 1, frame);
        graphics.fill(gx, gy, gx + GRID_PIXELS, gy + GRID_PIXELS, ANVIL);
        // Guide lines every 4 cells, starting at 4 so that none lands on the grid's border.
        for (int i = 4; i < gridSize(); i += 4) {
            graphics.fill(gx + i * cell(), gy, gx + i * cell() + 1, gy + GRID_PIXELS, ANVIL_LINE);
            graphics.fill(gx, gy + i * cell(), gx + GRID_PIXELS, gy + i * cell() + 1, ANVIL_LINE);
        }
        // The target is drawn before the metal, so the metal covers it where they overlap.
        target().ifPresent(shape -> fillShape(graphics, gx, gy, shape, TARGET));

        SmithingAnvilBlockEntity anvil = anvil().orElse(null);
        ItemStack piece = anvil == null ? ItemStack.EMPTY : anvil.piece();
        Workpiece workpiece = anvil == null ? null : anvil.workpiece().orElse(null);
        Identifier metal = anvil == null ? null : anvil.metal().orElse(null);
        ForgingSettings settings = ForgingData.settings().orElse(null);
        // Without metal or settings the thresholds stay 0, and the thermometer then draws only its
        // empty frame.
        float workable = metal == null || settings == null ? 0 : ForgingRules.workableTemperature(metal, settings);
        float maxHeat = metal == null || settings == null ? 0 : ForgingRules.maxHeat(metal, settings);
        float optimal = metal == null || settings == null ? 0 : ForgingRules.optimalTemperature(metal, settings);
        float forgingMax = metal == null || settings == null ? 0 : ForgingRules.forgingMax(metal, settings);
        // Mastered forging shows the piece at the optimal heat.
        float temperature = perfect() && metal != null && !ForgingRules.isColdForged(metal)
                ? optimal : WorkpieceItem.temperature(piece, now);

        if (workpiece != null && metal != null) {
            // Glow rises from 80% of the workable heat up to the maximum heat.
            float glow = maxHeat <= 0 ? 0
                    : Math.clamp((temperature - workable * 0.8F) / (maxHeat - workable * 0.8F), 0F, 1F);
            // blend works on RGB only, so METAL's alpha is stripped here, and the alpha byte is
            // ORed back in when filling. Unknown metals fall back to grey.
            int base = blend(Metals.get(metal).map(MetalDefinition::color).orElse(0xA0A0A0), METAL & 0xFFFFFF, 0.55F);
            // Metal mode: solid / translucent / hidden; holding Shift hides it as well.
            int mode = this.shiftHeld ? 2 : this.metalMode;
            if (mode < 2) {
                // Full glow tints the metal at most 60% of the way toward GLOW.
                int colour = blend(base, GLOW, glow * 0.6F);
                fillShape(graphics, gx, gy, workpiece.shape(), mode == 1 ? 0x70000000 | colour : 0xFF000000 | colour);
                // The strike preview is drawn only with the metal visible and outside handle mode.
                if (!this.handleMode) {
                    extractPreview(graphics, gx, gy, workpiece.shape(), mouseX, mouseY);
                }
            }
            extractHaft(graphics, gx, gy, workpiece.shape(), piece); // the haft is drawn even with the metal hidden
        }

        // Hovered cell and the pending drag arrow.
        int[] hovered = cellAt(mouseX, mouseY);
        if (hovered != null) {
            graphics.fill(gx + hovered[0] * cell(), gy + hovered[1] * cell(),
                    gx + (hovered[0] + 1) * cell(), gy + (hovered[1] + 1) * cell(), HOVER);
        }
        if (this.pressedCell != null) {
            GridDirection direction = dragDirection(this.pressedCell, mouseX, mouseY);
            int cx = gx + this.pressedCell[0] * cell() + cell() / 2;
            int cy = gy + this.pressedCell[1] * cell() + cell() / 2;
            graphics.fill(cx - 1, cy - 1, cx + 2, cy + 2, MARKER);
            if (direction != null) {
                // The arrow is one cell long in the drag direction.
                int ex = cx + direction.dx() * cell();
                int ey = cy + direction.dy() * cell();
                // min and max keep the rectangle valid for left and up drags.
                graphics.fill(Math.min(cx, ex), Math.min(cy, ey), Math.max(cx, ex) + 1,
                        Math.max(cy, ey) + 1, MARKER);
            }
        }

        extractLegend(graphics, x + PANEL_X, y + gridY() + LEGEND_ROW);

        if (settings != null && metal != null) {
            extractPrecisionBar(graphics, x + GRID_X, y + (BAR_Y + this.shift), BAR_W,
                    ForgingRules.strike(metal, settings), now, partialTick, perfect());
        }
        extractThermometer(graphics, x + GRID_X, y + (THERMO_Y + this.shift), BAR_W, temperature,
                workable, optimal, forgingMax, maxHeat);
    }

    /**
     * What a strike under the cursor will do: pixels that will appear are filled,
     * those being knocked out are outlined.
     */
    private void extractPreview(GuiGraphicsExtractor graphics, int gx, int gy, Shape shape,
                                int mouseX, int mouseY) {
        // While the mouse is held, the preview belongs to the press point; on hover
        // it uses the last strike direction.
        int[] cell = this.pressedCell != null ? this.pressedCell : cellAt(mouseX, mouseY);
        GridDirection direction;
        if (this.pressedCell != null) {
            direction = dragDirection(this.pressedCell, mouseX, mouseY);
            if (direction == null) {
                direction = this.lastDirection;
            }
        } else {
            direction = this.lastDirection;
        }
        if (cell == null) {
            return;
        }
        // An empty result means the strike cannot be applied at that cell, and no preview is
        // drawn.
        Shape after = Hammering.apply(shape, this.tool, cell[0], cell[1], direction)
                .map(Hammering.Result::shape).orElse(null);
        if (after == null) {
            return;
        }
        for (int cy = 0; cy < shape.size(); cy++) {
            for (int cx = 0; cx < shape.size(); cx++) {
                boolean before = shape.get(cx, cy);
                boolean now = after.get(cx, cy);
                int px = gx + cx * cell();
                int py = gy + cy * cell();
                if (now && !before) {
                    graphics.fill(px, py, px + cell(), py + cell(), PREVIEW);
                } else if (before && !now) {
                    graphics.outline(px, py, cell(), cell(), PREVIEW_SOLID);
                }
            }
        }
    }

    /**
     * Haft cells for types that take a haft: at the piece's handle anchor, otherwise the blueprint's.
     */
    private void extractHaft(GuiGraphicsExtractor graphics, int gx, int gy, Shape shape, ItemStack piece) {
        Identifier type = weaponType();
        if (type == null || !AnvilForging.takesHaft(type)) {
            return;
        }
        // The piece's own handle anchor wins. Without one, the blueprint's is used, and -1 when
        // there is neither.
        int anchor = piece.getOrDefault(ModComponents.HANDLE_ANCHOR,
                blueprint().map(Blueprint::handle).orElse(-1));
        // Handle mode draws the haft more opaque; the haft colour is not tinted by heat.
        int colour = (this.handleMode ? 0xC0000000 : 0x70000000) | HAFT;
        int column = ForgingData.weaponType(type)
                .map(WeaponType::haftColumn).orElse(-1);
        for (int[] cell : ShapeTextures.handleCells(shape, anchor, column)) {
            graphics.fill(gx + cell[0] * cell(), gy + cell[1] * cell(),
                    gx + (cell[0] + 1) * cell(), gy + (cell[1] + 1) * cell(), colour);
        }
    }

    /**
     * Grid Y: below the heading, which may wrap onto several lines.
     */
    private int gridY() {
        return GRID_Y + this.head;
    }

    /**
     * Extra window height: the wrapped heading plus any tool description running past the counters row.
     */
    private static int shiftFor(Font font) {
        // The heading's extra lines count once through headFor. They also move the description
        // (gridY) and the counters (shift) by the same amount, so they cancel out of the overflow
        // term. With a 27 px description: 18 + 152 + 27 + 4 - 150 = 51 extra pixels. Because
        // GRID_Y + DESCRIPTION_ROW already passes COUNTS_Y, the max(0, ...) never clips.
        return headFor(font) + Math.max(0, GRID_Y + DESCRIPTION_ROW + longestDescription(font) + 4 - COUNTS_Y);
    }

    /**
     * Extra pixels taken by the longest possible wrapped heading (0 if every heading fits on one line).
     */
    private static int headFor(Font font) {
        // Every type and metal pair is measured, so the window is tall enough for any heading.
        // Three lines at a 9 px line height give 18 extra pixels.
        int lines = 1;
        for (Identifier type : ForgingData.weaponTypes().keySet()) {
            for (Identifier metal : Metals.all().keySet()) {
                Component heading = Component.translatable("gui.blacksmithcraft.anvil_title",
                        BlueprintItem.weaponTypeName(type), CrucibleItem.metalName(metal));
                lines = Math.max(lines, font.split(heading, HEADING_W).size());
            }
        }
        return (lines - 1) * font.lineHeight;
    }

    private static int longestDescription(Font font) {
        // Handle mode's description counts too, since it replaces the tool description.
        int longest = ScreenText.height(font,
                Component.translatable("gui.blacksmithcraft.anvil_handle.desc"), PANEL_W);
        for (StrikeOp op : TOOLS) {
            longest = Math.max(longest, ScreenText.height(font, Component.translatable("strike.blacksmithcraft."
                            + op.name().toLowerCase(Locale.ROOT) + ".desc"),
                    PANEL_W));
        }
        return longest;
    }

    private void extractLegend(GuiGraphicsExtractor graphics, int x, int y) {
        // The legend is laid out as two columns 74 px apart and two rows 9 px apart.
        int[] colors = {TARGET_SOLID, METAL, PREVIEW_SOLID, CRACK};
        String[] keys = {"target", "metal", "strike", "crack"};
        for (int i = 0; i < colors.length; i++) {
            int lx = x + (i % 2) * 74;
            int ly = y + (i / 2) * 9;
            graphics.fill(lx, ly + 1, lx + 7, ly + 8, BORDER_DARK);
            graphics.fill(lx + 1, ly + 2, lx + 6, ly + 7, colors[i]);
            graphics.text(this.font, Component.translatable("gui.blacksmithcraft.anvil_legend." + keys[i]),
                    lx + 10, ly, TEXT, false);
        }
    }

    /**
     * Fills the shape cells in the grid with the given colour.
     */
    private void fillShape(GuiGraphicsExtractor graphics, int gx, int gy, Shape shape, int color) {
        // The cell size comes from the shape being drawn, not from gridSize(), so a target of
        // another size still fills the whole 128 px grid.
        int size = GRID_PIXELS / shape.size();
        for (int cy = 0; cy < shape.size(); cy++) {
            for (int cx = 0; cx < shape.size(); cx++) {
                if (shape.get(cx, cy)) {
                    graphics.fill(gx + cx * size, gy + cy * size,
                            gx + (cx + 1) * size, gy + (cy + 1) * size, color);
                }
            }
        }
    }

    /**
     * Strike-precision bar: the window is drawn around the middle of the cycle,
     * the marker sweeps the bar once per cycle.
     */
    private static void extractPrecisionBar(GuiGraphicsExtractor graphics, int x, int y, int width,
                                            ForgingSettings.Strike strike, long gameTime,
                                            float partialTick, boolean perfect) {
        int cycle = strike.cycleTicks();
        graphics.fill(x - 1, y - 1, x + width + 1, y + BAR_H + 1, BORDER_DARK);
        graphics.fill(x, y, x + width, y + BAR_H, ANVIL);
        // Mastered forging works at any phase: the whole bar is an open window for the strike.
        float windowStart = (cycle / 2 - strike.windowTicks()) / (float) cycle;
        float windowEnd = (cycle / 2 + strike.windowTicks() + 1) / (float) cycle;
        graphics.fill(perfect ? x : x + Math.round(width * windowStart), y,
                perfect ? x + width : x + Math.round(width * windowEnd), y + BAR_H, WINDOW);
        // partialTick keeps the marker moving smoothly between ticks.
        float phase = (Math.floorMod(gameTime, cycle) + partialTick) / cycle;
        int markerX = x + Math.round(width * phase);
        graphics.fill(markerX - 1, y - 2, markerX + 1, y + BAR_H + 2, MARKER);
    }

    /**
     * Heat bar: zones too cold, workable, optimal and burning; the fill shows the
     * current temperature.
     */
    private void extractThermometer(GuiGraphicsExtractor graphics, int x, int y, int width,
                                    float temperature, float workable, float optimal,
                                    float forgingMax, float max) {
        graphics.fill(x - 1, y - 1, x + width + 1, y + BAR_H + 1, BORDER_DARK);
        graphics.fill(x, y, x + width, y + BAR_H, ANVIL);
        if (max > 0) {
            // Thresholds above max heat are pinned to the bar's right end.
            int workX = x + Math.round(width * Math.min(1F, workable / max));
            int optimalX = x + Math.round(width * Math.min(1F, optimal / max));
            int burnX = x + Math.round(width * Math.min(1F, forgingMax / max));
            graphics.fill(x, y, workX, y + BAR_H, ZONE_COLD);                  // too cold to work
            graphics.fill(workX, y, optimalX, y + BAR_H, ZONE_WORK);           // workable, but cool
            graphics.fill(optimalX, y, burnX, y + BAR_H, ZONE_OPTIMAL);        // optimal heat
            graphics.fill(burnX, y, x + width, y + BAR_H, ZONE_BURN);          // burning
            int filled = Math.round(width * Math.min(1F, temperature / max));
            // The fill colour follows the zones from the top down: burning, optimal, workable, and
            // too cold.
            int color = temperature > forgingMax ? HEAT_BURN :                 // burning
                    temperature >= optimal ? HEAT_OPTIMAL :                    // optimal
                    temperature >= workable ? HEAT : COLD;                     // workable / too cold
            graphics.fill(x, y + 2, x + filled, y + BAR_H - 2, color);
            // Markers at the workable, optimal and burning thresholds.
            graphics.fill(workX, y - 2, workX + 1, y + BAR_H + 2, MARKER);
            graphics.fill(optimalX, y - 2, optimalX + 1, y + BAR_H + 2, MARKER);
            graphics.fill(burnX, y - 2, burnX + 1, y + BAR_H + 2, HEAT_BURN);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        SmithingAnvilBlockEntity anvil = anvil().orElse(null);
        Identifier metal = anvil == null ? null : anvil.metal().orElse(null);
        Identifier type = weaponType();
        Component heading = type == null || metal == null ? this.title : Component.translatable(
                "gui.blacksmithcraft.anvil_title", BlueprintItem.weaponTypeName(type),
                CrucibleItem.metalName(metal));
        // Wrapped at HEADING_W, the same width headFor measured, so the extra lines were already
        // counted into the window height.
        graphics.textWithWordWrap(this.font, heading, GRID_X, 6, HEADING_W, TEXT);

        Workpiece workpiece = anvil == null ? null : anvil.workpiece().orElse(null);
        Shape target = target().orElse(null);
        if (workpiece != null && target != null) {
            Component match = Component.translatable("gui.blacksmithcraft.anvil_match",
                    Math.round(ForgingScore.shapeMatch(workpiece.shape(), target) * 100));
            // Right-aligned with an 8 px margin. Label coordinates are relative to the window,
            // unlike those in extractBackground.
            graphics.text(this.font, match, this.imageWidth - 8 - this.font.width(match), 6, TEXT, false);
        }

        // Description of the selected tool, or of handle mode.
        Component description = this.handleMode
                ? Component.translatable("gui.blacksmithcraft.anvil_handle.desc")
                : Component.translatable("strike.blacksmithcraft."
                        + this.tool.name().toLowerCase(Locale.ROOT) + ".desc");
        // Drawn at PANEL_W, the width longestDescription measured, so the longest text still ends
        // above the counters.
        graphics.textWithWordWrap(this.font, description, PANEL_X,
                gridY() + DESCRIPTION_ROW, PANEL_W, TEXT);

        ForgingSettings settings = ForgingData.settings().orElse(null);
        if (workpiece != null) {
            // Cracks are shown in the warning colour.
            int cracksColor = workpiece.cracks() > 0 ? TEXT_WARNING : TEXT;
            Component cells = Component.translatable("gui.blacksmithcraft.anvil_cells",
                    workpiece.shape().count(), target == null ? 0 : target.count());
            graphics.text(this.font, cells, GRID_X, COUNTS_Y + this.shift, TEXT, false);
            Component strikes = Component.translatable("gui.blacksmithcraft.anvil_strikes",
                    workpiece.strikes());
            // Each counter starts 10 px after the previous one's text, so longer translations push
            // the later counters right.
            int sx = GRID_X + this.font.width(cells) + 10;
            graphics.text(this.font, strikes, sx, COUNTS_Y + this.shift, TEXT, false);
            graphics.text(this.font, Component.translatable("gui.blacksmithcraft.anvil_cracks",
                    workpiece.cracks()), sx + this.font.width(strikes) + 10, COUNTS_Y + this.shift,
                    cracksColor, false);
        }

        graphics.text(this.font, Component.translatable("gui.blacksmithcraft.anvil_precision"),
                GRID_X, PRECISION_LABEL_Y + this.shift, TEXT, false);
        if (anvil != null && metal != null && settings != null) {
            long now = gameTime();
            // The temperature is rounded here, so the burning test below compares a whole number
            // against forgingMax.
            int temperature = Math.round(perfect() && !ForgingRules.isColdForged(metal)
                    ? ForgingRules.optimalTemperature(metal, settings)
                    : WorkpieceItem.temperature(anvil.piece(), now));
            int workable = Math.round(ForgingRules.workableTemperature(metal, settings));
            int optimal = Math.round(ForgingRules.optimalTemperature(metal, settings));
            float max = ForgingRules.maxHeat(metal, settings);
            float forgingMax = ForgingRules.forgingMax(metal, settings);
            graphics.text(this.font, Component.translatable("gui.blacksmithcraft.anvil_temperature",
                    temperature, workable, optimal), GRID_X, THERMO_LABEL_Y + this.shift, TEXT, false);
            // Heat zone names under the bar, where they fit.
            if (max > 0) {
                zoneLabel(graphics, "cold", 0, workable / max);
                zoneLabel(graphics, "work", workable / max, optimal / max);
                zoneLabel(graphics, "optimal", optimal / max, forgingMax / max);
                zoneLabel(graphics, "burn", forgingMax / max, 1F);
            }
            // A warning under the bar: burning takes priority over the other warnings.
            if (temperature > forgingMax && !ForgingRules.isColdForged(metal)) {
                graphics.centeredText(this.font, Component.translatable("gui.blacksmithcraft.burning_warning"),
                        WIDTH / 2, WARNING_Y + this.shift, HEAT_BURN);
            } else if (this.warning != null && now < this.warningUntil) {
                graphics.centeredText(this.font, this.warning, WIDTH / 2, WARNING_Y + this.shift, TEXT_WARNING);
            }
        }
    }

    /**
     * Label of a heat zone under the bar, drawn only if it fits within the zone.
     */
    private void zoneLabel(GuiGraphicsExtractor graphics, String zone, float from, float to) {
        Component label = Component.translatable("gui.blacksmithcraft.anvil_zone." + zone);
        int start = GRID_X + Math.round(BAR_W * from);
        int end = GRID_X + Math.round(BAR_W * to);
        // A label needs 2 px more than its own width, otherwise it is skipped.
        if (end - start >= this.font.width(label) + 2) {
            graphics.text(this.font, label, (start + end - this.font.width(label)) / 2,
                    ZONE_LABEL_Y + this.shift, TEXT, false);
        }
    }

    private static int blend(int from, int to, float amount) {
        // Each channel is mixed linearly, and the result carries no alpha byte. Example: 0x000000
        // toward 0xFF0000 at 0.5 gives 0x800000, because 127.5 rounds to 128.
        int r = Math.round(((from >> 16) & 0xFF) * (1 - amount) + ((to >> 16) & 0xFF) * amount);
        int g = Math.round(((from >> 8) & 0xFF) * (1 - amount) + ((to >> 8) & 0xFF) * amount);
        int b = Math.round((from & 0xFF) * (1 - amount) + (to & 0xFF) * amount);
        return r << 16 | g << 8 | b;
    }
}

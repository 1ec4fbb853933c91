/*
 * Container screen for drawing a blueprint on a square grid of 16 or 32 cells. A button panel
 * cycles the category and weapon type, toggles the grid size, enters handle-pick mode, traces the
 * reference item, clears the grid and sends the drawing. The mutable `drawing` builder, the two
 * wrapping indices, `handle` and the mode flags are shared by the buttons, the mouse handlers and
 * the render passes. Every change of type or category goes through `ensureValidSize` and then
 * `updateButtons`, so the grid size, any fixed template and the button states stay consistent. The
 * static `slot` helper is also used by the coal forge screen.
 */
package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.client.render.ShapeTextures;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.Blueprint;
import com.zaltenia.blacksmithcraft.forge.BlueprintItem;
import com.zaltenia.blacksmithcraft.forge.DrawingTableMenu;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingSettings;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.forge.WeaponType;
import com.zaltenia.blacksmithcraft.network.DrawBlueprintPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Drawing table: paint a shape on a grid, pick a weapon type and draw it onto a blueprint.
 */
public class DrawingTableScreen extends AbstractContainerScreen<DrawingTableMenu> {
    private static final int GRID_X = 8;
    private static final int GRID_Y = 18;
    /**
     * One cell is `GRID_PIXELS / size` pixels, so a 16-cell grid has 8-pixel cells and a 32-cell
     * grid has 4-pixel cells.
     */
    private static final int GRID_PIXELS = 128; // side of the drawing grid in pixels

	private static final int PANEL_X = 146;
	private static final int PANEL_W = 150;
	private static final int TEXT_X = 304;
	private static final int TEXT_W = 120;
	private static final int WIDTH = 432;
    private static final int BASE_HEIGHT = 266;
    private static final int BUTTONS_Y = 42;
    private static final int BUTTON_STEP = 18;

    private static final int BACKGROUND = 0xFFC6C6C6;
    private static final int BORDER_DARK = 0xFF555555;
    private static final int BORDER_LIGHT = 0xFFFFFFFF;
    private static final int PAPER = 0xFFEDE3C4;
    private static final int GRID_LINE = 0xFFDDD0A8;
    private static final int RULER = 0xFF9C8B62;
    private static final int REFERENCE = 0x30406080; // faint size reference shapes
    private static final int INK = 0xFF27466F;
    private static final int SLOT = 0xFF8B8B8B;
    /**
     * HAFT has no alpha byte; `extractHaft` ORs in its own alpha before filling.
     */
    private static final int HAFT = 0x8A6038;

    /**
     * This field is replaced, not resized, whenever the size changes, the grid is cleared, a shape
     * is traced or a template is loaded.
     */
    private Shape.Builder drawing = Shape.builder(16);
    /**
     * This index only grows. `currentType` wraps it with floorMod over a list that `types()`
     * rebuilds on every call.
     */
    private int typeIndex;   // index into the current category's weapon types
    /**
     * The index is wrapped with floorMod, so the -1 that `trace` gets from a failed `indexOf`
     * selects the last category.
     */
    private int categoryIndex;
    private Button categoryButton;
    private Button typeButton;
    private Button sizeButton;
    private Button traceButton;
    private Button clearButton;
    private Button handleButton;

    private boolean handleMode; // pick cell mode: mark the handle on the drawing, right-click clears
    /**
     * The index is `x + y * 64`, and -1 means no handle. It is sent unchanged with the payload.
     */
    private int handle = -1;    // index of the handle cell
    /**
     * `mouseClicked` sets this only when a click lands on the grid. `mouseDragged` reads it and
     * `mouseReleased` resets it.
     */
    private int paintMode;      // 1 paint, -1 erase, 0 idle

    public DrawingTableScreen(DrawingTableMenu menu, Inventory inventory, Component title) {
        // The height is computed before any instance exists, so it uses the static
        // `textColumnHeight` with the client font. It is the larger of the base height and the
        // text column plus a 12-pixel margin.
        super(menu, inventory, title, WIDTH, Math.max(BASE_HEIGHT,
				textColumnHeight(Minecraft.getInstance().font) + 12));
		this.inventoryLabelX = 45;
		this.inventoryLabelY = 173;
	}

    @Override
    protected void init() {
        super.init();
		int x = leftPos + PANEL_X;
		int y = topPos + BUTTONS_Y;
		// The buttons are 16 pixels tall on an 18-pixel step, which leaves 2-pixel gaps. Their
		// empty labels are filled in by `updateButtons`.
		this.categoryButton = addRenderableWidget(Button.builder(Component.empty(),
						button -> cycleCategory())
				.bounds(x, y, PANEL_W, 16).build());
		this.typeButton = addRenderableWidget(Button.builder(Component.empty(),
						button -> cycleType())
				.bounds(x, y + BUTTON_STEP, PANEL_W, 16).build());
		this.sizeButton = addRenderableWidget(Button.builder(Component.empty(),
						button -> toggleSize())
				.bounds(x, y + BUTTON_STEP * 2, PANEL_W, 16).build());
		this.handleButton = addRenderableWidget(Button.builder(Component.empty(),
				button -> {
					handleMode = !handleMode;
					updateButtons();
				}).bounds(x, y + BUTTON_STEP * 3, PANEL_W, 16).build());
		this.traceButton = addRenderableWidget(Button.builder(
						Component.translatable("gui.blacksmithcraft.trace"),
						button -> trace())
				.bounds(x, y + BUTTON_STEP * 4, PANEL_W, 16).build());
		// Clear keeps the current grid size and drops the handle.
		this.clearButton = addRenderableWidget(Button.builder(
						Component.translatable("gui.blacksmithcraft.clear"),
						button -> { drawing = Shape.builder(drawing.size()); handle = -1; })
				.bounds(x, y + BUTTON_STEP * 5, PANEL_W, 16).build());
		addRenderableWidget(Button.builder(Component.translatable("gui.blacksmithcraft.draw"),
						button -> submit())
				.bounds(x, y + BUTTON_STEP * 6, PANEL_W, 16).build());
		// This must run after every button exists, because `updateButtons` writes to all of them.
		// The size is corrected first so that the size label shows the final grid.
		ensureValidSize();
        updateButtons();
    }

	/** The weapon types of the current category, sorted by id. */
	private java.util.List<Identifier> types() {
		String category = currentCategory();
		java.util.List<Identifier> out = new java.util.ArrayList<>();
		for (Identifier id : ForgingData.weaponTypes().keySet()) {
			if (BlueprintCategories.of(id).equals(category)) out.add(id);
		}
		// Sorting gives a fixed order, so the same `typeIndex` selects the same type on every
		// call.
		out.sort(Identifier::compareTo);
		return out;
	}

	private String currentCategory() {
		java.util.List<String> all = BlueprintCategories.all();
		// floorMod keeps even negative indices in range. With no categories the divisor is zero
		// and floorMod throws ArithmeticException.
		return all.get(Math.floorMod(categoryIndex, all.size()));
	}

	private void cycleCategory() {
		categoryIndex++;
		handle = -1; // handle cells refer to another type's grid
		typeIndex = 0;
		ensureValidSize();
		updateButtons();
	}

	private Identifier currentType() {
        java.util.List<Identifier> types = types();
        // Null means the category has no weapon types. Every caller here checks for null before
        // using the result.
        return types.isEmpty() ? null : types.get(Math.floorMod(typeIndex, types.size()));
    }

    private void cycleType() {
        typeIndex++;
        handle = -1; // the handle cell refers to the other type's grid
        ensureValidSize();
        updateButtons();
    }

    private void toggleSize() {
        WeaponType type = currentType() == null ? null : ForgingData.weaponType(currentType()).orElse(null);
        // This toggles 16 and 32; any other size goes to 16. If the type refuses the new size,
        // only the labels are refreshed.
        int next = drawing.size() == 16 ? 32 : 16;
        if (type != null && type.editable() && type.allowsSize(next)) {
            drawing = Shape.builder(next);
            handle = -1;
        }
        updateButtons();
    }

    /** Keeps the grid at a size the current type allows and loads a fixed template, if any. */
    private void ensureValidSize() {
        WeaponType type = currentWeaponType();
        // A size the type allows keeps the drawing across type changes. Otherwise the grid is
        // emptied at the type's first listed size; a 32-cell drawing switched to a 16-only type
        // becomes an empty 16-cell grid.
        if (type != null && !type.allowsSize(drawing.size())) drawing = Shape.builder(type.sizes().getFirst());
        loadFixedShape();
    }

    private WeaponType currentWeaponType() {
        Identifier id = currentType();
        return id == null ? null : ForgingData.weaponType(id).orElse(null);
    }

    private boolean fixed() {
        WeaponType type = currentWeaponType();
        // A type that is not editable but has no template is not fixed, so painting, trace and
        // clear stay enabled for it.
        return type != null && !type.editable() && type.template().isPresent();
    }

    /** Paint the type's fixed template as the starting drawing. */
    private void loadFixedShape() {
        // This replaces the builder and discards any edits. It runs on every type or category
        // change and again before sending.
        if (fixed()) drawing = currentWeaponType().template().get().toBuilder();
    }

    private void updateButtons() {
        Identifier type = currentType();
        categoryButton.setMessage(Component.translatable("gui.blacksmithcraft.blueprint_category." + currentCategory()));
        typeButton.setMessage(type == null ? Component.literal("-") : BlueprintItem.weaponTypeName(type));
        sizeButton.setMessage(Component.translatable("gui.blacksmithcraft.grid_size", drawing.size(), drawing.size()));
        boolean editable = !fixed();
        WeaponType weaponType = currentWeaponType();
        boolean hafted = weaponType != null && weaponType.takesHaft();
        // Leaving handle mode here keeps clicks from picking handle cells for a type without a
        // haft.
        if (!hafted) handleMode = false;
        handleButton.setMessage(Component.translatable("gui.blacksmithcraft.anvil_handle"));
        handleButton.active = hafted;
        sizeButton.active = editable;
        traceButton.active = editable;
        clearButton.active = editable;
    }

    /**
	 * Copies the shape of the reference item: a blueprint, or a piece that carries a shape,
	 * together with its weapon type and handle.
	 */
	private void trace() {
		ItemStack reference = menu.reference();
        Blueprint blueprint = reference.get(ModComponents.BLUEPRINT);
		// A blueprint wins; otherwise the loose SHAPE and WEAPON_TYPE components of the piece are
		// used.
		Shape shape = blueprint != null ? blueprint.shape() : reference.get(ModComponents.SHAPE);
		Identifier type = blueprint != null ? blueprint.weaponType() : reference.get(ModComponents.WEAPON_TYPE);
		if (shape == null) return;
		// Switch to the reference's category and weapon type.
		if (type != null) {
			// The category is set first because `types()` filters by the current category. If the
			// type is not found there, `typeIndex` keeps its old value.
			categoryIndex = BlueprintCategories.all().indexOf(BlueprintCategories.of(type));
			int position = types().indexOf(type);
			if (position >= 0) typeIndex = position;
		}
		// No size check or template load happens here, so the traced grid stays as it is until the
		// type changes. A fixed template is still reloaded on submit.
		drawing = shape.toBuilder();
		handle = blueprint != null ? blueprint.handle() : reference.getOrDefault(ModComponents.HANDLE_ANCHOR, -1);
		updateButtons();
    }

    /** Sends the drawing to the server when it has a type, is not empty and is within the cell limit. */
    private void submit() {
        Identifier type = currentType();
        loadFixedShape(); // fixed types always draw their template
        Shape shape = drawing.build();
        // Example: with 64 cells per ingot, a 32-cell grid allows 64 * 2 = 128 inked cells.
        // Without settings the limit is 0, so every non-empty shape is refused silently.
        if (type == null || shape.isEmpty() || shape.count() > maxCells(shape.size())) return;
		ClientPlayNetworking.send(new DrawBlueprintPayload(type, shape, handle));
    }

	private static int maxCells(int size) {
		// `size / 16` gives 1 for a 16-cell grid and 2 for a 32-cell grid.
		return ForgingData.settings().map(ForgingSettings::cellsPerIngot).orElse(0) * (size / 16);
	}

    private int cellPixels() { return GRID_PIXELS / drawing.size(); }

    private int[] cellAt(double mouseX, double mouseY) {
        int cell = cellPixels();
        // floor rather than a cast makes points above or left of the grid negative so they are
        // rejected; a cast would turn -0.5 into 0. Example: leftPos 100, mouseX 150, 8-pixel cells
        // gives (150 - 100 - 8) / 8 = 5.25, which is column 5.
        int cx = (int) Math.floor((mouseX - leftPos - GRID_X) / cell);
        int cy = (int) Math.floor((mouseY - topPos - GRID_Y) / cell);
        return cx < 0 || cy < 0 || cx >= drawing.size() || cy >= drawing.size() ? null : new int[]{cx, cy};
    }

    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubleClick) {
        // Handle picking takes precedence. A click outside the grid falls through to painting,
        // then to the default slot handling.
        if (handleMode) {
            int[] picked = cellAt(event.x(), event.y());
            if (picked != null) {
                if (event.button() == 1) { // right click: clear the handle
					handle = -1;
                } else if (!drawing.get(picked[0], picked[1])) { // the handle does not go on the blade
					// Example: cell (3, 5) is stored as 3 + 5 * 64 = 323.
					handle = picked[0] + picked[1] * 64; // square index: valid at any size
                }
                // A left click on an inked cell is consumed without changing the handle.
                return true;
            }
        }
        // Fixed types never take paint; their clicks go to the default handling.
        int[] cell = fixed() ? null : cellAt(event.x(), event.y());
        if (cell != null) {
            // The button chosen at press time decides the whole stroke, even if the drag later
            // crosses inked cells.
            paintMode = event.button() == 1 ? -1 : 1; // right click erases, left paints
			drawing.set(cell[0], cell[1], paintMode > 0);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(net.minecraft.client.input.MouseButtonEvent event, double dx, double dy) {
        if (paintMode != 0) {
            int[] cell = cellAt(event.x(), event.y());
            // Dragging off the grid keeps the stroke alive and consumes the event, so painting
            // resumes on re-entry.
            if (cell != null) drawing.set(cell[0], cell[1], paintMode > 0);
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(net.minecraft.client.input.MouseButtonEvent event) {
        if (paintMode != 0) {
            paintMode = 0;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = leftPos;
        int y = topPos;

		panel(graphics, x, y, imageWidth, imageHeight);
        if (handleMode) {
            // The frame marks the handle button while handle mode is on.
            ScreenText.frame(graphics, handleButton);
        }

        // The menu's slots and the 27+9 inventory.
        for (int i = 0; i < 3; i++) {
			// These are the three menu slots at x offsets 149, 175 and 201.
			slot(graphics, x + (i == 0 ? 149 : i == 1 ? 175 : 201), y + 19);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
				slot(graphics, x + 44 + column * 18, y + 183 + row * 18);
            }
        }
        for (int column = 0; column < 9; column++) {
			// The hotbar sits at y + 241, 4 pixels below the third inventory row, which ends at y
			// + 237.
			slot(graphics, x + 44 + column * 18, y + 183 + 58);
        }

        extractGrid(graphics, x + GRID_X, y + GRID_Y);
    }

    private void extractGrid(GuiGraphicsExtractor graphics, int gx, int gy) {
        int size = drawing.size();
        int cell = cellPixels();
        // The dark fill is one pixel larger on every side and the paper covers its inside, which
        // leaves a 1-pixel border.
        graphics.fill(gx - 1, gy - 1, gx + GRID_PIXELS + 1, gy + GRID_PIXELS + 1, BORDER_DARK);
        graphics.fill(gx, gy, gx + GRID_PIXELS, gy + GRID_PIXELS, PAPER);
        for (int i = 1; i < size; i++) {
            // On a 16-cell grid the ruler lines fall after cells 4, 8 and 12.
            int color = i % 4 == 0 ? RULER : GRID_LINE; // a stronger line every 4 cells
			graphics.fill(gx + i * cell, gy, gx + i * cell + 1, gy + GRID_PIXELS, color);
			graphics.fill(gx, gy + i * cell, gx + GRID_PIXELS, gy + i * cell + 1, color);
        }
        // Fill order sets the layering: reference shapes under the ink, and haft shading over
        // both.
        extractSizeReference(graphics, gx, gy, cell, size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (drawing.get(x, y)) {
                    graphics.fill(gx + x * cell, gy + y * cell, gx + (x + 1) * cell, gy + (y + 1) * cell, INK);
                }
            }
        }
        extractHaft(graphics, gx, gy, cell);
    }

    /**
	 * Shades the haft cells for types that take a haft; stronger while the handle is being placed.
	 */
	private void extractHaft(GuiGraphicsExtractor graphics, int gx, int gy, int cell) {
		WeaponType type = currentWeaponType();
		if (type == null || !type.takesHaft()) return;
		// The RGB of HAFT is kept and the alpha is set to 0xC0 in handle mode or 0x70 otherwise.
		int colour = handleMode ? HAFT & 0x00FFFFFF | 0xC0000000 : HAFT & 0x00FFFFFF | 0x70000000;
		for (int[] haftCell : ShapeTextures.handleCells(drawing.build(), handle, type.haftColumn())) {
			graphics.fill(gx + haftCell[0] * cell, gy + haftCell[1] * cell,
					gx + (haftCell[0] + 1) * cell, gy + (haftCell[1] + 1) * cell, colour);
		}
	}

    /** Faint reference shapes over the grid, to show the scale of the drawing. */
    private static void extractSizeReference(GuiGraphicsExtractor graphics, int gx, int gy, int cell, int size) {
        // Each box is {x, y, width, height} in cells and is scaled by the cell size. The 16-cell
        // set only fits a 16-cell grid, so any other size gets the 32-cell set.
        int[][] boxes = size == 16
				? new int[][]{
						{0, 11, 4, 4}, {4, 12, 2, 1}, {4, 13, 2, 1}, {4, 14, 2, 1}, {1, 10, 2, 1}}
				: new int[][]{
						{22, 3, 8, 8}, {22, 11, 8, 11}, {19, 11, 3, 11}, {30, 11, 2, 11},
						{22, 22, 4, 10}, {26, 22, 4, 10}};
        for (int[] box : boxes) {
            graphics.fill(gx + box[0] * cell, gy + box[1] * cell,
                    gx + (box[0] + box[2]) * cell, gy + (box[1] + box[3]) * cell, REFERENCE);
        }
    }

	private static void panel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, BORDER_DARK);
        // The light fill is one pixel short on the right and bottom, so the dark fill shows there
        // as a bevel edge.
        graphics.fill(x, y, x + width - 1, y + height - 1, BORDER_LIGHT);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, BACKGROUND);
    }

	/**
	 * This is package-visible so other screens can draw matching 18-pixel slots: a light outer
	 * edge, a dark 17-pixel square, then a grey 16-pixel well.
	 */
	static void slot(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x, y, x + 18, y + 18, BORDER_LIGHT);
        graphics.fill(x, y, x + 17, y + 17, 0xFF373737);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, SLOT);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // The shape is built each frame to count its inked cells.
        int cells = drawing.build().count();
        int max = maxCells(drawing.size());
        int y = 18;
        // A missing paper only adds a warning line; it does not block sending.
        if (!menu.getSlot(0).getItem().is(Items.PAPER)) {
            y = text(graphics, Component.translatable("gui.blacksmithcraft.needs_paper"), y, 0xFF8B2020);
        }
        y = text(graphics, Component.translatable("gui.blacksmithcraft.cells", cells, max),
                y, cells > max ? 0xFFB02020 : 0xFF404040);
		if (handleMode) {
			text(graphics, Component.translatable("gui.blacksmithcraft.anvil_handle.desc"), y, 0xFF404040);
		} else if (fixed()) {
			text(graphics, Component.translatable("gui.blacksmithcraft.fixed_shape"), y, 0xFF404040);
		}
    }

	/** Wrapped text in the right-hand column; returns the next y position. */
	private int text(GuiGraphicsExtractor graphics, Component text, int y, int color) {
		graphics.textWithWordWrap(font, text, TEXT_X, y, TEXT_W, color);
		// A 6-pixel gap separates each block of wrapped text.
		return y + ScreenText.height(font, text, TEXT_W) + 6;
    }

    /** The height the text column needs: used by the constructor to size the panel. */
    private static int textColumnHeight(Font font) {
		int paper = ScreenText.height(font, Component.translatable("gui.blacksmithcraft.needs_paper"), TEXT_W) + 6;
        int cells = ScreenText.height(font, Component.translatable("gui.blacksmithcraft.cells", 9999, 9999), TEXT_W) + 6;
		int note = Math.max(ScreenText.height(font, Component.translatable("gui.blacksmithcraft.anvil_handle.desc"), TEXT_W),
				ScreenText.height(font, Component.translatable("gui.blacksmithcraft.fixed_shape"), TEXT_W));
		// This mirrors the tallest layout of `extractLabels`: start at 18, the paper warning, a
		// cell count with four-digit numbers, and the taller of the two notes, which never show
		// together. The note has no gap because nothing follows it.
		return 18 + paper + cells + note;
    }
}

package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.CoalForgeBlockEntity;
import com.zaltenia.blacksmithcraft.forge.ForgeMenu;
import com.zaltenia.blacksmithcraft.forge.ForgeProfile;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingRules;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Coal forge screen: the fire's temperature gauge and the heat of the two pieces in the forge,
 * read from the block entity on the client.
 */
public class ForgeScreen extends AbstractContainerScreen<ForgeMenu> {
    private static final int BACKGROUND = 0xFFC6C6C6;
    private static final int BORDER_DARK = 0xFF555555;
    private static final int BORDER_LIGHT = 0xFFFFFFFF;
    private static final int TRACK = 0xFF2E2E33;
    private static final int TEXT = 0xFF404040;

    private static final int WIDTH = 220;
    private static final int ROW_X = 62;  // the two piece rows
    private static final int ROW_Y = 30;
    private static final int ROW_STEP = 38;
    /**
     * 62 + 22 gives the same left edge as the heat bar in pieceRow.
     */
    private static final int NAME_X = 84; // right of the slot
    private static final int NAME_W = 130;
    private static final int HEAT_W = 52; // the piece temperature bar, under the name

	public ForgeScreen(ForgeMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title, WIDTH, 202);
		// The label sits 10 pixels above the first inventory row at y 119.
		this.inventoryLabelY = 109;
	}

	private CoalForgeBlockEntity forge() {
		Level level = Minecraft.getInstance().level;
		// Returns null when there is no level, or when the block entity at the menu's position is
		// missing or of another kind. Callers then skip the live readouts.
		return level != null && level.getBlockEntity(menu.pos()) instanceof CoalForgeBlockEntity forge ? forge : null;
	}

	/** Dark red through orange and yellow to white as the fraction rises. */
	private static int heatColor(float fraction) {
		// Clamping keeps every channel within 0 to 255, so the shifts never spill into the next
		// colour.
		fraction = Math.clamp(fraction, 0F, 1F);
		// Red rises from 0x60 to 0xFF and is full at fraction 0.625. Green starts at 0.4 and blue
		// at 0.8, giving 0xFF600000 at 0 and 0xFFFFE0A0 at 1.
		int red = 0x60 + Math.round(0x9F * Math.min(1F, fraction * 1.6F));
		int green = Math.round(0xE0 * Math.max(0F, fraction - 0.4F) / 0.6F);
		int blue = Math.round(0xA0 * Math.max(0F, fraction - 0.8F) / 0.2F);
		return 0xFF000000 | red << 16 | green << 8 | blue;
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractBackground(graphics, mouseX, mouseY, partialTick);
		int x = leftPos;
		int y = topPos;
		graphics.fill(x, y, x + imageWidth, y + imageHeight, BORDER_DARK);
		graphics.fill(x, y, x + imageWidth - 1, y + imageHeight - 1, BORDER_LIGHT);
		graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, BACKGROUND);

		// The fuel slot and the 27+9 inventory.
		DrawingTableScreen.slot(graphics, x + 9, y + 51);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				DrawingTableScreen.slot(graphics, x + 28 + column * 18, y + 119 + row * 18);
			}
		}
		for (int column = 0; column < 9; column++) {
			DrawingTableScreen.slot(graphics, x + 28 + column * 18, y + 119 + 58);
		}

		CoalForgeBlockEntity forge = forge();
		// Without the block entity only the frame and the slots are drawn.
		if (forge == null) return;

		// The flame: a coal and a tongue of fire while it burns, a dead coal if not.
		int fx = x + 10 + 8;
		// Centres the flame over the fuel slot (x 9 to 27) and ends it one pixel above the slot's
		// top at y 51.
		int fy = y + 52 - 14;
		if (forge.isLit()) {
			graphics.fill(fx - 4, fy + 2, fx + 4, fy + 12, 0xFFE8741C);
			graphics.fill(fx - 2, fy, fx + 2, fy + 10, 0xFFFFC040);
		} else {
			graphics.fill(fx - 4, fy + 2, fx + 4, fy + 12, 0xFF55555A);
		}

		// The temperature gauge, full at the higher of the profile's and its bellows' maximum.
		ForgeProfile profile = ForgingData.forge(forge.forgeId()).orElse(null);
		// 1500 is the fallback when the forge has no profile, the same default pieceRow uses.
		float top = profile == null ? 1500F
				: Math.max(profile.maxTemperature(),
				profile.bellows().map(bellows -> (float) bellows.maxTemperature()).orElse(0F));
		int tx = x + 40;
		int ty = y + 32;
		int th = 58;
		graphics.fill(tx - 1, ty - 1, tx + 11, ty + th + 1, BORDER_DARK);
		graphics.fill(tx, ty, tx + 10, ty + th, TRACK);
		float fire = Math.clamp(forge.temperature() / top, 0F, 1F);
		// Fills from the bottom: at half the top temperature, 29 of the 58 pixels are filled.
		int filled = Math.round(th * fire);
		graphics.fill(tx, ty + th - filled, tx + 10, ty + th, heatColor(fire));
		for (int i = 1; i < 4; i++) { // marks at 25, 50 and 75% of the gauge
			// Integer division puts the marks at 14, 29 and 43 pixels.
			graphics.fill(tx, ty + th * i / 4, tx + 4, ty + th * i / 4 + 1, 0x80FFFFFF);
		}

		// The pieces in the forge: slot, item and heat bar.
		pieceRow(graphics, x + ROW_X, y + ROW_Y, forge.piece(), forge.pieceTemperature());
		pieceRow(graphics, x + ROW_X, y + ROW_Y + ROW_STEP, forge.secondPiece(), forge.secondTemperature());
	}

	/** The heat bar starts this many pixels under the slot's top: at least 11, and
	 *  more when the name has to wrap over the slot's height. */
	private int barOffset(ItemStack piece) {
		// The +2 leaves a gap under a wrapped name.
		return Math.max(11, ScreenText.height(font, piece.getHoverName(), NAME_W) + 2);
	}

	private void pieceRow(GuiGraphicsExtractor graphics, int x, int y, ItemStack piece, float temperature) {
		// The frame sits one pixel up and left, so the 16-pixel item at x, y lands inside the
		// 18-pixel slot.
		DrawingTableScreen.slot(graphics, x - 1, y - 1);
		if (piece.isEmpty()) return;
		graphics.item(piece, x, y);
		Identifier metal = piece.get(ModComponents.METAL);
		// The metal's maximum heat scales the bar. With no metal or no settings the scale is 1500.
		float max = ForgingData.settings()
			  .flatMap(settings -> metal == null
					  ? Optional.<Float>empty()
					  : Optional.of(ForgingRules.maxHeat(metal, settings))).orElse(1500F);
		float fraction = Math.clamp(temperature / max, 0F, 1F);
		int by = y + barOffset(piece);
		// A 54-pixel dark frame, with the 52-pixel track inset by one.
		graphics.fill(x + 22, by, x + 24 + HEAT_W, by + 6, BORDER_DARK);
		graphics.fill(x + 23, by + 1, x + 23 + HEAT_W, by + 5, TRACK);
		graphics.fill(x + 23, by + 1, x + 23 + Math.round(HEAT_W * fraction), by + 5, heatColor(fraction));
	}

	@Override
	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		super.extractLabels(graphics, mouseX, mouseY);
		CoalForgeBlockEntity forge = forge();
		if (forge == null) return;

		graphics.text(font, Component.translatable("gui.blacksmithcraft.forge_fire",
				Math.round(forge.temperature())), 8, 18, TEXT, false);
		for (int i = 0; i < 2; i++) {
			ItemStack piece = i == 0 ? forge.piece() : forge.secondPiece();
			// The same rows as pieceRow, in panel-relative coordinates.
			int py = ROW_Y + i * ROW_STEP;
			if (piece.isEmpty()) continue;
			// The piece's name right of the slot, wrapped; its temperature in degrees beside the heat bar.
			graphics.textWithWordWrap(font, piece.getHoverName(), NAME_X, py, NAME_W, TEXT);
			// x 142 sits 4 pixels right of the bar's end at 62 + 24 + 52 = 138. barOffset is
			// shared with pieceRow, so the degrees line up with the bar.
			graphics.text(font, Math.round(i == 0 ? forge.pieceTemperature() : forge.secondTemperature())
					+ "°", 142, py + barOffset(piece) - 1, TEXT, false);
		}
	}
}

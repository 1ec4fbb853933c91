/** Stand-in for JEI's IDrawable. */
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IDrawable {
    int getWidth();

    int getHeight();

    default void draw(GuiGraphicsExtractor graphics, int xOffset, int yOffset) {
    }
}

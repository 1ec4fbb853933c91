/** Stand-in for Minecraft's Style: only what Blacksmithcraft calls. */
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public record Style(Integer color, Set<ChatFormatting> formats) {
    public static final Style EMPTY = new Style(null, Set.of());

    public Style withColor(int rgb) {
        return new Style(rgb, formats);
    }

    public Style withColor(ChatFormatting format) {
        return format.isColor() ? new Style(format.getColor(), formats) : applyFormats(format);
    }

    public Style applyFormats(ChatFormatting... add) {
        Integer newColor = color;
        Set<ChatFormatting> newFormats = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        for (ChatFormatting f : add) {
            // Minecraft returns Style.EMPTY at RESET, dropping any later formats. This stub clears
            // and goes on, so later formats in the same call still apply.
            if (f == ChatFormatting.RESET) {
                newColor = null;
                newFormats.clear();
            } else if (f.isColor()) {
                newColor = f.getColor();
            } else {
                newFormats.add(f);
            }
        }
        return new Style(newColor, Set.copyOf(newFormats));
    }

    public Style applyTo(Style base) {
        Set<ChatFormatting> merged = base.formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(base.formats);
        merged.addAll(formats);
        return new Style(color != null ? color : base.color, Set.copyOf(merged));
    }

    public Integer getColor() {
        return color;
    }
}

/** Stand-in for Minecraft's MutableComponent: only what Blacksmithcraft calls. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    /** A format specifier of a translation: %s, %n$s or %%. */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for a literal. */
    public String getKey() {
        return key;
    }

    /** A literal's text; a translatable's translation with its arguments put in, or its key alone without one. */
    @Override
    public String contentsString() {
        if (key == null) {
            return text;
        }
        String format = Language.getInstance().getOrDefault(key, null);
        if (format == null) {
            return key;
        }
        Matcher matcher = FORMAT.matcher(format);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        int end = 0;
        while (matcher.find()) {
            sb.append(format, end, matcher.start());
            end = matcher.end();
            if ("%".equals(matcher.group(2))) {
                sb.append('%');
                continue;
            }
            // As the game: only %s and %n$s take an argument; anything else, or a missing argument, shows the key.
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (!"s".equals(matcher.group(2)) || index < 0 || index >= args.length) {
                return key;
            }
            Object arg = args[index];
            // Minecraft keeps a Component argument as its own styled part. This stub puts in only
            // its plain text, so the argument's style is lost from the result.
            sb.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        return sb.append(format.substring(end)).toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent plainCopy() {
        return new MutableComponent(text, key, args.clone());
    }

    public MutableComponent setStyle(Style newStyle) {
        this.style = newStyle;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        this.style = style.applyFormats(formats);
        return this;
    }

    public MutableComponent withStyle(Style newStyle) {
        this.style = newStyle.applyTo(style);
        return this;
    }

    /**
     * Minecraft wraps this value in a TextColor, while this stub stores the bare int in Style.
     */
    public MutableComponent withColor(int rgb) {
        this.style = style.withColor(rgb);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
                && Arrays.deepEquals(args, m.args) && siblings.equals(m.siblings) && style.equals(m.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.deepHashCode(args), siblings, style);
    }

    @Override
    public String toString() {
        return getString();
    }
}

/** Stand-in for Minecraft's Component: only what Blacksmithcraft calls. */
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import java.util.List;

public interface Component {
    /** Plain text form: a literal's text, or a translatable's text in the client's language; no formatting. */
    Codec<Component> CODEC = Codec.STRING.xmap(Component::literal, Component::getString);

    /** The text of this component alone (literal text, or its translation with the arguments put in). */
    String contentsString();

    Style getStyle();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder sb = new StringBuilder(contentsString());
        for (Component sibling : getSiblings()) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    MutableComponent plainCopy();

    default MutableComponent copy() {
        MutableComponent copy = plainCopy();
        copy.setStyle(getStyle());
        for (Component sibling : getSiblings()) {
            copy.append(sibling.copy());
        }
        return copy;
    }

    static MutableComponent empty() {
        return new MutableComponent("", null, new Object[0]);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

}

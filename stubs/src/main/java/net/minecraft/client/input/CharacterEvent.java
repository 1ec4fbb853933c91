/** Stand-in for Minecraft's CharacterEvent: a typed character delivered to a screen. */
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    public CharacterEvent(char character) {
        this(character, 0);
    }

    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}

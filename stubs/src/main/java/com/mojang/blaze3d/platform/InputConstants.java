/** Stand-in for Blaze3D's InputConstants: input kinds and keys. */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int UNKNOWN_KEY = -1;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(UNKNOWN_KEY);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }

        public Type getType() {
            return type;
        }
    }
}

// Stand-in for Minecraft 1.20.1's InputConstants (GLFW key codes and key kinds; plain host for the mod's tests).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_G = 71;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    /** One physical key or mouse button. */
    public static final class Key {
        private final int value;

        Key(Type type, int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

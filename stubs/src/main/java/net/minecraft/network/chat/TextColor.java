// Stand-in for Minecraft 1.20.1's TextColor (an RGB text colour, named when it is a ChatFormatting colour).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) { this.value = value & 0xFFFFFF; this.name = name; }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }

    public static TextColor fromLegacyFormat(ChatFormatting f) {
        return f != null && f.isColor() ? new TextColor(f.getColor(), f.getName()) : null;
    }

    /** Parses "#RRGGBB" or a colour name; null when invalid. */
    public static TextColor parseColor(String s) {
        if (s == null) return null;
        if (s.startsWith("#")) {
            try { return fromRgb(Integer.parseInt(s.substring(1), 16)); } catch (NumberFormatException e) { return null; }
        }
        return fromLegacyFormat(ChatFormatting.getByName(s));
    }

    public String serialize() { return name != null ? name : String.format("#%06X", value); }

    @Override public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }
    @Override public int hashCode() { return value; }
    @Override public String toString() { return serialize(); }
}

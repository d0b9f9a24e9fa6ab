// Stand-in for Minecraft 1.20.1's Mth (maths helpers).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int floor(double v) { return (int) Math.floor(v); }

    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int clamp(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return clamp(v, min, max); }
    public static float m_14036_(float v, float min, float max) { return clamp(v, min, max); }

    /** Hue, saturation, value in 0..1 to 0xRRGGBB. */
    public static int hsvToRgb(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r, g, b;
        // A negative sector is moved into 0..5 here, while Minecraft's hsvToRgb throws when the
        // sector falls outside 0..5.
        switch (sector < 0 ? sector + 6 : sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        int ri = clamp((int) (r * 255.0F), 0, 255), gi = clamp((int) (g * 255.0F), 0, 255), bi = clamp((int) (b * 255.0F), 0, 255);
        return ri << 16 | gi << 8 | bi;
    }
    public static int m_14169_(float hue, float saturation, float value) { return hsvToRgb(hue, saturation, value); }
}

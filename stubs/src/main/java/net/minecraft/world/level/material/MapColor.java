// Stand-in for Minecraft 1.20.1's MapColor (plain host for the mod's tests).
package net.minecraft.world.level.material;

/**
 * Drops the colour argument, which the game's MapColor keeps as col.
 */
public class MapColor {
    public static final MapColor GRASS = new MapColor(1, 0x7FB238);
    public static final MapColor METAL = new MapColor(6, 0xA7A7A7);
    public static final MapColor DIRT = new MapColor(10, 0x976D4D);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    /** WOOD */
    public static final MapColor f_283825_ = new MapColor(13, 0x8F7748);
    public static final MapColor COLOR_BLACK = new MapColor(29, 0x191919);
    public static final MapColor GOLD = new MapColor(30, 0xFAEE4D);

    public final int id;

    public MapColor(int id, int col) {
        this.id = id;
    }
}

// Stand-in for Minecraft 1.20.1's ChunkPos (16x16 column coordinates, packed to a long like vanilla).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x;
    public final int z;
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) { this.x = x; this.z = z; this.f_45578_ = x; this.f_45579_ = z; }
    public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }
    public ChunkPos(long packed) { this((int) packed, (int) (packed >> 32)); }

    public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
    public static long m_45589_(int x, int z) { return asLong(x, z); }
    public long toLong() { return asLong(x, z); }
    public long m_45588_() { return toLong(); }

    public int getMinBlockX() { return x << 4; }
    public int getMinBlockZ() { return z << 4; }
    public int m_45604_() { return getMinBlockX(); }
    public int m_45605_() { return getMinBlockZ(); }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
    /**
     * Hashes the packed long; vanilla ChunkPos mixes x and z with its own formula, so hash values
     * differ.
     */
    @Override public int hashCode() { return Long.hashCode(toLong()); }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}

// Stand-in for Minecraft 1.20.1's LevelReader (plain host for the mod's tests).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    /** getHeight: the y just above the column's top block matching the heightmap. */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** hasChunk */
    boolean m_7232_(int chunkX, int chunkZ);

    /** hasChunkAt */
    default boolean m_46805_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }
}

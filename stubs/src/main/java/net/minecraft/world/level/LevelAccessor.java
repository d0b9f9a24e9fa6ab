// Stand-in for Minecraft 1.20.1's LevelAccessor (plain host for the mod's tests).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.DifficultyInstance;

public interface LevelAccessor extends LevelReader, EntityGetter, LevelWriter {
    /** getCurrentDifficultyAt */
    DifficultyInstance m_6436_(BlockPos pos);
}

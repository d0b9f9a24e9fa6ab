// Stand-in for Minecraft 1.20.1's LevelWriter (plain host for the mod's tests).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public interface LevelWriter {
    /** addFreshEntity */
    boolean m_7967_(Entity entity);
}

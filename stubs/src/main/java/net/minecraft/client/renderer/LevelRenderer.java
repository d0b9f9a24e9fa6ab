// Stand-in for Minecraft 1.20.1's LevelRenderer (light lookup only; the stand-in world is always fully lit).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public final class LevelRenderer {
    private LevelRenderer() {
    }

    /** getLightColor: packed block and sky light, here always full (15, 15). */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return 15 << 20 | 15 << 4;
    }
}

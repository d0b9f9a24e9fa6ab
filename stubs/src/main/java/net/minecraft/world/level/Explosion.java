// Stand-in for Minecraft 1.20.1's Explosion (plain host for the mod's tests): the blocks a blast would destroy.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class Explosion {
    private final Level level;
    private final double x, y, z;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** Collects every non-air, non-bedrock block within the radius (a plain sphere). */
    public void explode() {
        toBlow.clear();
        int r = (int) Math.ceil(radius);
        BlockPos centre = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                    BlockPos pos = centre.m_7918_(dx, dy, dz);
                    var state = level.m_8055_(pos);
                    if (!state.m_60795_() && !state.m_60713_(net.minecraft.world.level.block.Blocks.BEDROCK)) toBlow.add(pos);
                }
    }

    /** getToBlow (mutable) */
    public List<BlockPos> m_46081_() { return toBlow; }
}

// Stand-in for Minecraft 1.20.1's Explosion with Forge's Detonate hook (plain host for the mod's tests): the blocks a
// blast destroys and the entities it hurts.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /**
     * explode: collects every non-air, non-bedrock block within the radius (a plain sphere) and the entities
     * within twice the radius, posts ExplosionEvent.Detonate with both lists, then hurts the entities left,
     * the more the nearer.
     */
    public void m_46061_() {
        toBlow.clear();
        int r = (int) Math.ceil(radius);
        BlockPos centre = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                    BlockPos pos = centre.m_7918_(dx, dy, dz);
                    var state = level.m_8055_(pos);
                    if (!state.m_60795_() && !state.m_60713_(Blocks.BEDROCK)) toBlow.add(pos);
                }
        double reach = radius * 2;
        List<Entity> entities = level.m_6443_(Entity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach),
                e -> e != source);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities));
        for (Entity entity : entities) {
            double near = 1 - Math.sqrt(entity.m_20275_(x, y, z)) / reach;
            if (near > 0) entity.m_6469_(DamageSources.generic(), (float) ((near * near + near) / 2 * 7 * reach + 1));
        }
    }

    /** finalizeExplosion: the blocks left in the list are destroyed. */
    public void m_46075_(boolean spawnParticles) {
        for (BlockPos pos : toBlow) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** getToBlow (mutable) */
    public List<BlockPos> m_46081_() { return toBlow; }
}

// Stand-in for Forge's ExplosionEvent family (plain host for the mod).
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() {
        return level;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    /** The explosion is about to hit; the lists may be edited to spare blocks or entities. */
    public static class Detonate extends ExplosionEvent {
        public Detonate(Level level, Explosion explosion, List<Entity> entityList) {
            super(level, explosion);
        }

        public List<BlockPos> getAffectedBlocks() {
            return getExplosion().m_46081_();
        }
    }
}

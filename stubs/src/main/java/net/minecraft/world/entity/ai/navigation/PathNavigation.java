// Stand-in for Minecraft 1.20.1's PathNavigation (no pathfinding runs; stop is a no-op).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class PathNavigation {
    protected final Mob mob;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** stop */
    public void m_26573_() {
    }
}

// Stand-in for Minecraft 1.20.1's HitResult (what a look or a click hit).
package net.minecraft.world.phys;

public abstract class HitResult {
    protected HitResult(Vec3 location) { }

    public abstract Type getType();

    public Type m_6662_() { return getType(); }

    public enum Type { MISS, BLOCK }
}

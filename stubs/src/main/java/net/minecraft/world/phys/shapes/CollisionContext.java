// Stand-in for Minecraft 1.20.1's CollisionContext (who is asking for a shape).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}

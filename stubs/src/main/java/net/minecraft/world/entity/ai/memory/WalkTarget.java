// Stand-in for Minecraft 1.20.1's WalkTarget (where a mob wants to walk, how fast, how close).
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.BlockPos;

public class WalkTarget {
    private final BlockPos target;

    public WalkTarget(BlockPos target, float speedModifier, int closeEnoughDist) {
        this.target = target;
    }

    /** The block position walked to (the real getTarget wraps it in a position tracker). */
    public BlockPos getTargetPos() {
        return target;
    }
}

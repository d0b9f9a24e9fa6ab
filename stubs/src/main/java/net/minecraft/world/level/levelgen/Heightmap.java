// Stand-in for Minecraft 1.20.1's Heightmap (plain host for the mod's tests).
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(s -> !s.m_60795_()),
        MOTION_BLOCKING_NO_LEAVES(s -> s.blocksMotion() && !(s.m_60734_() instanceof LeavesBlock));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }

        /** Whether a block counts for this heightmap. */
        public Predicate<BlockState> isOpaque() { return opaque; }
    }
}

// Stand-in for Minecraft 1.20.1's VoxelShape (a block's shape as a list of boxes in block units).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public List<AABB> toAabbs() { return boxes; }

    @Override public String toString() { return "VoxelShape" + boxes; }
}

// Stand-in for Minecraft 1.20.1's StructureStart (plain host for the mod's tests).
package net.minecraft.world.level.levelgen.structure;

import javax.annotation.Nullable;

/**
 * Stores the box given; the game's StructureStart computes it from pieces.
 */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null);

    @Nullable
    private final Structure structure;
    @Nullable
    private final BoundingBox box;

    public StructureStart(@Nullable Structure structure, @Nullable BoundingBox box) {
        this.structure = structure;
        this.box = box;
    }

    /** isValid */
    public boolean m_73603_() { return structure != null && box != null; }

    @Nullable
    public Structure getStructure() { return structure; }

    @Nullable
    public BoundingBox getBoundingBox() { return box; }
}

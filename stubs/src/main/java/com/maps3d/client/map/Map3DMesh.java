// Stand-in for the Maps3D mod's map mesh, with the private fields the War Table reads by reflection:
// levels[0].opaque/water.positions (quads of four xyz vertices in map pixels), volumeMinY and mapScale.
package com.maps3d.client.map;

public final class Map3DMesh {
    private final Level[] levels;
    private final int volumeMinY;
    private final int mapScale;

    /** Host: a mesh with one detail level made of the given opaque and water quad positions (either may be null). */
    public Map3DMesh(int volumeMinY, int mapScale, float[] opaquePositions, float[] waterPositions) {
        this.volumeMinY = volumeMinY;
        this.mapScale = mapScale;
        this.levels = new Level[] {new Level(part(opaquePositions), part(waterPositions))};
    }

    private static Part part(float[] positions) {
        return positions == null ? null : new Part(positions);
    }

    /** One detail level of the mesh. */
    static final class Level {
        private final Part opaque;
        private final Part water;

        Level(Part opaque, Part water) {
            this.opaque = opaque;
            this.water = water;
        }
    }

    /** Vertex positions of one kind of geometry. */
    static final class Part {
        private final float[] positions;

        Part(float[] positions) {
            this.positions = positions;
        }
    }
}

// Stand-in for Minecraft 1.20.1's GameRenderer (hands out the camera and map renderer).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.MapRenderer;

public class GameRenderer {
    private final Camera camera;
    private final MapRenderer mapRenderer = new MapRenderer();

    /** Host: built by Minecraft with its camera. */
    public GameRenderer(Camera camera) {
        this.camera = camera;
    }

    /** getMainCamera */
    public Camera m_109153_() {
        return camera;
    }

    /** getMapRenderer */
    public MapRenderer m_109151_() {
        return mapRenderer;
    }
}

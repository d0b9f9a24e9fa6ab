// Stand-in for the Maps3D mod's client config (whether relief rendering is on; plain host for the mod's tests).
package com.maps3d.client.config;

public final class Map3DClientConfig {
    private static volatile boolean renderingEnabled = true;

    private Map3DClientConfig() {
    }

    public static boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    /** Host: turns relief rendering on or off. */
    public static void setRenderingEnabled(boolean enabled) {
        renderingEnabled = enabled;
    }
}

// Stand-in for Minecraft 1.20.1's MapRenderer (draws nothing).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * Draws nothing; the game's renderer draws the map.
 */
public class MapRenderer {
    /** render */
    public void m_168771_(PoseStack pose, MultiBufferSource buffers, int mapId, MapItemSavedData data, boolean active,
                          int packedLight) {
    }
}

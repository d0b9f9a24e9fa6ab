// Stand-in for the Maps3D mod's client mesh cache (its private ENTRIES map of map id to entry with a mesh,
// read by reflection, plus the calls the War Table makes; plain host for the mod's tests).
package com.maps3d.client.map;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public final class Map3DClientCache {
    private static final Map<Integer, Entry> ENTRIES = new ConcurrentHashMap<>();
    private static volatile boolean suppressingVanillaTexture;

    private Map3DClientCache() {
    }

    public static boolean hasMesh(int mapId) {
        Entry entry = ENTRIES.get(mapId);
        return entry != null && entry.mesh != null;
    }

    public static void setSuppressingVanillaTexture(boolean value) {
        suppressingVanillaTexture = value;
    }

    /** Draws the relief of the map (the stand-in draws nothing). */
    public static void render(@Nullable MapItemSavedData data, int mapId, PoseStack pose, MultiBufferSource buffers,
                              int openMask, double distance, int startY) {
    }

    /** Host: stores the mesh for the map id (null removes it). */
    public static void put(int mapId, @Nullable Map3DMesh mesh) {
        if (mesh == null) {
            ENTRIES.remove(mapId);
        } else {
            ENTRIES.put(mapId, new Entry(mesh));
        }
    }

    /** Host: whether the vanilla map texture is being suppressed right now. */
    public static boolean isSuppressingVanillaTexture() {
        return suppressingVanillaTexture;
    }

    static final class Entry {
        private final Map3DMesh mesh;

        Entry(Map3DMesh mesh) {
            this.mesh = mesh;
        }
    }
}

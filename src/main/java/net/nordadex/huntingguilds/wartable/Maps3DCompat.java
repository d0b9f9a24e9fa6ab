/*
 * Connects the War Table renderer to the optional Maps3D mod. It reports whether relief rendering
 * is on and whether a map has a mesh, and it wraps the table's vanilla map draw in beforeVanilla
 * and afterVanilla. It renders the relief with a mask of neighbouring tables that hold maps, plus
 * a distance. It also reads Maps3D's private mesh through reflection and turns it into a cached
 * 128x128 grid of surface depths, which top queries so overlays can sit on the relief. Every
 * public entry point checks LOADED before reaching Impl or Relief.
 */
package net.nordadex.huntingguilds.wartable;

import com.maps3d.client.config.Map3DClientConfig;
import com.maps3d.client.map.Map3DClientCache;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.nordadex.huntingguilds.HuntingGuilds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModList;

/**
 * Optional Maps3D integration for the War Table.
 *
 * <p>Every call into Maps3D is guarded by a {@link ModList} check, so the nested
 * classes that link against it are only loaded when the mod is present.
 */
public final class Maps3DCompat {
    /** Start height handed to Maps3D's renderer and used for the relief's depth offset. */
    public static final int START_Y = 48;

    /**
     * Evaluated once when the class initialises, then reused by every method below.
     */
    private static final boolean LOADED = ModList.get().isLoaded("maps3d");

    private Maps3DCompat() {
    }

    public static boolean active() {
        return LOADED && Impl.enabled();
    }

    /**
     * Called before the table draws its vanilla map: tells Maps3D to suppress the
     * vanilla texture when it has a mesh for this map. {@link #afterVanilla} resets
     * it so other maps are untouched.
     */
    public static void beforeVanilla(int mapId) {
        // Passing hasMesh rather than true means a map without a mesh still draws its vanilla
        // texture.
        if (LOADED) Impl.suppress(Impl.hasMesh(mapId));
    }

    public static void afterVanilla() {
        // Must follow every beforeVanilla, because the suppress flag takes no map id and so
        // applies to every map Maps3D draws.
        if (LOADED) Impl.suppress(false);
    }

    public static boolean hasMesh(int mapId) {
        return LOADED && Impl.hasMesh(mapId);
    }

    /**
     * Renders the map's relief through Maps3D, passing a bit mask of the sides
     * (west 1, east 2, north 4, south 8) that have a neighbouring table holding a map.
     */
    public static void render(WarTableBlockEntity table, int mapId, PoseStack pose,
                              MultiBufferSource buffers) {
        if (!LOADED) return;
        Level level = table.m_58904_();
        BlockPos pos = table.m_58899_();
        // Example: tables holding maps to the west and north give 1 | 4 = 5; when there is no
        // level, the mask stays 0.
        int mask = 0;
        if (level != null) {
            if (neighbor(level, pos, Direction.WEST)) mask |= 1;
            if (neighbor(level, pos, Direction.EAST)) mask |= 2;
            if (neighbor(level, pos, Direction.NORTH)) mask |= 4;
            if (neighbor(level, pos, Direction.SOUTH)) mask |= 8;
        }
        // The distance handed to Maps3D is measured to the table's top centre, at block x+0.5,
        // y+1, z+0.5.
        double distance = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82531_(
                pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
        Impl.render(mapId, pose, buffers, mask, distance);
    }

    /** Whether the neighbouring table holds a map item that carries an id. */
    private static boolean neighbor(Level level, BlockPos pos, Direction side) {
        BlockEntity entity = level.m_7702_(pos.m_121945_(side));
        if (!(entity instanceof WarTableBlockEntity neighbor)) return false;
        // A neighbour that is empty, or that holds a map item without an id, leaves that side's
        // bit clear.
        return !neighbor.map().m_41619_() && MapItem.m_151131_(neighbor.map()) != null;
    }

    /**
     * Depth offset of the map face: 0.05 below the plane, plus one unit per
     * {@code scale} blocks that {@code y} lies above {@link #START_Y}.
     */
    public static float depth(int y, int scale) {
        // Example: y = 80 and scale = 4 give -0.05 - 32/4 = -8.05, while any y at or below 48
        // gives -0.05; scale must be non-zero.
        return -0.05f - Math.max(0, y - START_Y) / (float) scale;
    }

    /**
     * The surface z of every map pixel taken from Maps3D's mesh for this map, as a
     * 128x128 row-major array (NaN where the mesh has no flat geometry), cached per
     * mesh; null when Maps3D is absent, has no mesh, or could not be read.
     */
    @Nullable
    public static float[] surface(int mapId) {
        return LOADED ? Relief.of(mapId) : null;
    }

    /**
     * The smallest z in pixel range [x0..x1] x [y0..y1] of a {@link #surface}
     * grid, or {@code fallback} when the grid is null or has no value there.
     */
    public static float top(float[] surface, int x0, int y0, int x1, int y1, float fallback) {
        if (surface == null) return fallback;
        float best = Float.NaN;
        // Bounds are inclusive and clamped to 0..127, so a partly outside range reads fewer
        // pixels, and a range wholly outside returns fallback.
        for (int y = Math.max(0, y0); y <= Math.min(127, y1); y++) {
            for (int x = Math.max(0, x0); x <= Math.min(127, x1); x++) {
                float z = surface[y * 128 + x];
                if (!Float.isNaN(z) && (Float.isNaN(best) || z < best)) best = z;
            }
        }
        return Float.isNaN(best) ? fallback : best;
    }

    /**
     * Reads the relief for one map. Maps3D exposes no getter for the mesh, so it is
     * reached through reflection and reduced to per-pixel surface heights once per
     * mesh. Any reflection failure disables the lookup for the rest of the session.
     */
    private static final class Relief {
        /**
         * Keyed by the mesh object with weak keys, so a grid is dropped once its mesh is no longer
         * referenced elsewhere, and a new mesh gets a new grid.
         */
        private static final Map<Object, float[]> CACHE = Collections.synchronizedMap(new WeakHashMap<>());
        /**
         * Reflected fields are looked up on first use and reused for every later map, so they rely
         * on Maps3D using the same classes for every entry, mesh and level.
         */
        private static Field entries;
        private static Field entryMesh;
        private static Field levels;
        private static Field minY;
        private static Field scale;
        private static Field opaque;
        private static Field water;
        private static Field positions;
        private static boolean failed;

        @Nullable
        static float[] of(int mapId) {
            if (failed) return null;
            try {
                if (entries == null) {
                    entries = Map3DClientCache.class.getDeclaredField("ENTRIES");
                    entries.setAccessible(true);
                }
                // ENTRIES is static, hence get(null); it is looked up with the boxed int map id.
                Object entry = ((Map<?, ?>) entries.get(null)).get(mapId);
                // A missing entry or mesh is not a failure: null is returned without setting
                // failed, so a later call can still succeed.
                if (entry == null) return null;
                if (entryMesh == null) {
                    entryMesh = entry.getClass().getDeclaredField("mesh");
                    entryMesh.setAccessible(true);
                }
                Object mesh = entryMesh.get(entry);
                if (mesh == null) return null;
                float[] cached = CACHE.get(mesh);
                // On a miss the grid is built and stored; later calls for the same mesh return
                // that same array.
                if (cached == null) {
                    cached = build(mesh);
                    CACHE.put(mesh, cached);
                }
                return cached;
            } catch (ReflectiveOperationException | RuntimeException e) {
                failed = true;
                HuntingGuilds.LOGGER.warn("Could not read the Maps3D relief; War Table overlays stay flat", e);
                return null;
            }
        }

        private static Field field(Class<?> type, String name) throws NoSuchFieldException {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        }

        private static float[] build(Object mesh) throws ReflectiveOperationException {
            Class<?> type = mesh.getClass();
            if (levels == null) {
                levels = field(type, "levels");
                minY = field(type, "volumeMinY");
                scale = field(type, "mapScale");
            }
            Object[] all = (Object[]) levels.get(mesh);
            // Only the first element of levels is read; its opaque and water parts supply all the
            // quads.
            Object full = all[0];
            if (opaque == null) {
                opaque = field(full.getClass(), "opaque");
                water = field(full.getClass(), "water");
            }
            // A volume reaching below START_Y clamps heights to a cutoff and shifts
            // them relative to it.
            int volumeMinY = minY.getInt(mesh);
            // Clamped to at least 1 so the division in cutoff can never divide by zero.
            int mapScale = Math.max(1, scale.getInt(mesh));
            boolean clipping = START_Y > volumeMinY;
            float cutoff = -0.05f - (START_Y - volumeMinY) / (float) mapScale;
            float[] grid = new float[128 * 128];
            // NaN marks pixels that no flat quad covers, and top skips those pixels.
            Arrays.fill(grid, Float.NaN);
            for (Object part : new Object[]{opaque.get(full), water.get(full)}) {
                if (part == null) continue;
                if (positions == null) positions = field(part.getClass(), "positions");
                float[] p = (float[]) positions.get(part);
                // Quads of four xyz vertices; only flat (constant z) quads count.
                for (int q = 0; q + 11 < p.length; q += 12) {
                    float z = p[q + 2];
                    if (p[q + 5] != z || p[q + 8] != z || p[q + 11] != z) continue;
                    // Example: volumeMinY = 0 and mapScale = 2 give cutoff = -0.05 - 48/2 =
                    // -24.05; z = -30 becomes -30 - 0.05 + 24.05 = -6.0, while any z above the
                    // cutoff becomes -0.05.
                    if (clipping) z = Math.min(z, cutoff) - 0.05f - cutoff;
                    // Each quad fills the pixels of its bounding box, [x0, x1) by [y0, y1),
                    // clipped to the grid; for example, x from 3.2 to 5.0 covers pixels 3 and 4.
                    int x0 = (int) Math.floor(Math.min(Math.min(p[q], p[q + 3]), Math.min(p[q + 6], p[q + 9])));
                    int x1 = (int) Math.ceil(Math.max(Math.max(p[q], p[q + 3]), Math.max(p[q + 6], p[q + 9])));
                    int y0 = (int) Math.floor(Math.min(Math.min(p[q + 1], p[q + 4]), Math.min(p[q + 7], p[q + 10])));
                    int y1 = (int) Math.ceil(Math.max(Math.max(p[q + 1], p[q + 4]), Math.max(p[q + 7], p[q + 10])));
                    for (int y = Math.max(0, y0); y < Math.min(128, y1); y++) {
                        for (int x = Math.max(0, x0); x < Math.min(128, x1); x++) {
                            int i = y * 128 + x;
                            // Where quads overlap, including opaque over water, the smallest z is
                            // kept, which matches the minimum taken in top.
                            if (Float.isNaN(grid[i]) || z < grid[i]) grid[i] = z;
                        }
                    }
                }
            }
            return grid;
        }
    }

    /** Direct calls into Maps3D's client API. */
    private static final class Impl {
        static boolean enabled() {
            return Map3DClientConfig.isRenderingEnabled();
        }

        static boolean hasMesh(int mapId) {
            return Map3DClientCache.hasMesh(mapId);
        }

        static void suppress(boolean value) {
            Map3DClientCache.setSuppressingVanillaTexture(value);
        }

        static void render(int mapId, PoseStack pose, MultiBufferSource buffers,
                           int openMask, double distance) {
            // The first argument is null, and START_Y is the same start height that depth and
            // build use.
            Map3DClientCache.render(null, mapId, pose, buffers, openMask, distance, START_Y);
        }
    }
}

/*
 * Draws a war table's map on the block's top face and layers guild claims, guild labels and allied
 * member heads over it. The render method sets up a 128×128 map-pixel plane, lets the vanilla map
 * renderer and the optional Maps3DCompat relief draw the map, then reads the table's overlay tag
 * for claims and labels. When Maps3DCompat supplies a height surface, claims are draped pixel by
 * pixel via drape and cell, and labels and heads are raised above the nearby relief. Member heads
 * come from the static list that receive stores whenever a server packet arrives; render only
 * reads it, and hides the heads once it is five seconds old.
 */
package net.nordadex.huntingguilds.wartable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.List;

import net.nordadex.huntingguilds.GuildRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders the war table's map on its top face, with guild claims, guild
 * banners and names, and allied member heads drawn over it. With Maps 3D
 * active, the overlays follow the terrain relief; otherwise they lie flat.
 */
public class WarTableRenderer implements BlockEntityRenderer<WarTableBlockEntity> {

    /** Height of the block's top face. */
    private static final float TOP = 1.0f;

    /**
     * Alpha out of 255 for claim interiors and for relief walls, so the map stays readable through
     * them.
     */
    private static final int FILL_ALPHA = 56;
    /**
     * Alpha for the border strips on a claim's unclaimed sides, much more opaque than the fill.
     */
    private static final int BORDER_ALPHA = 192;
    /** Offset of draped claims from the relief surface. */
    private static final float LIFT = 0.12f;

    /**
     * Replaced as a whole by receive and only read by render, so volatile is enough to publish
     * each new list without locking.
     */
    private static volatile List<WarTableTracker.Member> members = List.of();
    /**
     * Wall-clock time of the last receive; render compares against it to hide stale heads.
     */
    private static volatile long membersAt;

    /** Server push for the allied member-locators floating over war tables. */
    public static void receive(List<WarTableTracker.Member> list) {
        // Store the list before the timestamp, so a fresh time never pairs with the previous list.
        members = list;
        membersAt = System.currentTimeMillis();
    }

    /**
     * Taken from the provider context once and reused for every label and member name.
     */
    private final Font font;

    public WarTableRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.m_173586_();
    }

    @Override
    public void m_6922_(WarTableBlockEntity table, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Rendering needs a map id, its data and a level; if any is missing the whole method
        // returns before touching the pose.
        ItemStack stack = table.map();
        Integer id = stack.m_41619_() ? null : MapItem.m_151131_(stack);
        var data = table.mapData();
        if (id == null || data == null || table.m_58904_() == null) return;

        // The light value is sampled once and passed to every quad, banner and text below.
        int light = LevelRenderer.m_109541_(table.m_58904_(), table.m_58899_().m_7494_());

        // Every transform from here on works in map pixels: 1/128 scale with a -64 shift puts
        // pixel 0..128 across the block's top face, lifted 0.002 above it; in this frame a more
        // negative third coordinate sits higher off the map.
        pose.m_85836_();
        pose.m_85837_(0.5, 1.002, 0.5);
        pose.m_252781_(Axis.f_252529_.m_252977_(-90f));
        pose.m_252781_(Axis.f_252436_.m_252977_(180f));
        pose.m_252781_(Axis.f_252403_.m_252977_(180f));
        pose.m_85841_(1f / 128f, 1f / 128f, 1f / 128f);
        pose.m_252880_(-64f, -64f, 0f);

        // Vanilla map first, with Maps 3D hooked around it when present.
        boolean relief = Maps3DCompat.active();
        // afterVanilla sits in a finally block so the hook is undone even if the vanilla map call
        // throws.
        Maps3DCompat.beforeVanilla(id);
        try {
            Minecraft.m_91087_().f_91063_.m_109151_()
                    .m_168771_(pose, buffers, id, data, true, light);
        } finally {
            Maps3DCompat.afterVanilla();
        }
        if (relief) {
            Maps3DCompat.render(table, id, pose, buffers);
        }

        // Height surface of the relief, or null for the flat map.
        float[] surface = relief ? Maps3DCompat.surface(id) : null;

        // Colored claims, with borders on the sides facing unclaimed chunks.
        CompoundTag overlay = table.overlay();
        // Clamped to at least 1 because chunk coordinates are divided by it; a zero Scale would
        // otherwise divide by zero.
        int scale = Math.max(1, overlay.m_128451_("Scale"));
        ListTag guilds = overlay.m_128437_("Guilds", 10);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        VertexConsumer fill = buffers.m_6299_(RenderType.m_269058_());
        for (int i = 0; i < guilds.size(); i++) {
            CompoundTag g = guilds.m_128728_(i);
            int rgb = g.m_128451_("Color");
            // Flat pairs of (x, z) block offsets from the map's corner, each the corner of a
            // 16-block chunk; a trailing unpaired value is ignored by the c + 1 < length test.
            int[] chunks = g.m_128465_("Chunks");
            // Built before drawing so each chunk can test its four neighbours for border sides in
            // constant time.
            LongOpenHashSet set = new LongOpenHashSet();
            for (int c = 0; c + 1 < chunks.length; c += 2) {
                set.add(key(chunks[c], chunks[c + 1]));
            }
            // Border width in map pixels: at scale 1 it is 16 / 1 * 0.08 = 1.28, at scale 8 it
            // would be 0.16, so the 0.35 floor keeps it visible.
            float thick = Math.max(0.35f, 16f / scale * 0.08f);
            for (int c = 0; c + 1 < chunks.length; c += 2) {
                int cx = chunks[c];
                int cz = chunks[c + 1];
                // Block offsets become map pixels and are clipped to 0..128; e.g. scale 2 and cx
                // 32 give x0 16 and x1 24.
                float x0 = clamp(cx / (float) scale);
                float z0 = clamp(cz / (float) scale);
                float x1 = clamp((cx + 16) / (float) scale);
                float z1 = clamp((cz + 16) / (float) scale);
                // A chunk lying wholly off the map clips to an empty or inverted rectangle and is
                // skipped.
                if (x1 <= x0 || z1 <= z0) continue;
                // A side gets a border when the neighbouring chunk, 16 blocks away, is not claimed
                // by the same guild.
                boolean n = !set.contains(key(cx, cz - 16));
                boolean s = !set.contains(key(cx, cz + 16));
                boolean w = !set.contains(key(cx - 16, cz));
                boolean e = !set.contains(key(cx + 16, cz));

                if (surface == null) {
                    // Borders at -0.06 sit just above the fill at -0.05 so the two coplanar layers
                    // do not flicker against each other.
                    quad(fill, matrix, x0, z0, x1, z1, -0.05f, rgb, FILL_ALPHA, light);
                    if (n) quad(fill, matrix, x0, z0, x1, Math.min(z1, z0 + thick), -0.06f, rgb, BORDER_ALPHA, light);
                    if (s) quad(fill, matrix, x0, Math.max(z0, z1 - thick), x1, z1, -0.06f, rgb, BORDER_ALPHA, light);
                    if (w) quad(fill, matrix, x0, z0, Math.min(x1, x0 + thick), z1, -0.06f, rgb, BORDER_ALPHA, light);
                    if (e) quad(fill, matrix, Math.max(x0, x1 - thick), z0, x1, z1, -0.06f, rgb, BORDER_ALPHA, light);
                } else {
                    drape(fill, matrix, surface, x0, z0, x1, z1, n, s, w, e, thick, rgb, light);
                }
            }
        }

        // Guild banners and names, raised above the relief.
        for (int i = 0; i < guilds.size(); i++) {
            CompoundTag g = guilds.m_128728_(i);
            // Truncated to whole pixels to centre the 7×7-pixel height window used for the lift.
            int lx = (int) g.m_128457_("LabelX");
            int ly = (int) g.m_128457_("LabelZ");
            // Flat maps use 0; on relief the label is placed 0.2 above the height Maps3DCompat.top
            // gives for the window, capped by min(0f, ...) so it never sits below the flat plane.
            float lift = surface == null ? 0f
                    : Math.min(0f, Maps3DCompat.top(surface, lx - 3, ly - 3, lx + 3, ly + 3, 0f)) - 0.2f;
            label(g, lift, pose, buffers, light);
        }

        // Allied member heads, only while the last member packet is under
        // 5 seconds old.
        if (System.currentTimeMillis() - membersAt < 5000L) {
            members(data, surface, pose, buffers, light);
        }

        // Balances the push at the start, so the table's transforms do not leak to later renders.
        pose.m_85849_();
    }

    /**
     * Drapes one claimed chunk over the relief: a fill quad per map pixel
     * at its surface height, border strips on the unclaimed sides, and
     * vertical walls where neighbouring pixels differ in height.
     */
    private static void drape(VertexConsumer fill, Matrix4f matrix, float[] surface,
                              float x0, float z0, float x1, float z1,
                              boolean n, boolean s, boolean w, boolean e,
                              float thick, int rgb, int light) {
        // Covers every pixel the chunk touches, clipped to 0..127: x0 16.5 and x1 24.5 give pixels
        // 16 through 24, the edge pixels only partly filled.
        int minX = (int) Math.floor(x0), maxX = Math.min(127, (int) Math.ceil(x1) - 1);
        int minZ = (int) Math.floor(z0), maxZ = Math.min(127, (int) Math.ceil(z1) - 1);
        for (int py = Math.max(0, minZ); py <= maxZ; py++) {
            for (int px = Math.max(0, minX); px <= maxX; px++) {
                // Each pixel's fill sits LIFT above its own surface height; border strips go 0.01
                // above that fill.
                float hz = cell(surface, px, py) - LIFT;
                // The pixel square is clipped to the chunk rectangle, so partial edge pixels never
                // spill into a neighbouring chunk.
                float ax = Math.max(x0, px), bx = Math.min(x1, px + 1);
                float az = Math.max(z0, py), bz = Math.min(z1, py + 1);
                quad(fill, matrix, ax, az, bx, bz, hz, rgb, FILL_ALPHA, light);
                if (n && az < z0 + thick) quad(fill, matrix, ax, az, bx, Math.min(bz, z0 + thick), hz - 0.01f, rgb, BORDER_ALPHA, light);
                if (s && bz > z1 - thick) quad(fill, matrix, ax, Math.max(az, z1 - thick), bx, bz, hz - 0.01f, rgb, BORDER_ALPHA, light);
                if (w && ax < x0 + thick) quad(fill, matrix, ax, az, Math.min(bx, x0 + thick), bz, hz - 0.01f, rgb, BORDER_ALPHA, light);
                if (e && bx > x1 - thick) quad(fill, matrix, Math.max(ax, x1 - thick), az, bx, bz, hz - 0.01f, rgb, BORDER_ALPHA, light);

                // Walls towards the next pixel only, so each is drawn once.
                if (px + 1 <= maxX && px + 1 < x1) {
                    float other = cell(surface, px + 1, py) - LIFT;
                    // Height steps of 0.01 or less get no wall.
                    if (Math.abs(other - hz) > 0.01f) wallX(fill, matrix, px + 1, az, bz, hz, other, rgb, light);
                }
                if (py + 1 <= maxZ && py + 1 < z1) {
                    float other = cell(surface, px, py + 1) - LIFT;
                    if (Math.abs(other - hz) > 0.01f) wallY(fill, matrix, py + 1, ax, bx, hz, other, rgb, light);
                }
            }
        }
    }

    private static float cell(float[] surface, int px, int py) {
        // The surface is a 128×128 row-major array indexed py * 128 + px; out-of-range indices
        // clamp to the nearest edge pixel.
        float h = surface[Math.max(0, Math.min(127, py)) * 128 + Math.max(0, Math.min(127, px))];
        // A NaN height falls back to -0.05, the height flat claims use.
        return Float.isNaN(h) ? -0.05f : h;
    }

    /**
     * Draws the same vertical quad twice with opposite vertex order, so one face points toward
     * each neighbouring pixel.
     */
    private static void wallX(VertexConsumer c, Matrix4f m, float x, float az, float bz,
                              float ha, float hb, int rgb, int light) {
        int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        c.m_252986_(m, x, az, ha).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, x, bz, ha).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, x, bz, hb).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, x, az, hb).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, x, az, hb).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, x, bz, hb).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, x, bz, ha).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, x, az, ha).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
    }

    /**
     * Same as wallX but for a wall along constant z, spanning ax..bx.
     */
    private static void wallY(VertexConsumer c, Matrix4f m, float z, float ax, float bx,
                              float ha, float hb, int rgb, int light) {
        int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        c.m_252986_(m, ax, z, ha).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, bx, z, ha).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, bx, z, hb).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, ax, z, hb).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, ax, z, hb).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, bx, z, hb).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, bx, z, ha).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
        c.m_252986_(m, ax, z, ha).m_6122_(r, g, b, FILL_ALPHA).m_85969_(light).m_5752_();
    }

    private static long key(int cx, int cz) {
        // The low half is masked so a negative cz does not sign-extend over cx; key(1, -1) is
        // 0x00000001_FFFFFFFF, distinct from key(0, -1).
        return ((long) cx) << 32 | (cz & 0xFFFFFFFFL);
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(128f, v));
    }

    /**
     * Flat rectangle at height y, colour split from 0xRRGGBB with the given alpha; the vertex
     * order is shared with face.
     */
    private static void quad(VertexConsumer c, Matrix4f m, float x0, float z0, float x1, float z1,
                             float y, int rgb, int a, int light) {
        int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        c.m_252986_(m, x0, z1, y).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
        c.m_252986_(m, x1, z1, y).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
        c.m_252986_(m, x1, z0, y).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
        c.m_252986_(m, x0, z0, y).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
    }

    /** Guild icon: banner standing up from the surface, or a colored badge, with the name above. */
    private void label(CompoundTag g, float ly, PoseStack pose, MultiBufferSource buffers, int light) {
        float x = g.m_128457_("LabelX");
        float z = g.m_128457_("LabelZ");
        // Labels whose point lies off the 0..128 map are skipped entirely.
        if (x < 0 || z < 0 || x > 128 || z > 128) return;

        // A Banner tag yields the item for the stand-up icon; without one the guild gets a
        // 4×4-pixel solid badge in its Color.
        ItemStack banner = g.m_128441_("Banner") ? ItemStack.m_41712_(g.m_128469_("Banner")) : ItemStack.f_41583_;
        if (!banner.m_41619_()) {
            pose.m_85836_();
            // Stand the banner item up from the map plane at the label point.
            pose.m_252880_(x, z, ly - 5f);
            pose.m_252781_(Axis.f_252529_.m_252977_(-90f));
            pose.m_85841_(10f, 10f, 10f);
            Minecraft.m_91087_().m_91291_().m_269128_(
                    banner, ItemDisplayContext.FIXED, light, OverlayTexture.f_118083_,
                    pose, buffers, null, 0);
            pose.m_85849_();
        } else {
            quad(buffers.m_6299_(RenderType.m_269058_()), pose.m_85850_().m_252922_(),
                    x - 2f, z - 2f, x + 2f, z + 2f, ly - 0.1f,
                    g.m_128451_("Color"), 0xFF, light);
        }
        // The name is drawn 9 pixels toward -z and 11 units above the label's base height, at 0.45
        // scale, so it clears the banner.
        text(g.m_128461_("Name"), x, z - 9f, 0.45f, 0xFFFFFFFF, ly - 11f, pose, buffers, light);
    }

    private void text(String s, float x, float z, float scale, int color, float ly,
                      PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_252880_(x, z, ly);
        pose.m_85841_(scale, scale, 1f);
        // Shifting by half the string width centres the text on x; the -4 offset applies the same
        // idea vertically.
        float halfWidth = font.m_92895_(s) / 2f;
        font.m_271703_(s, -halfWidth, -4f, color, true, pose.m_85850_().m_252922_(),
                buffers, Font.DisplayMode.NORMAL, 0x80000000, light);
        pose.m_85849_();
    }

    /**
     * Member heads over the map: face and hat layer from the player's
     * skin texture, raised over the relief, with the name above.
     */
    private void members(MapItemSavedData data,
                         float[] surface, PoseStack pose, MultiBufferSource buffers, int light) {
        // The map covers 128 pixels of 2^scale blocks each around its centre, so its corner is
        // centre minus 64 * scale; e.g. scale level 2 and centre 0 give scale 4 and minX -256.
        int scale = 1 << data.f_77890_;
        int cx = data.f_256718_;
        int cz = data.f_256789_;
        int minX = cx - 64 * scale;
        int minZ = cz - 64 * scale;
        String dim = data.f_77887_.m_135782_().toString();
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        for (var m : members) {
            // The member's dimension string must equal this map's dimension id string, or the
            // member is skipped.
            if (!m.dimension().equals(dim)) continue;
            // World coordinates become map pixels; with the example above, x 100 gives (100 + 256)
            // / 4 = 89.
            float x = (float) ((m.x() - minX) / scale);
            float z = (float) ((m.z() - minZ) / scale);
            if (x < 0 || z < 0 || x > 128 || z > 128) continue;
            PlayerInfo info = connection == null ? null : connection.m_104949_(m.id());
            // A skin from the player list when the client knows the player, otherwise the default
            // skin picked from the UUID.
            ResourceLocation skin = info != null ? info.m_105337_()
                    : DefaultPlayerSkin.m_118627_(m.id());
            float ly = surface == null ? 0f
                    : Math.min(0f, Maps3DCompat.top(surface, (int) x - 3, (int) z - 3,
                    (int) x + 3, (int) z + 3, 0f)) - 0.2f;
            var vertices = buffers.m_6299_(RenderType.m_110497_(skin));
            Matrix4f mx = pose.m_85850_().m_252922_();
            // Face (8, 8) first, then the hat layer (40, 8) from the same 64×64 skin, slightly
            // larger and 0.1 higher so it covers the face.
            face(vertices, mx, x - 3.5f, z - 3.5f, x + 3.5f, z + 3.5f, ly - 12f, 8, 8, light);
            face(vertices, mx, x - 3.8f, z - 3.8f, x + 3.8f, z + 3.8f, ly - 12.1f, 40, 8, light);
            // Name in 0xFFFFFF55 at 0.35 scale, 6.5 pixels toward -z from the head's centre.
            text(m.name(), x, z - 6.5f, 0.35f, 0xFFFFFF55, ly - 12.2f, pose, buffers, light);
        }
    }

    private static void face(VertexConsumer c, Matrix4f m,
                             float x0, float z0, float x1, float z1, float y, int u, int v, int light) {
        // Texture coordinates for one 8×8 tile of a 64×64 skin; u 40 gives 0.625 to 0.75.
        float u0 = u / 64f, v0 = v / 64f, u1 = (u + 8) / 64f, v1 = (v + 8) / 64f;
        c.m_252986_(m, x0, z1, y).m_6122_(255, 255, 255, 255).m_7421_(u0, v1).m_85969_(light).m_5752_();
        c.m_252986_(m, x1, z1, y).m_6122_(255, 255, 255, 255).m_7421_(u1, v1).m_85969_(light).m_5752_();
        c.m_252986_(m, x1, z0, y).m_6122_(255, 255, 255, 255).m_7421_(u1, v0).m_85969_(light).m_5752_();
        c.m_252986_(m, x0, z0, y).m_6122_(255, 255, 255, 255).m_7421_(u0, v0).m_85969_(light).m_5752_();
    }

    // View distance in blocks.
    @Override
    public int m_142163_() {
        // Equals the 48-block RANGE the tracker uses when sending the table's map to players.
        return 48;
    }

    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class WarTableClientEvents {
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Registered on the mod event bus, client side only, with the constructor as the
            // renderer factory.
            event.registerBlockEntityRenderer(GuildRegistry.WAR_TABLE_ENTITY.get(), WarTableRenderer::new);
        }
    }
}

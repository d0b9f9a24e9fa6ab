/*
 * Tests the war table from placing and taking its map, through the claim overlay the block entity
 * builds and which players receive map data and member heads, to what the renderer draws. The
 * render helper runs the real renderer on a player's client with a buffer that records every
 * vertex by render kind, so tests check positions and depths rather than pixels. A BeforeEach logs
 * everyone out because the renderer keeps one member list for all clients. Claim, label and head
 * positions are checked in map pixels derived from vanilla map centring.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.nordadex.huntingguilds.wartable.WarTableBlockEntity;
import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** W1-W4: the war table's map, claim overlay, member tracker and renderer. */
class WarTableTest extends GameTest {

    /** Places a table at pos and a fresh map (centre x, z, scale) on it from the player's hand. */
    static WarTableBlockEntity table(ServerPlayer p, BlockPos pos, int x, int z, int scale) {
        // Places the block, then a fresh map in the main hand, then clicks the block so the table
        // takes the map the way a player's click does.
        level.setBlock(pos, GuildRegistry.WAR_TABLE.get().defaultBlockState(), 3);
        p.m_21008_(InteractionHand.MAIN_HAND, MapItem.m_42886_(level, x, z, (byte) scale, true, false));
        click(p, pos, InteractionHand.MAIN_HAND);
        return (WarTableBlockEntity) level.m_7702_(pos);
    }

    static long sent(ServerPlayer p, Class<?> type) {
        // Counts packets of the type in the player's connection log; tests compare counts before
        // and after, or expect zero.
        return p.f_8906_.sent.stream().filter(type::isInstance).count();
    }

    /** What one frame of the renderer drew on the player's client: vertices by render kind, and text. */
    record Frame(Map<String, List<Vector>> vertices, List<String> text) {
        List<Vector> at(String kind, float z) {
            // Keeps vertices within 1e-4 of the depth, so layers drawn close together such as
            // -0.05 and -0.06 are told apart.
            return vertices.getOrDefault(kind, List.of()).stream().filter(v -> Math.abs(v.z - z) < 1e-4).toList();
        }
    }

    record Vector(float x, float y, float z) {}

    static Frame render(ServerPlayer p, BlockPos pos) {
        Map<String, List<Vector>> out = new HashMap<>();
        // Only positions are recorded, keyed by the render type's name; colour, texture, light and
        // end-of-vertex calls are ignored.
        MultiBufferSource buffers = kind -> new VertexConsumer() {
            public VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) {
                out.computeIfAbsent(kind.name(), k -> new ArrayList<>()).add(new Vector(x, y, z));
                return this;
            }
            public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
            public VertexConsumer m_7421_(float u, float v) { return this; }
            public VertexConsumer m_85969_(int light) { return this; }
            public void m_5752_() {}
        };
        Font font = new Font();
        BlockEntityRenderer<WarTableBlockEntity> renderer = BlockEntityRenderers.create(GuildRegistry.WAR_TABLE_ENTITY.get(), font);
        // Reads the block entity from the player's client world, so only what that client was sent
        // gets drawn.
        WarTableBlockEntity seen = (WarTableBlockEntity) host.client(p).f_91073_.m_7702_(pos);
        // One frame at partial tick 0 with a fresh pose stack; the font records each text drawn.
        host.asClient(p, () -> renderer.m_6922_(seen, 0f, new PoseStack(), buffers, 0, 0));
        return new Frame(out, font.drawn());
    }

    /** Every client here shares the renderer's one member list, so the players of earlier tests leave. */
    @BeforeEach
    void logoutOthers() {
        // Loops over a copy so logging out doesn't iterate the live player list.
        for (ServerPlayer other : List.copyOf(host.players())) host.logout(other);
    }

    @Test
    void mapGoesOnTheTableAndBackIsSavedAndDropsWhenBroken() {
        ServerPlayer ann = host.login("Ann");
        BlockPos pos = new BlockPos(3, 65, 3);
        level.setBlock(pos, GuildRegistry.WAR_TABLE.get().defaultBlockState(), 3);
        WarTableBlockEntity table = (WarTableBlockEntity) level.m_7702_(pos);
        ItemStack maps = MapItem.m_42886_(level, 0, 0, (byte) 0, true, false);
        Integer id = MapItem.m_151131_(maps);
        maps.m_41764_(2);
        ann.m_21008_(InteractionHand.OFF_HAND, maps);
        // The off hand, and below items other than a map, give PASS and leave the table empty.
        assertEquals(InteractionResult.PASS, click(ann, pos, InteractionHand.OFF_HAND));
        for (ItemStack other : List.of(new ItemStack(Items.f_42573_), new ItemStack(Items.f_42522_))) {
            ann.m_21008_(InteractionHand.MAIN_HAND, other);
            assertEquals(InteractionResult.PASS, click(ann, pos, InteractionHand.MAIN_HAND));
        }
        assertTrue(table.map().m_41619_());

        ann.m_21008_(InteractionHand.MAIN_HAND, maps);
        // From a stack of two maps one goes on the table and one stays in hand.
        assertEquals(InteractionResult.CONSUME, click(ann, pos, InteractionHand.MAIN_HAND));
        assertEquals(1, table.map().m_41613_());
        assertEquals(1, maps.m_41613_());
        assertEquals(id, MapItem.m_151131_(table.map()));
        assertEquals(InteractionResult.PASS, click(ann, pos, InteractionHand.MAIN_HAND)); // a full hand takes nothing
        ann.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // An empty main hand takes the table's map back.
        assertEquals(InteractionResult.CONSUME, click(ann, pos, InteractionHand.MAIN_HAND));
        assertEquals(id, MapItem.m_151131_(ann.m_21205_()));
        assertTrue(table.map().m_41619_());

        ann.m_150110_().f_35937_ = true; // creative keeps the map in hand
        // In creative the click puts a copy on the table while the hand keeps its map.
        click(ann, pos, InteractionHand.MAIN_HAND);
        assertEquals(1, ann.m_21205_().m_41613_());
        assertEquals(id, MapItem.m_151131_(table.map()));

        // The server restarts from the saved world to check that the table kept its map id.
        host.stopServer();
        server = host.startServer(dir.resolve("world"));
        level = server.m_129783_();
        table = (WarTableBlockEntity) level.m_7702_(pos);
        assertEquals(id, MapItem.m_151131_(table.map()));
        assertTrue(host.login("Ann").f_8941_.m_9280_(pos)); // broken by a player
        // After a player breaks it, one item entity lies nearby and holds the table's map.
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(2), e -> true);
        assertEquals(1, drops.size());
        assertEquals(id, MapItem.m_151131_(drops.get(0).m_32055_()));
    }

    @Test
    void overlayListsClaimsInsideTheMapAndIsResentOnlyWhenItChanges() {
        ServerPlayer bea = host.login("Bea");
        bea.m_150110_().f_35937_ = true;
        Guilds guilds = Guilds.get(server);
        guilds.create(bea, "Crows");
        // A scale-1 map centred on (64, 64) covers blocks -64..191: chunk -5 is outside, -4 and 11 are inside.
        for (int cx : new int[] {-5, -4}) assertTrue(guilds.claim(bea, cx, 0));
        bea.m_6021_(100, 65, 0);
        for (int cx : new int[] {11, 12}) assertTrue(guilds.claim(bea, cx, 0));
        // Stone at y 70 in chunk -4 raises that chunk's height to 71, while chunk 11 stays at 65.
        level.setBlock(new BlockPos(-62, 70, 2), Blocks.STONE.defaultBlockState(), 3);
        BlockPos pos = new BlockPos(100, 65, 5);
        WarTableBlockEntity table = table(bea, pos, 0, 0, 1);

        CompoundTag overlay = table.overlay();
        // The overlay stores 2 for a scale-1 map, matching its 2 blocks per map pixel.
        assertEquals(2, overlay.m_128451_("Scale"));
        CompoundTag crows = overlay.m_128437_("Guilds", 10).m_128728_(0);
        assertEquals(1, overlay.m_128437_("Guilds", 10).size());
        assertEquals("Crows", crows.m_128461_("Name"));
        assertEquals(guilds.guildOf(bea.m_20148_()).color(), crows.m_128451_("Color"));
        Map<Integer, Integer> heights = new HashMap<>();
        // Chunks holds x, z pairs as block offsets from the map corner at -64: chunk -4 starts at
        // 0, chunk 11 at 176 + 64 = 240, z chunk 0 at 64; Heights has one entry per pair.
        int[] chunks = crows.m_128465_("Chunks"), hs = crows.m_128465_("Heights");
        for (int i = 0; i < hs.length; i++) {
            assertEquals(64, chunks[2 * i + 1]);
            heights.put(chunks[2 * i], hs[i]);
        }
        assertEquals(Map.of(0, 71, 240, 65), heights);
        // The label sits at the mean chunk centre in map pixels: x (8 + 248) / 2 = 128 blocks,
        // halved to 64; z 64 + 8 = 72, halved to 36.
        assertEquals(64f, crows.m_128457_("LabelX"));
        assertEquals(36f, crows.m_128457_("LabelZ"));
        // The client has it from the update tag; the saved form holds only the map.
        assertEquals(overlay, ((WarTableBlockEntity) host.client(bea).f_91073_.m_7702_(pos)).overlay());
        assertFalse(table.m_187482_().m_128441_("Overlay"));

        long updates = sent(bea, ClientboundBlockEntityDataPacket.class);
        host.tick(100);
        // 100 ticks with no change send no block update.
        assertEquals(updates, sent(bea, ClientboundBlockEntityDataPacket.class));
        assertTrue(guilds.unclaim(bea, 11, 0));
        host.tick(100);
        // The unclaim changes the overlay, so exactly one update goes out and the client keeps
        // only chunk -4 at (0, 64).
        assertEquals(updates + 1, sent(bea, ClientboundBlockEntityDataPacket.class));
        int[] left = ((WarTableBlockEntity) host.client(bea).f_91073_.m_7702_(pos)).overlay()
                .m_128437_("Guilds", 10).m_128728_(0).m_128465_("Chunks");
        assertArrayEquals(new int[] {0, 64}, left);
    }

    @Test
    void trackerSendsTheMapWithin48BlocksAndEachPlayerItsGuildsVisibleMembers() {
        ServerPlayer cal = host.login("Cal"), dee = host.login("Dee"), eli = host.login("Eli");
        cal.m_150110_().f_35937_ = true;
        Guilds.get(server).create(cal, "Owls");
        host.command(cal, "guild invite Dee");
        host.command(dee, "guild accept");
        // The spectating member still receives the map, but its head is not drawn.
        dee.spectator = true;
        cal.m_6021_(1000, 65, 1000);
        dee.m_6021_(1005, 65, 1000);
        // Distances to the table at x 1010: 10 and 5 blocks for the guild members, 50 for the
        // outsider, beyond the 48-block range.
        eli.m_6021_(1060, 65, 1000);
        BlockPos pos = new BlockPos(1010, 65, 1000);
        table(cal, pos, 1000, 1000, 0);
        host.tick(20);
        assertTrue(sent(cal, ClientboundMapItemDataPacket.class) > 0 && sent(dee, ClientboundMapItemDataPacket.class) > 0);
        assertEquals(0, sent(eli, ClientboundMapItemDataPacket.class));
        Frame frame = render(cal, pos);
        assertTrue(frame.text().contains("Cal"));
        assertFalse(frame.text().contains("Dee"));
        assertEquals(8, frame.vertices().get("text").size()); // one head: face and hat

        // Without a guild the list comes empty and replaces the heads shown.
        cal.m_6021_(3000, 65, 3000);
        dee.m_6021_(3000, 65, 3000);
        // The guild members move away; the outsider, now 10 blocks off, gets the map but has no
        // guild, so the empty member list clears the heads.
        eli.m_6021_(1020, 65, 1000);
        host.tick(20);
        assertTrue(sent(eli, ClientboundMapItemDataPacket.class) > 0);
        frame = render(eli, pos);
        assertFalse(frame.vertices().containsKey("text"));
        assertFalse(frame.text().contains("Cal"));
    }

    @Test
    void rendererDrawsTheClaimsLabelAndHeadsTheClientWasSent() {
        assertTrue(BlockEntityRenderers.has(GuildRegistry.WAR_TABLE_ENTITY.get()));
        ServerPlayer fay = host.login("Fay");
        fay.m_150110_().f_35937_ = true;
        fay.m_6021_(-1000, 65, -1000);
        Guilds.get(server).create(fay, "Larks");
        assertTrue(Guilds.get(server).claim(fay, -63, -63));
        // The map centred on -1024 starts at block -1088, so chunk -63 (block -1008) is pixel 80.
        BlockPos pos = new BlockPos(-1000, 65, -995);
        table(fay, pos, -1000, -1000, 0);
        host.tick(20);
        Frame frame = render(fay, pos);
        List<Vector> fill = frame.at("text_background", -0.05f);
        // At scale 0 one block is one pixel, so the chunk's fill spans pixels 80 to 96.
        assertEquals(4, fill.size());
        for (Vector v : fill) assertTrue((v.x() == 80 || v.x() == 96) && (v.y() == 80 || v.y() == 96), v.toString());
        assertEquals(16, frame.at("text_background", -0.06f).size()); // a border on each open side
        assertEquals(4, frame.at("text_background", -0.1f).size()); // the badge, at the label
        // The badge is a 4-pixel square centred on pixel 88, the middle of the claimed chunk.
        for (Vector v : frame.at("text_background", -0.1f)) assertEquals(2f, Math.abs(v.x() - 88));
        assertTrue(frame.text().containsAll(List.of("Larks", "Fay")), frame.text().toString());
        // The player stands at x -1000, pixel 88, and the face spans 7 pixels around it.
        for (Vector v : frame.at("text", -12f)) assertEquals(3.5f, Math.abs(v.x() - 88)); // Fay's face at x -1000
        assertEquals(4, frame.at("text", -12f).size());
    }

    @Test
    void playersArrivingLaterDrawTheTableFromTheirChunksAndLoseItWhenBroken() {
        ServerPlayer gus = host.login("Gus");
        gus.m_150110_().f_35937_ = true;
        Guilds.get(server).create(gus, "Hawks");
        gus.m_6021_(-1000, 65, 1040);
        assertTrue(Guilds.get(server).claim(gus, -63, 65));
        gus.m_6021_(0, 65, 0);
        // The map centred on (-1024, 1024) starts at (-1088, 960), so chunk (-63, 65) is pixel (80, 80).
        BlockPos pos = new BlockPos(-20, 65, 20);
        table(gus, pos, -1000, 1000, 0);
        // The claimer logs out so the later players learn of the table only from chunk data.
        host.logout(gus);
        ServerPlayer hal = host.login("Hal"), ivy = host.login("Ivy");
        ivy.m_6021_(0, 65, 5000);
        host.tick();
        assertNull(host.client(ivy).f_91073_.m_7702_(pos)); // the chunk left her range
        ivy.m_6021_(0, 65, 0);
        // After the player returns, 20 ticks resend the chunk and its block entity.
        host.tick(20);
        for (ServerPlayer p : List.of(hal, ivy)) {
            Frame frame = render(p, pos);
            for (Vector v : frame.at("text_background", -0.05f)) assertTrue((v.x() == 80 || v.x() == 96) && (v.y() == 80 || v.y() == 96));
            assertEquals(4, frame.at("text_background", -0.05f).size());
            assertEquals(4, frame.at("text_background", -0.1f).size());
            assertTrue(frame.text().contains("Hawks"), frame.text().toString());
            assertEquals(0, sent(p, ClientboundBlockEntityDataPacket.class)); // all from the chunk's update tag
        }
        // Breaking the block removes the block entity from both clients.
        assertTrue(hal.f_8941_.m_9280_(pos));
        for (ServerPlayer p : List.of(hal, ivy)) assertNull(host.client(p).f_91073_.m_7702_(pos));
    }
}

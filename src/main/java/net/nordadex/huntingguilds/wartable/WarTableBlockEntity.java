/*
 * Stores the map item lying on a war table and an NBT overlay. For each guild, the overlay lists
 * the claimed chunks inside that map, their surface heights, a label position and display data.
 * The server rebuilds the overlay when a map is placed and periodically in serverTick, and pushes
 * it to clients only through the update tag; normal saving writes just the map. Server-side
 * instances register themselves in LOADED, which other code iterates through the snapshot from
 * loaded().
 */
package net.nordadex.huntingguilds.wartable;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.nordadex.huntingguilds.GuildRegistry;
import net.nordadex.huntingguilds.Guilds;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/** Holds the map lying on a war table and a server-computed overlay of the guild claims it shows. */
public class WarTableBlockEntity extends BlockEntity {
    /** Every server-side table in a loaded chunk, kept up to date by its own load and unload events. */
    public static final Set<WarTableBlockEntity> LOADED = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /** Ticks between overlay recomputations; tables are staggered by position. */
    private static final int OVERLAY_TICKS = 100;

    private ItemStack map = ItemStack.f_41583_;
    /**
     * Never null: it holds Guilds and Scale when the map has data, and stays empty otherwise.
     */
    private CompoundTag overlay = new CompoundTag();

    public WarTableBlockEntity(BlockPos pos, BlockState state) {
        super(GuildRegistry.WAR_TABLE_ENTITY.get(), pos, state);
    }

    public ItemStack map() { return map; }
    public CompoundTag overlay() { return overlay; }

    /** Installs a map and immediately computes + syncs its overlay. */
    public void setMap(ItemStack stack) {
        this.map = stack;
        // Reset first, so on a client level, or for a map without data, the previous map's overlay
        // never lingers.
        this.overlay = new CompoundTag();
        if (f_58857_ instanceof ServerLevel server) this.overlay = computeOverlay(server);
        changed();
    }

    /** Pushes this BE's full state (map + overlay) to nearby clients and marks it dirty. */
    private void changed() {
        m_6596_();
        // The current state is passed as both old and new state, because only block-entity data
        // changed.
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WarTableBlockEntity table) {
        // Periodically recompute the overlay and sync only when it actually changed.
        if (!table.map.m_41619_() && level instanceof ServerLevel server
                && Math.floorMod(level.m_46467_() + pos.m_121878_(), OVERLAY_TICKS) == 0) {
            CompoundTag fresh = table.computeOverlay(server);
            // CompoundTag equality compares contents, so an unchanged overlay sends no update.
            if (!fresh.equals(table.overlay)) {
                table.overlay = fresh;
                table.changed();
            }
        }
    }

    /** The placed map's saved data (dimension, centre, scale), or null without a map or level. */
    @Nullable
    public MapItemSavedData mapData() {
        return f_58857_ == null || map.m_41619_() ? null : MapItem.m_42853_(map, f_58857_);
    }

    private CompoundTag computeOverlay(ServerLevel server) {
        CompoundTag tag = new CompoundTag();
        MapItemSavedData data = mapData();
        if (data == null) return tag;
        // scale = 1 << f_77890_; with a value of 2, scale = 4 and size = 512, and minX lies 256
        // blocks below f_256718_.
        int scale = 1 << data.f_77890_;
        int minX = data.f_256718_ - 64 * scale;
        int minZ = data.f_256789_ - 64 * scale;
        int size = 128 * scale;
        ListTag list = new ListTag();
        for (Guilds.Guild guild : Guilds.get(server.m_7654_()).all()) {
            LongSet chunks = guild.claimsIn(data.f_77887_);
            if (chunks.isEmpty()) continue;
            IntArrayList rects = new IntArrayList();
            IntArrayList heights = new IntArrayList();
            // A null level here is handled by surface, which then records Integer.MIN_VALUE.
            ServerLevel mapLevel = server.m_7654_().m_129880_(data.f_77887_);
            double cx = 0, cz = 0;
            for (long packed : chunks) {
                ChunkPos pos = new ChunkPos(packed);
                // px and pz are the chunk's offset in blocks from the map's minimum corner, not in
                // pixels.
                int px = pos.m_45604_() - minX, pz = pos.m_45605_() - minZ;
                // A chunk is kept if any of its 16 columns overlaps [0, size); for example, px =
                // -10 is kept and px = -16 is skipped.
                if (px + 16 <= 0 || pz + 16 <= 0 || px >= size || pz >= size) continue;
                // Chunks holds flat x,z pairs and Heights holds one entry per pair, in the same
                // order.
                rects.add(px); rects.add(pz);
                // The chunk's surface for the 3D overlay's depth maths.
                heights.add(surface(mapLevel, pos));
                cx += px + 8; cz += pz + 8;
            }
            if (rects.isEmpty()) continue;
            CompoundTag g = new CompoundTag();
            g.m_128359_("Name", guild.name());
            g.m_128405_("Color", guild.color());
            if (!guild.banner().m_41619_()) g.m_128365_("Banner", guild.banner().m_41739_(new CompoundTag()));
            g.m_128385_("Chunks", rects.toIntArray());
            g.m_128385_("Heights", heights.toIntArray());
            int n = rects.size() / 2;
            // n is never zero because guilds with no kept chunks were skipped. Example: chunks at
            // px 0 and 32 with scale = 2 give cx = 8 + 40 = 48, and LabelX = 48 / 2 / 2 = 12.
            g.m_128350_("LabelX", (float) (cx / n / scale));
            g.m_128350_("LabelZ", (float) (cz / n / scale));
            list.add(g);
        }
        tag.m_128365_("Guilds", list);
        tag.m_128405_("Scale", scale);
        return tag;
    }

    /** The chunk's surface height: the WORLD_SURFACE heightmap sampled at five points, the highest kept; Integer.MIN_VALUE when the level is missing or the chunk is not loaded. */
    private static int surface(@Nullable ServerLevel level, ChunkPos pos) {
        if (level == null || !level.m_7232_(pos.f_45578_, pos.f_45579_)) return Integer.MIN_VALUE;
        int top = Integer.MIN_VALUE;
        // Offsets inside the chunk: the centre plus four points two blocks in from each corner.
        int[][] sample = {{8, 8}, {2, 2}, {13, 2}, {2, 13}, {13, 13}};
        for (int[] s : sample) {
            int h = level.m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_45604_() + s[0], pos.m_45605_() + s[1]);
            top = Math.max(top, h);
        }
        return top;
    }

    /** Sends the placed map's data to one player by id, without needing the map item in their inventory. */
    void sendMapTo(ServerPlayer player) {
        MapItemSavedData data = mapData();
        Integer id = MapItem.m_151131_(map);
        if (data == null || id == null) return;
        // m_77918_ runs before the packet is built; m_164796_ may return null, and then nothing is
        // sent.
        data.m_77918_(player, map);
        Packet<?> packet = data.m_164796_(id, player);
        if (packet != null) player.f_8906_.m_9829_(packet);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only server-side tables are added; the removals below do not check the side, and client
        // instances were never added.
        if (f_58857_ != null && !f_58857_.m_5776_()) LOADED.add(this);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        LOADED.remove(this);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        LOADED.remove(this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only the map is saved; serverTick rebuilds the overlay within OVERLAY_TICKS once a map
        // is present.
        if (!map.m_41619_()) tag.m_128365_("Map", map.m_41739_(new CompoundTag()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        map = tag.m_128441_("Map") ? ItemStack.m_41712_(tag.m_128469_("Map")) : ItemStack.f_41583_;
        // Overlay arrives only in update tags from m_5995_; when it is absent, the current overlay
        // stays in place.
        if (tag.m_128441_("Overlay")) overlay = tag.m_128469_("Overlay");
    }

    // BlockEntityData update packet support
    @Override
    public CompoundTag m_5995_() {
        // Starts from m_187482_ and adds Overlay, which m_142466_ reads back on the client.
        CompoundTag tag = m_187482_();
        tag.m_128365_("Overlay", overlay);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            map = ItemStack.f_41583_;   // absent key => nothing placed; clear stale client map
            // Reset as well, because m_142466_ only replaces the overlay when the tag has the key.
            overlay = new CompoundTag();
            m_142466_(tag);
        }
    }

    public static ArrayList<WarTableBlockEntity> loaded() {
        // Returns a copy, so callers can iterate it while tables load or unload.
        return new ArrayList<>(LOADED);
    }
}

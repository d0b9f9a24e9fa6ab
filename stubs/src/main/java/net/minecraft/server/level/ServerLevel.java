// Stand-in for Minecraft 1.20.1's ServerLevel (plain host for the mod's tests): players, loaded chunks,
// saved data, structures, and the world (blocks, block entities, entities, time) saved to its folder.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundForgetLevelChunkPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Chunks within this many chunks of a player (and of the overworld spawn) are loaded. */
    public static final int VIEW_DISTANCE = 10;
    private static final String WORLD_FILE = "hg_world.dat";

    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<Long> forcedChunks = new HashSet<>();
    /** The chunks (ChunkPos.asLong) each player's client holds. */
    private final Map<ServerPlayer, Set<Long>> held = new LinkedHashMap<>();

    /** folder: where this dimension keeps data/ and its world file. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false, dimension.m_135782_().hashCode());
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data").toFile());
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** structureManager */
    public StructureManager m_215010_() { return structureManager; }

    /** getEntity */
    @Nullable
    public Entity m_8791_(UUID id) { return entityByUuid(id); }

    /** sendParticles: nothing is drawn; returns how many players would see them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        // This ignores its arguments, sends nothing and returns the level's player count, while
        // the game sends a particle packet to each player of the level near enough to the point
        // and counts only those.
        return players.size();
    }

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        entities.put(player.m_20148_(), player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        held.remove(player);
        removeEntity(player);
    }

    // ---------------------------------------------------------------- chunks

    /** hasChunk: near a player of this level, near the overworld spawn, or forced. */
    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        // This decides from distance alone: a forced chunk, the square around the overworld spawn
        // or the square around any player. The game instead asks its chunk source which chunks are
        // loaded.
        if (forcedChunks.contains(ChunkPos.m_45589_(chunkX, chunkZ))) return true;
        if (m_46472_() == Level.f_46428_) {
            BlockPos spawn = m_220360_();
            if (near(chunkX, chunkZ, spawn.m_123341_() >> 4, spawn.m_123343_() >> 4)) return true;
        }
        for (ServerPlayer p : players) {
            if (!p.isRemoved() && near(chunkX, chunkZ, p.m_146903_() >> 4, p.m_146907_() >> 4)) return true;
        }
        return false;
    }

    private static boolean near(int cx, int cz, int ox, int oz) {
        return Math.abs(cx - ox) <= VIEW_DISTANCE && Math.abs(cz - oz) <= VIEW_DISTANCE;
    }

    // ---------------------------------------------------------------- updates

    /**
     * Host (as the chunk map does): the player's client loads the chunks within VIEW_DISTANCE of it
     * (chunk data) and forgets those it left behind.
     */
    public void updateChunks(ServerPlayer player) {
        Set<Long> chunks = held.computeIfAbsent(player, p -> new HashSet<>());
        int px = player.m_146903_() >> 4, pz = player.m_146907_() >> 4;
        // The held chunks are the square around the player's last chunk: both corners held means it is still there.
        if (chunks.contains(ChunkPos.asLong(px - VIEW_DISTANCE, pz - VIEW_DISTANCE))
                && chunks.contains(ChunkPos.asLong(px + VIEW_DISTANCE, pz + VIEW_DISTANCE))) return;
        chunks.removeIf(c -> {
            ChunkPos chunk = new ChunkPos(c);
            if (near(chunk.x, chunk.z, px, pz)) return false;
            player.f_8906_.m_9829_(new ClientboundForgetLevelChunkPacket(chunk.x, chunk.z));
            return true;
        });
        Map<Long, List<BlockEntity>> byChunk = new HashMap<>();
        for (BlockEntity be : blockEntities()) byChunk.computeIfAbsent(new ChunkPos(be.m_58899_()).toLong(), c -> new ArrayList<>()).add(be);
        for (int x = px - VIEW_DISTANCE; x <= px + VIEW_DISTANCE; x++)
            for (int z = pz - VIEW_DISTANCE; z <= pz + VIEW_DISTANCE; z++) {
                long chunk = ChunkPos.asLong(x, z);
                if (chunks.add(chunk)) player.f_8906_.m_9829_(new ClientboundLevelChunkWithLightPacket(byChunk.getOrDefault(chunk, List.of())));
            }
    }

    /** sendBlockUpdated: the block at pos, then its block entity's update packet, go to every player whose client holds the chunk. */
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // The block and block entity packets go out at once and the flags and both states are
        // ignored, while the game only marks the block changed and its chunk holder sends packets
        // on a later tick.
        BlockEntity be = m_7702_(pos);
        Packet<?> data = be == null ? null : be.m_58483_();
        long chunk = ChunkPos.asLong(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        for (Map.Entry<ServerPlayer, Set<Long>> e : new ArrayList<>(held.entrySet())) {
            if (!e.getValue().contains(chunk)) continue;
            e.getKey().f_8906_.m_9829_(new ClientboundBlockUpdatePacket(pos, m_8055_(pos)));
            if (data != null) e.getKey().f_8906_.m_9829_(data);
        }
    }

    // ---------------------------------------------------------------- structures

    /** Host API: places a start of the registered structure id over the box between two corners. */
    public StructureStart placeStructure(ResourceLocation id, BlockPos corner1, BlockPos corner2) {
        Structure structure = server.m_206579_().m_175515_(Registries.f_256944_).m_7745_(id);
        if (structure == null) throw new IllegalArgumentException("Unknown structure " + id);
        return structureManager.placeStructure(structure, BoundingBox.fromCorners(corner1, corner2));
    }

    // ---------------------------------------------------------------- ticking

    /** One game tick: time, entities, block entity tickers. */
    public void tick() {
        // Day time advances every tick with no daylight gamerule check, and no weather, chunk or
        // scheduled ticks run, unlike the game's level tick.
        gameTime++;
        dayTime++;
        tickEntities();
        tickBlockEntities();
    }

    // ---------------------------------------------------------------- saving

    /** Saves dirty saved data and the world file (blocks, block entities, entities, time, structures). */
    public void save() {
        dataStorage.save();
        // The whole dimension goes into one compressed NBT file rather than the game's per-chunk
        // region files.
        CompoundTag root = new CompoundTag();
        root.m_128356_("GameTime", gameTime);
        root.m_128356_("DayTime", dayTime);
        ListTag blocks = new ListTag();
        for (Map.Entry<Long, BlockState> e : explicitBlocks().entrySet()) {
            CompoundTag b = new CompoundTag();
            b.m_128356_("Pos", e.getKey());
            // Only the block's id is written, so its state properties are lost and load gives back
            // the block's default state.
            b.m_128359_("Block", String.valueOf(BuiltInRegistries.BLOCK.getKey(e.getValue().m_60734_())));
            blocks.add(b);
        }
        root.m_128365_("Blocks", blocks);
        ListTag bes = new ListTag();
        for (BlockEntity be : blockEntities()) {
            if (be.m_58901_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128356_("Pos", be.m_58899_().m_121878_());
            t.m_128365_("Data", be.m_187482_());
            bes.add(t);
        }
        root.m_128365_("BlockEntities", bes);
        ListTag ents = new ListTag();
        for (Entity e : entities.values()) {
            CompoundTag t = new CompoundTag();
            if (e.m_20223_(t)) ents.add(t);
        }
        root.m_128365_("Entities", ents);
        ListTag starts = new ListTag();
        for (StructureStart start : structureManager.starts()) {
            CompoundTag s = new CompoundTag();
            ResourceLocation id = server.m_206579_().m_175515_(Registries.f_256944_).getKey(start.getStructure());
            s.m_128359_("Id", String.valueOf(id));
            BoundingBox box = start.getBoundingBox();
            s.m_128385_("BB", new int[]{box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()});
            starts.add(s);
        }
        root.m_128365_("Structures", starts);
        File file = folder.resolve(WORLD_FILE).toFile();
        try {
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("Could not save " + file, e);
        }
    }

    /** Reads the world file written by save, if any; loaded block entities get onLoad, entities are added. */
    public void load() {
        File file = folder.resolve(WORLD_FILE).toFile();
        if (!file.exists()) return;
        CompoundTag root;
        try {
            root = NbtIo.readCompressed(file);
        } catch (IOException e) {
            System.err.println("Could not read " + file + ": " + e);
            return;
        }
        gameTime = root.m_128454_("GameTime");
        dayTime = root.m_128454_("DayTime");
        ListTag blocks = root.m_128437_("Blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag b = blocks.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(b.m_128461_("Block"));
            if (id == null || !BuiltInRegistries.BLOCK.containsKey(id)) continue;
            Block block = BuiltInRegistries.BLOCK.get(id);
            setBlockRaw(BlockPos.m_122022_(b.m_128454_("Pos")), block.defaultBlockState());
        }
        ListTag bes = root.m_128437_("BlockEntities", 10);
        for (int i = 0; i < bes.size(); i++) {
            CompoundTag t = bes.m_128728_(i);
            BlockPos pos = BlockPos.m_122022_(t.m_128454_("Pos"));
            BlockState state = m_8055_(pos);
            if (!(state.m_60734_() instanceof EntityBlock eb)) continue;
            BlockEntity be = eb.m_142194_(pos, state);
            if (be == null) continue;
            be.m_142466_(t.m_128469_("Data"));
            setBlockEntity(be);
        }
        ListTag ents = root.m_128437_("Entities", 10);
        for (int i = 0; i < ents.size(); i++) EntityType.m_20642_(ents.m_128728_(i), this).ifPresent(this::m_7967_);
        ListTag starts = root.m_128437_("Structures", 10);
        for (int i = 0; i < starts.size(); i++) {
            CompoundTag s = starts.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(s.m_128461_("Id"));
            Structure structure = id == null ? null : server.m_206579_().m_175515_(Registries.f_256944_).m_7745_(id);
            int[] bb = s.m_128465_("BB");
            if (structure != null && bb.length == 6)
                structureManager.placeStructure(structure, new BoundingBox(bb[0], bb[1], bb[2], bb[3], bb[4], bb[5]));
        }
    }

    /** Server stop: every block entity hears its chunk unload. */
    public void unload() {
        for (BlockEntity be : blockEntities()) be.onChunkUnloaded();
    }
}

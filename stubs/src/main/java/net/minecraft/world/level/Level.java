// Stand-in for Minecraft 1.20.1's Level (plain host for the mod's tests): blocks by position over a flat
// ground, block entities, entities by UUID and class, game and day time, map data.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.maps.MapIndex;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;

public class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_end"));

    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    /** The generated ground: bedrock at -64, stone, three dirt, grass at GROUND_Y; air above. */
    public static final int GROUND_Y = 64;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RandomSource random;
    protected long gameTime;
    protected long dayTime;
    private BlockPos spawnPos = new BlockPos(0, GROUND_Y + 1, 0);

    /** Blocks set explicitly, by BlockPos.asLong; everything else is the generated ground. */
    private final Map<Long, BlockState> blocks = new HashMap<>();
    /** Highest explicitly set y per column (x,z packed like a chunk pos). */
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<String, MapItemSavedData> clientMaps = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.random = RandomSource.m_216335_(seed);
    }

    // ---------------------------------------------------------------- basics

    /** isClientSide */
    public boolean m_5776_() { return clientSide; }

    /** getServer: null on a client level. */
    @Nullable
    public MinecraftServer m_7654_() { return null; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** getRandom */
    public RandomSource m_213780_() { return random; }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /** getDayTime */
    public long m_46468_() { return dayTime; }

    public void setDayTime(long time) { this.dayTime = time; }

    public void setGameTime(long time) { this.gameTime = time; }

    /** isNight: the time of day is between dusk (13000) and dawn (23000). */
    public boolean m_46462_() {
        long t = Math.floorMod(dayTime, 24000L);
        return t >= 13000L && t < 23000L;
    }

    /** getSharedSpawnPos */
    public BlockPos m_220360_() { return spawnPos; }

    /** getCurrentDifficultyAt */
    @Override
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    /** playSound: silent. */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** sendBlockUpdated: a server level sends the block entity's update packet to nearby players. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // ---------------------------------------------------------------- chunks

    /** hasChunk: a client level has every chunk; ServerLevel keeps the loaded set. */
    @Override
    public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    /** isLoaded */
    public boolean m_46749_(BlockPos pos) {
        return !isOutsideBuildHeight(pos.m_123342_()) && m_46805_(pos);
    }

    public boolean isOutsideBuildHeight(int y) { return y < MIN_Y || y >= MAX_Y; }

    // ---------------------------------------------------------------- blocks

    /** The generated ground at a position. */
    protected BlockState generated(int x, int y, int z) {
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y < GROUND_Y - 3) return Blocks.STONE.defaultBlockState();
        if (y < GROUND_Y) return Blocks.DIRT.defaultBlockState();
        if (y == GROUND_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    /** getBlockState */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (isOutsideBuildHeight(y)) return Blocks.AIR.defaultBlockState();
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : generated(pos.m_123341_(), y, pos.m_123343_());
    }

    /** Sets a block: the old block's onRemove runs (on a server only: a client drops no items), its block
     *  entity goes when the block changes, and a block with an entity gets a new one. Returns false when
     *  nothing changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.m_123342_())) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        setBlockRaw(at, state);
        if (!clientSide) old.m_60734_().m_6810_(old, this, at, state, false);
        else if (!old.m_60713_(state.m_60734_())) removeBlockEntity(at);
        if (state.m_155947_() && m_7702_(at) == null) {
            BlockEntity created = ((EntityBlock) state.m_60734_()).m_142194_(at, state);
            if (created != null) setBlockEntity(created);
        } else {
            BlockEntity existing = m_7702_(at);
            if (existing != null) existing.setBlockState(state);
        }
        m_7260_(at, old, state, flags);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return removeBlock(pos, false); }

    /** Stores a state without any callbacks (world loading). */
    protected void setBlockRaw(BlockPos pos, BlockState state) {
        blocks.put(pos.m_121878_(), state);
        long column = columnKey(pos.m_123341_(), pos.m_123343_());
        columnTop.merge(column, pos.m_123342_(), Math::max);
    }

    private static long columnKey(int x, int z) {
        return ((long) x & 0xFFFFFFFFL) | (((long) z & 0xFFFFFFFFL) << 32);
    }

    /** The explicitly set blocks (world saving). */
    protected Map<Long, BlockState> explicitBlocks() { return blocks; }

    /** getHeight: one above the highest block of the column that counts for the heightmap. */
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        Integer explicitTop = columnTop.get(columnKey(x, z));
        int top = Math.max(GROUND_Y, explicitTop == null ? MIN_Y : explicitTop);
        top = Math.min(top, MAX_Y - 1);
        for (int y = top; y >= MIN_Y; y--) {
            if (type.isOpaque().test(m_8055_(new BlockPos(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    // ---------------------------------------------------------------- block entities

    /** getBlockEntity */
    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos.m_121878_());
        return be == null || be.m_58901_() ? null : be;
    }

    /** Adds a block entity at its position (replacing one there) and calls its onLoad. */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(pos.m_121878_(), blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.m_121878_());
        if (be != null) be.m_7651_();
    }

    /** Every block entity of the level. */
    public Collection<BlockEntity> blockEntities() { return new ArrayList<>(blockEntities.values()); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity be : blockEntities()) {
            if (be.m_58901_()) continue;
            BlockState state = m_8055_(be.m_58899_());
            if (!(state.m_60734_() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.m_142354_(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.m_58899_(), state, be);
        }
    }

    // ---------------------------------------------------------------- entities

    /** addFreshEntity: adds an entity that is not yet in the level (false when its UUID is already there). */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity == null || entity.isRemoved()) return false;
        UUID id = entity.m_20148_();
        if (entities.containsKey(id)) return false;
        entities.put(id, entity);
        return true;
    }

    /** Takes an entity out of the level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_(), entity);
    }

    @Nullable
    protected Entity entityByUuid(UUID id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** getEntitiesOfClass: entities of that class whose bounding box meets the box. */
    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e.isRemoved() || !type.isInstance(e)) continue;
            AABB bb = e.m_20191_();
            if (bb.maxX < box.minX || bb.minX > box.maxX || bb.maxY < box.minY || bb.minY > box.maxY
                    || bb.maxZ < box.minZ || bb.minZ > box.maxZ) continue;
            T t = type.cast(e);
            if (filter == null || filter.test(t)) out.add(t);
        }
        return out;
    }

    /** Ticks every entity once and drops the removed ones. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.isRemoved()) e.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    // ---------------------------------------------------------------- maps

    /** Map data by name ("map_<id>"); a server level keeps it in the overworld's data storage. */
    @Nullable
    public MapItemSavedData getMapData(String name) {
        MinecraftServer server = m_7654_();
        if (server == null) return clientMaps.get(name);
        return server.m_129783_().m_8895_().get(MapItemSavedData::load, name);
    }

    public void setMapData(String name, MapItemSavedData data) {
        MinecraftServer server = m_7654_();
        if (server == null) clientMaps.put(name, data);
        else server.m_129783_().m_8895_().set(name, data);
    }

    /** The next free map id. */
    public int getFreeMapId() {
        MinecraftServer server = m_7654_();
        if (server == null) return clientMaps.size();
        return server.m_129783_().m_8895_().m_164861_(MapIndex::load, MapIndex::new, MapIndex.FILE_NAME).getFreeAuxValueForMap();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}

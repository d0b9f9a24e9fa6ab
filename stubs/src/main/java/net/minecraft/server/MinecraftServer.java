// Stand-in for Minecraft 1.20.1's MinecraftServer (plain host for the mod's tests): levels by dimension,
// player list, tick counter, registry access, loot data, commands; ticking fires Forge's ServerTickEvent.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    /** Ticks between autosaves. */
    public static final int AUTOSAVE_TICKS = 6000;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final LootDataManager lootData = new LootDataManager();
    private final RegistryAccess.Frozen registryAccess;
    private int tickCount;
    private boolean running = true;

    /** A server for the world folder: overworld, nether and end; their saved world and data are read back. */
    public MinecraftServer(Path worldDir) {
        MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.f_256944_, null);
        BuiltinStructures.bootstrap(structures);
        Map<ResourceKey<? extends Registry<?>>, Registry<?>> extra = new LinkedHashMap<>();
        extra.put(Registries.f_256944_, structures);
        this.registryAccess = RegistryAccess.fromRegistries(extra);
        this.playerList = new PlayerList(this, worldDir.resolve("playerdata"));
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldDir));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldDir.resolve("DIM-1")));
        levels.put(Level.END, new ServerLevel(this, Level.END, worldDir.resolve("DIM1")));
        for (ServerLevel level : levels.values()) level.load();
    }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public ServerLevel overworld() { return m_129783_(); }

    /** getLevel */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** registryAccess */
    public RegistryAccess.Frozen m_206579_() { return registryAccess; }

    public LootDataManager getLootData() { return lootData; }

    public Commands getCommands() { return commands; }

    /** One server tick: ServerTickEvent START, every level's tick, END; autosave every AUTOSAVE_TICKS. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        tickCount++;
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
        if (tickCount % AUTOSAVE_TICKS == 0) saveAll();
    }

    /** Saves every level's dirty SavedData (through m_7176_) and its world file. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) level.save();
    }

    /** Saves everything and unloads the levels' block entities; the host fires the stopping events. */
    public void stopServer() {
        if (!running) return;
        saveAll();
        for (ServerLevel level : levels.values()) level.unload();
        running = false;
    }
}

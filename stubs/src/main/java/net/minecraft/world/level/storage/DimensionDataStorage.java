// Stand-in for Minecraft 1.20.1's DimensionDataStorage (plain host for the mod's tests): SavedData by name, read from and saved to <dir>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    private File getDataFile(String name) {
        return new File(dataFolder, name + ".dat");
    }

    /** computeIfAbsent: the cached instance, else the one loaded from disk, else a fresh one. */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T found = get(load, name);
        if (found != null) return found;
        T created = create.get();
        set(name, created);
        return created;
    }

    /** The cached or on-disk instance, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached == null && !cache.containsKey(name)) {
            cached = readSavedData(load, name);
            cache.put(name, cached);
        }
        return (T) cached;
    }

    @Nullable
    private <T extends SavedData> T readSavedData(Function<CompoundTag, T> load, String name) {
        File file = getDataFile(name);
        if (!file.exists()) return null;
        try {
            CompoundTag root = NbtIo.readCompressed(file);
            return load.apply(root.m_128469_("data"));
        } catch (IOException e) {
            System.err.println("Error loading saved data: " + name + ": " + e);
            return null;
        }
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Saves every dirty instance through its m_7176_. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data != null) data.save(getDataFile(name));
        });
    }
}

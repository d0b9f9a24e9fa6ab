// Stand-in for Minecraft 1.20.1's MappedRegistry/DefaultedRegistry (insertion-ordered registry with tags).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<T, Holder<T>> holders = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Registers the value under the id (replacing an earlier value with that id) and returns it. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        // Nothing here ever refuses a write; Minecraft's registries throw once frozen.
        T old = byId.put(id, value);
        if (old != null && old != value) {
            byValue.remove(old);
            holders.remove(old);
        }
        byValue.put(value, id);
        return value;
    }

    /** Makes an old id answer with another id's value (Forge remapping). */
    public synchronized void addAlias(ResourceLocation from, ResourceLocation to) {
        if (!from.equals(to)) aliases.put(from, to);
    }

    private ResourceLocation resolve(ResourceLocation id) {
        for (int i = 0; id != null && !byId.containsKey(id) && aliases.containsKey(id) && i < 16; i++) id = aliases.get(id);
        return id;
    }

    public synchronized void addToTag(TagKey<T> tag, T value) {
        List<Holder<T>> members = tags.computeIfAbsent(tag, t -> new ArrayList<>());
        Holder<T> h = holder(value);
        if (!members.contains(h)) members.add(h);
    }

    public synchronized Holder<T> holder(T value) {
        return holders.computeIfAbsent(value, v -> new Ref(v));
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public synchronized T get(ResourceLocation id) {
        T v = id == null ? null : byId.get(resolve(id));
        if (v == null && defaultId != null) v = byId.get(defaultId);
        return v;
    }

    @Override public synchronized ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id == null ? defaultId : id;
    }

    @Override public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(resolve(id)); }

    @Override public synchronized Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet()));
    }

    @Override public synchronized Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> members = tags.get(tag);
        return members == null ? List.of() : List.copyOf(members);
    }

    public synchronized boolean isInTag(TagKey<T> tag, T value) {
        List<Holder<T>> members = tags.get(tag);
        return members != null && members.contains(holder(value));
    }

    @Override public synchronized Iterator<T> iterator() { return new ArrayList<>(byId.values()).iterator(); }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }

    private final class Ref implements Holder<T> {
        private final T value;
        Ref(T value) { this.value = value; }
        @Override public T value() { return value; }
        @Override public String toString() { return "Reference{" + getKey(value) + "}"; }
    }
}

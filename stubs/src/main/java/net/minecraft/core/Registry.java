// Stand-in for Minecraft 1.20.1's Registry (id <-> value lookup with tags).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** Value for the id, or the default value (null when the registry has no default). */
    T get(ResourceLocation id);

    /** Id of the value, or the default id / null when not registered. */
    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    default T get(ResourceKey<T> key) { return key == null ? null : get(key.location()); }

    default Optional<T> getOptional(ResourceLocation id) {
        return containsKey(id) ? Optional.ofNullable(get(id)) : Optional.empty();
    }

    default Optional<ResourceKey<T>> getResourceKey(T value) {
        ResourceLocation id = getKey(value);
        return id == null || !containsKey(id) ? Optional.empty() : Optional.of(ResourceKey.create(key(), id));
    }

    default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }

    default T m_7745_(ResourceLocation id) { return get(id); }
    default boolean m_7804_(ResourceLocation id) { return containsKey(id); }
    default ResourceLocation m_7981_(T value) { return getKey(value); }
    default Set<ResourceLocation> m_6566_() { return keySet(); }
}

// Stand-in for Minecraft 1.20.1's Registry (id <-> value lookup with tags).
package net.minecraft.core;

import java.util.Set;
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

    default T m_7745_(ResourceLocation id) { return get(id); }
    default boolean m_7804_(ResourceLocation id) { return containsKey(id); }
}

// Stand-in for Minecraft 1.20.1's Holder (a reference to a registry value).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    default boolean is(TagKey<T> tag) { return false; }

    static <T> Holder<T> direct(T value) { return () -> value; }
}

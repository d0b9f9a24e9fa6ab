// Stand-in for Minecraft 1.20.1's RegistryAccess (the server's registries: built-in ones plus extra data registries).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { return registryOrThrow(key); }

    interface Frozen extends RegistryAccess {}

    /** Host API: the given registries (e.g. the server's structures), falling back to the built-in ones. */
    @SuppressWarnings("unchecked")
    static Frozen fromRegistries(Map<ResourceKey<? extends Registry<?>>, Registry<?>> extra) {
        Map<ResourceKey<? extends Registry<?>>, Registry<?>> map = new LinkedHashMap<>(extra);
        return new Frozen() {
            @Override public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> r = map.get(key);
                if (r == null) r = BuiltInRegistries.byKey(key);
                if (r == null) throw new IllegalStateException("Missing registry: " + key);
                return (Registry<E>) r;
            }
        };
    }
}

// Stand-in for Forge's MissingMappingsEvent (plain host for the mod): saved ids no registry knows, for mods to remap.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final ResourceKey<? extends Registry<?>> key;
    private final List<Mapping<?>> mappings;

    public MissingMappingsEvent(ResourceKey<? extends Registry<?>> key, List<Mapping<?>> mappings) {
        this.key = key;
        this.mappings = mappings;
    }

    /** The missing ids of that registry in that namespace. */
    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        List<Mapping<T>> out = new ArrayList<>();
        if (!key.equals(registryKey)) return out;
        for (Mapping<?> m : mappings)
            if (m.getKey().getNamespace().equals(modId)) out.add((Mapping<T>) m);
        return out;
    }

    public static class Mapping<T> {
        private final ResourceLocation key;
        private final IForgeRegistry<T> registry;

        public Mapping(IForgeRegistry<T> registry, ResourceLocation key) {
            this.registry = registry;
            this.key = key;
        }

        public ResourceLocation getKey() {
            return key;
        }

        /** Points the missing id at a registered value; later lookups of the id give that value. */
        public void remap(T target) {
            if (target == null) throw new NullPointerException("Remapping target must not be null");
            ResourceLocation to = registry.getKey(target);
            if (to == null || !registry.containsKey(to))
                throw new IllegalArgumentException("Remap target " + target + " is not registered");
            if (registry instanceof ForgeRegistry<T> r) r.addAlias(key, to);
        }
    }
}

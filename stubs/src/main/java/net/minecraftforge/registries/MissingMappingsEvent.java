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

    public ResourceKey<? extends Registry<?>> getKey() {
        return key;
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

    public List<Mapping<?>> getAllMappings(ResourceKey<? extends Registry<?>> registryKey) {
        return key.equals(registryKey) ? List.copyOf(mappings) : List.of();
    }

    public enum Action {
        DEFAULT, IGNORE, WARN, FAIL, REMAP
    }

    public static class Mapping<T> {
        private final ResourceLocation key;
        private final IForgeRegistry<T> registry;
        private Action action = Action.DEFAULT;
        private T target;

        public Mapping(IForgeRegistry<T> registry, ResourceLocation key) {
            this.registry = registry;
            this.key = key;
        }

        public ResourceLocation getKey() {
            return key;
        }

        public IForgeRegistry<T> getRegistry() {
            return registry;
        }

        public void ignore() {
            action = Action.IGNORE;
        }

        public void warn() {
            action = Action.WARN;
        }

        public void fail() {
            action = Action.FAIL;
        }

        /** Points the missing id at a registered value; later lookups of the id give that value. */
        public void remap(T target) {
            if (target == null) throw new NullPointerException("Remapping target must not be null");
            ResourceLocation to = registry.getKey(target);
            if (to == null || !registry.containsKey(to))
                throw new IllegalArgumentException("Remap target " + target + " is not registered");
            this.action = Action.REMAP;
            this.target = target;
            if (registry instanceof ForgeRegistry<T> r) r.addAlias(key, to);
        }

        public Action getAction() {
            return action;
        }

        public T getTarget() {
            return target;
        }
    }
}

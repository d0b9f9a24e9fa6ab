// Stand-in for Forge's ForgeRegistry (plain host for the mod): a view over one vanilla MappedRegistry, plus remap aliases.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final MappedRegistry<V> registry;
    private final Map<ResourceLocation, ResourceLocation> aliases = new LinkedHashMap<>();

    public ForgeRegistry(MappedRegistry<V> registry) {
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceKey<Registry<V>> getRegistryKey() {
        return (ResourceKey<Registry<V>>) (ResourceKey<?>) registry.key();
    }

    private ResourceLocation resolve(ResourceLocation key) {
        if (key == null || registry.containsKey(key)) return key;
        ResourceLocation to = aliases.get(key);
        return to == null ? key : to;
    }

    @Override
    public V getValue(ResourceLocation key) {
        return registry.get(resolve(key));
    }

    @Override
    public ResourceLocation getKey(V value) {
        return registry.getKey(value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return key != null && registry.containsKey(resolve(key));
    }

    @Override
    public Collection<V> getValues() {
        Collection<V> out = new ArrayList<>();
        for (V v : registry) out.add(v);
        return out;
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    /** Makes `from` answer with `to`'s value (what a MissingMappingsEvent remap leaves). */
    void addAlias(ResourceLocation from, ResourceLocation to) {
        aliases.put(from, to);
        // The vanilla registry follows it too, so ItemStack and block loads see the remap.
        registry.addAlias(from, to);
    }
}

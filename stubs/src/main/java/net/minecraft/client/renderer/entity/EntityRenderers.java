// Stand-in for Minecraft 1.20.1's EntityRenderers (the client's entity renderers; only the villager's is kept).
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRenderers {
    private static Map<EntityType<?>, EntityRenderer<?>> renderers;

    private EntityRenderers() {
    }

    /** Host: the renderer the client uses for the type (created once), or null for types without one. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Entity> EntityRenderer<T> renderer(EntityType<? extends T> type) {
        if (renderers == null) {
            renderers = new LinkedHashMap<>();
            renderers.put(EntityType.f_20492_, new VillagerRenderer());
        }
        return (EntityRenderer<T>) renderers.get(type);
    }
}

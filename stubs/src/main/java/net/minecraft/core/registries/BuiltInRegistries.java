// Stand-in for Minecraft 1.20.1's BuiltInRegistries (the static registries; vanilla content self-registers).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, new ResourceLocation("air"));
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, new ResourceLocation("air"));
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE, new ResourceLocation("pig"));
    public static final MappedRegistry<Enchantment> ENCHANTMENT = new MappedRegistry<>(Registries.ENCHANTMENT, null);
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE, null);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.CREATIVE_MODE_TAB, null);
    public static final MappedRegistry<VillagerProfession> VILLAGER_PROFESSION = new MappedRegistry<>(Registries.VILLAGER_PROFESSION, new ResourceLocation("none"));
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT, null);
    public static final MappedRegistry<ParticleType<?>> PARTICLE_TYPE = new MappedRegistry<>(Registries.PARTICLE_TYPE, null);

    /** The built-in registry with that key, or null. */
    public static Registry<?> byKey(net.minecraft.resources.ResourceKey<?> key) {
        for (MappedRegistry<?> r : new MappedRegistry<?>[]{BLOCK, ITEM, ENTITY_TYPE, ENCHANTMENT, BLOCK_ENTITY_TYPE,
                CREATIVE_MODE_TAB, VILLAGER_PROFESSION, SOUND_EVENT, PARTICLE_TYPE}) {
            if (r.key().equals(key)) return r;
        }
        return null;
    }
}

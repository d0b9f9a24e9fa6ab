// Stand-in for Minecraft 1.20.1's ParticleTypes (the particles the mod shows; drawing them is a no-op).
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType HAPPY_VILLAGER = BuiltInRegistries.PARTICLE_TYPE.register(
            new ResourceLocation("happy_villager"), new SimpleParticleType(false));
    public static final SimpleParticleType f_123748_ = HAPPY_VILLAGER;
}

// Stand-in for Minecraft 1.20.1's DamageTypeTags (the damage type tags the mod tests).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {}

    public static final TagKey<DamageType> IS_PROJECTILE = TagKey.create(Registries.DAMAGE_TYPE, new ResourceLocation("is_projectile"));
    public static final TagKey<DamageType> f_268524_ = IS_PROJECTILE;
}

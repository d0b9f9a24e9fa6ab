// Stand-in for Minecraft 1.20.1's UniformGenerator (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Bounds are fixed floats here; the game's bounds are NumberProviders.
 */
public class UniformGenerator implements NumberProvider {
    private final float min;
    private final float max;

    private UniformGenerator(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static UniformGenerator between(float min, float max) { return new UniformGenerator(min, max); }

    @Override
    public float getFloat(LootContext context) {
        return min + context.getRandom().m_188501_() * (max - min);
    }
}

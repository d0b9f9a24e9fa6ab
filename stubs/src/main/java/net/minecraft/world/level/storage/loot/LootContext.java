// Stand-in for Minecraft 1.20.1's LootContext (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final RandomSource random;

    private LootContext(LootParams params, RandomSource random) {
        this.random = random;
    }

    public RandomSource getRandom() { return random; }

    public static class Builder {
        private final LootParams params;

        public Builder(LootParams params) { this.params = params; }

        /** The random sequence id is ignored; the level's random is used. */
        public LootContext create(@Nullable ResourceLocation randomSequence) {
            return new LootContext(params, params.getLevel().m_213780_());
        }
    }
}

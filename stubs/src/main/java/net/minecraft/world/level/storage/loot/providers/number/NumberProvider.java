// Stand-in for Minecraft 1.20.1's NumberProvider (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public interface NumberProvider {
    float getFloat(LootContext context);
}

// Stand-in for Minecraft 1.20.1's LootContextParam (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public class LootContextParam<T> {
    public LootContextParam(ResourceLocation name) { }
}

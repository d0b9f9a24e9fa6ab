// Stand-in for Minecraft 1.20.1's LootContextParams (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
    public static final LootContextParam<Vec3> ORIGIN = new LootContextParam<>(new ResourceLocation("minecraft", "origin"));

    private LootContextParams() {}
}

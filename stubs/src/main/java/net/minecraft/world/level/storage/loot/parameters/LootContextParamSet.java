// Stand-in for Minecraft 1.20.1's LootContextParamSet (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet {
}

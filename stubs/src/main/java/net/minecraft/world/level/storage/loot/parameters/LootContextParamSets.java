// Stand-in for Minecraft 1.20.1's LootContextParamSets (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
    public static final LootContextParamSet CHEST = new LootContextParamSet();

    private LootContextParamSets() {}
}

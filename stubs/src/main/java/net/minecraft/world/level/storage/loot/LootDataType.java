// Stand-in for Minecraft 1.20.1's LootDataType (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot;

public class LootDataType<T> {
    public static final LootDataType<LootTable> TABLE = new LootDataType<>("loot_tables");

    private LootDataType(String directory) { }
}

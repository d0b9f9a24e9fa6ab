// Stand-in for Minecraft 1.20.1's LootPoolEntryContainer (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.entries;

public abstract class LootPoolEntryContainer {
    protected LootPoolEntryContainer() {}
}

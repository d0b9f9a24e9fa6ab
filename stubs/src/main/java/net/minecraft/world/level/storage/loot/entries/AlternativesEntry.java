// Stand-in for Minecraft 1.20.1's AlternativesEntry (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.entries;

public class AlternativesEntry extends CompositeEntryBase {
    public AlternativesEntry(LootPoolEntryContainer... children) {
        super(children);
    }
}

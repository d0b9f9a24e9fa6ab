// Stand-in for Minecraft 1.20.1's EmptyLootItem (plain host for the mod's tests): a weighted "nothing".
package net.minecraft.world.level.storage.loot.entries;

public class EmptyLootItem extends LootPoolSingletonContainer {
    public EmptyLootItem(int weight) {
        super(weight);
    }
}

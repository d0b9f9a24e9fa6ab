// Stand-in for Minecraft 1.20.1's LootItem (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;

public class LootItem extends LootPoolSingletonContainer {
    /** item */
    final Item f_79564_;

    public LootItem(Item item, int weight) {
        super(weight);
        this.f_79564_ = item;
    }
}

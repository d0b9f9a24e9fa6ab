// Stand-in for Minecraft 1.20.1's TagEntry (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class TagEntry extends LootPoolSingletonContainer {
    /** tag */
    final TagKey<Item> f_79821_;

    public TagEntry(TagKey<Item> tag, boolean expand, int weight) {
        super(weight);
        this.f_79821_ = tag;
    }
}

// Stand-in for Minecraft 1.20.1's LootPool (plain host for the mod's tests): entries and rolls, read by the mod through reflection.
package net.minecraft.world.level.storage.loot;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    /** entries */
    final LootPoolEntryContainer[] f_79023_;
    /** rolls */
    final NumberProvider f_79028_;

    public LootPool(NumberProvider rolls, LootPoolEntryContainer... entries) {
        this.f_79028_ = rolls;
        this.f_79023_ = entries.clone();
    }
}

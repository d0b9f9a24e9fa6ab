// Stand-in for Minecraft 1.20.1's LootTable (plain host for the mod's tests): pools only, read by the mod through reflection.
package net.minecraft.world.level.storage.loot;

import java.util.List;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    /** pools */
    private final List<LootPool> f_79109_;

    public LootTable(List<LootPool> pools) {
        this.f_79109_ = List.copyOf(pools);
    }
}

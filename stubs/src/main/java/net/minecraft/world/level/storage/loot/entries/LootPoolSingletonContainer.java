// Stand-in for Minecraft 1.20.1's LootPoolSingletonContainer (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.entries;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    /** weight */
    protected final int f_79675_;

    protected LootPoolSingletonContainer(int weight) {
        this.f_79675_ = weight;
    }
}

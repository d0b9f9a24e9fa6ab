// Stand-in for Minecraft 1.20.1's CompositeEntryBase (plain host for the mod's tests).
package net.minecraft.world.level.storage.loot.entries;

public abstract class CompositeEntryBase extends LootPoolEntryContainer {
    /** children */
    protected final LootPoolEntryContainer[] f_79428_;

    protected CompositeEntryBase(LootPoolEntryContainer... children) {
        this.f_79428_ = children.clone();
    }
}

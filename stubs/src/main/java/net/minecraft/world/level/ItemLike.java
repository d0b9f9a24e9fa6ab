// Stand-in for Minecraft 1.20.1's ItemLike (plain host for the mod's tests).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem */
    Item m_5456_();
}

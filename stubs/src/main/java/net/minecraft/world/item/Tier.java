// Stand-in for Minecraft 1.20.1's Tier (tool material: durability and attack bonus).
package net.minecraft.world.item;

public interface Tier {
    /** getUses */
    int m_6609_();

    /** getAttackDamageBonus */
    float m_6631_();
}

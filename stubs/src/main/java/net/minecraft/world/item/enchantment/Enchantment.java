// Stand-in for Minecraft 1.20.1's Enchantment (plain host for the mod's tests): an id'd enchantment with a max level.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    /** getMaxLevel */
    public int m_6586_() {
        return maxLevel;
    }

    /** getDescriptionId: enchantment.namespace.path */
    public String m_44704_() {
        ResourceLocation id = BuiltInRegistries.ENCHANTMENT.getKey(this);
        return "enchantment." + (id == null ? "minecraft.unregistered" : id.getNamespace() + "." + id.getPath());
    }

    /** getFullname: name plus level */
    public Component m_44700_(int level) {
        return Component.m_237115_(m_44704_()).m_130946_(" " + level);
    }

    /** The {id, lvl} compound an item stores for this enchantment. */
    public static CompoundTag entry(Enchantment enchantment, int level) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.ENCHANTMENT.getKey(enchantment);
        tag.putString("id", String.valueOf(id));
        tag.putShort("lvl", (short) level);
        return tag;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENCHANTMENT.getKey(this));
    }
}

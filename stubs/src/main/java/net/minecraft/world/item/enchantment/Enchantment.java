// Stand-in for Minecraft 1.20.1's Enchantment (plain host for the mod's tests): an id'd enchantment with a max level.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    public Enchantment(int maxLevel) {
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

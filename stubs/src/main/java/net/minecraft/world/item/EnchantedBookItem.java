// Stand-in for Minecraft 1.20.1's EnchantedBookItem: keeps its enchantments under StoredEnchantments.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {

    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    /** getEnchantments: the StoredEnchantments list */
    public static ListTag m_41163_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? new ListTag() : tag.getList("StoredEnchantments", Tag.TAG_COMPOUND);
    }

    /** addEnchantment: stores it, raising an already stored one to the higher level. */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        ListTag list = m_41163_(stack);
        ResourceLocation id = BuiltInRegistries.ENCHANTMENT.getKey(instance.f_44947_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Ids are compared as exact strings, so a stored id without the minecraft: namespace
            // does not match; vanilla parses the stored id before comparing.
            if (String.valueOf(id).equals(entry.getString("id"))) {
                if (entry.getInt("lvl") < instance.f_44948_) {
                    entry.putShort("lvl", (short) instance.f_44948_);
                }
                stack.m_41784_().put("StoredEnchantments", list);
                return;
            }
        }
        list.add(Enchantment.entry(instance.f_44947_, instance.f_44948_));
        stack.m_41784_().put("StoredEnchantments", list);
    }
}

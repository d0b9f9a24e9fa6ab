// Stand-in for Minecraft 1.20.1's EnchantmentHelper: reads the enchantments a stack carries.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.nbt.Tag;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** getEnchantments: stored enchantments for a book, the stack's own otherwise. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        return ItemStack.enchantmentsOf(stack.m_41720_() instanceof EnchantedBookItem
            ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_());
    }

    /** getItemEnchantmentLevel */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return m_44831_(stack).getOrDefault(enchantment, 0);
    }
}

// Stand-in for Minecraft 1.20.1's Enchantments: the vanilla enchantments the mod's config names, as data.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final Enchantment PROTECTION = register("protection", 4);
    public static final Enchantment FEATHER_FALLING = register("feather_falling", 4);
    public static final Enchantment DEPTH_STRIDER = register("depth_strider", 3);
    public static final Enchantment SHARPNESS = register("sharpness", 5);
    public static final Enchantment MOB_LOOTING = register("looting", 3);
    public static final Enchantment BLOCK_EFFICIENCY = register("efficiency", 5);
    public static final Enchantment UNBREAKING = register("unbreaking", 3);
    public static final Enchantment BLOCK_FORTUNE = register("fortune", 3);
    public static final Enchantment POWER_ARROWS = register("power", 5);
    public static final Enchantment PUNCH_ARROWS = register("punch", 2);
    public static final Enchantment MULTISHOT = register("multishot", 1);
    public static final Enchantment QUICK_CHARGE = register("quick_charge", 3);
    public static final Enchantment MENDING = register("mending", 1);

    private Enchantments() {
    }

    private static Enchantment register(String path, int maxLevel) {
        // The max level goes to a plain Enchantment whose constructor discards it; vanilla's
        // enchantment subclasses each report their own max level.
        return BuiltInRegistries.ENCHANTMENT.register(new ResourceLocation("minecraft", path), new Enchantment(maxLevel));
    }
}

// Stand-in for Minecraft 1.20.1's ItemTags (the item tags the mod tests; members are added by the Items data).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    private static TagKey<Item> bind(String name) { return TagKey.create(Registries.ITEM, new ResourceLocation(name)); }

    public static final TagKey<Item> ANVIL = bind("anvil");
    public static final TagKey<Item> BANNERS = bind("banners");
    public static final TagKey<Item> f_13141_ = ANVIL;
    public static final TagKey<Item> f_13191_ = BANNERS;
}

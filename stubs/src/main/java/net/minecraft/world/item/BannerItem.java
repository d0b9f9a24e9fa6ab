// Stand-in for Minecraft 1.20.1's BannerItem (a banner block item with its base colour).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class BannerItem extends BlockItem {
    private final DyeColor color;

    BannerItem(ResourceLocation blockId, DyeColor color, Properties properties) {
        super(blockId, properties);
        this.color = color;
    }

    /** getColor: the banner's base colour */
    public DyeColor m_40545_() {
        return color;
    }
}

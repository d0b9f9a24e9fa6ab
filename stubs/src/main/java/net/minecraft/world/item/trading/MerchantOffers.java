// Stand-in for Minecraft 1.20.1's MerchantOffers (a merchant's list of offers, saved as Recipes).
package net.minecraft.world.item.trading;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Saves and loads only through NBT, lacking Minecraft's network-buffer read and write methods.
 */
public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }

    public MerchantOffers(CompoundTag tag) {
        ListTag list = tag.m_128437_("Recipes", 10);
        for (int i = 0; i < list.size(); i++) add(new MerchantOffer(list.m_128728_(i)));
    }

    /** createTag */
    public CompoundTag m_45388_() {
        ListTag list = new ListTag();
        for (MerchantOffer offer : this) list.add(offer.m_45384_());
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Recipes", list);
        return tag;
    }
}

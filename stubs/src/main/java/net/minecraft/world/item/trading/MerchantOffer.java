// Stand-in for Minecraft 1.20.1's MerchantOffer (costs, result, uses and restock; NBT save and load).
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, costB, result, 0, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    /**
     * A missing maxUses key loads as 0 here, while vanilla falls back to 4; rewardExp,
     * specialPrice and demand are neither read nor written, unlike vanilla.
     */
    public MerchantOffer(CompoundTag tag) {
        this(ItemStack.m_41712_(tag.m_128469_("buy")), ItemStack.m_41712_(tag.m_128469_("buyB")), ItemStack.m_41712_(tag.m_128469_("sell")),
            tag.m_128451_("uses"), tag.m_128451_("maxUses"), tag.m_128451_("xp"), tag.m_128457_("priceMultiplier"));
    }

    /** createTag */
    public CompoundTag m_45384_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("buy", baseCostA.m_41739_(new CompoundTag()));
        tag.m_128365_("buyB", costB.m_41739_(new CompoundTag()));
        tag.m_128365_("sell", result.m_41739_(new CompoundTag()));
        tag.m_128405_("uses", uses);
        tag.m_128405_("maxUses", maxUses);
        tag.m_128405_("xp", xp);
        tag.m_128350_("priceMultiplier", priceMultiplier);
        return tag;
    }

    /** getBaseCostA */
    public ItemStack m_45352_() {
        return baseCostA;
    }

    /** getCostB */
    public ItemStack m_45364_() {
        return costB;
    }

    /** getResult */
    public ItemStack m_45368_() {
        return result;
    }

    /** getUses */
    public int m_45371_() {
        return uses;
    }

    /** resetUses */
    public void m_45372_() {
        uses = 0;
    }

    /** getMaxUses */
    public int m_45373_() {
        return maxUses;
    }

    /** increaseUses */
    public void m_45374_() {
        uses++;
    }

    /** getPriceMultiplier */
    public float m_45378_() {
        return priceMultiplier;
    }

    /** getXp */
    public int m_45379_() {
        return xp;
    }

    @Override
    public String toString() {
        return baseCostA + (costB.m_41619_() ? "" : " + " + costB) + " -> " + result + " (" + uses + "/" + maxUses + ")";
    }
}

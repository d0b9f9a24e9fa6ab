// Stand-in for Minecraft 1.20.1's MerchantOffer (costs, result, uses and restock).
package net.minecraft.world.item.trading;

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

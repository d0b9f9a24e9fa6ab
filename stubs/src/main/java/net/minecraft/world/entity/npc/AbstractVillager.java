// Stand-in for Minecraft 1.20.1's AbstractVillager (a merchant mob: offers, saved as Offers, and trading player).
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob implements Merchant {
    @Nullable
    private Player tradingPlayer;
    @Nullable
    private MerchantOffers offers;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_7189_(@Nullable Player player) {
        this.tradingPlayer = player;
    }

    @Override
    @Nullable
    public Player m_7962_() {
        return tradingPlayer;
    }

    /** getOffers: created empty on first use; the same list every call */
    @Override
    public MerchantOffers m_6616_() {
        // Created empty; the game's getOffers fills a new list through updateTrades.
        if (offers == null) {
            offers = new MerchantOffers();
        }
        return offers;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only offers are saved; the game also writes the villager's Inventory.
        if (!m_6616_().isEmpty()) tag.m_128365_("Offers", offers.m_45388_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Offers")) offers = new MerchantOffers(tag.m_128469_("Offers"));
    }
}

// Stand-in for Minecraft 1.20.1's Merchant (something a player trades with).
package net.minecraft.world.item.trading;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public interface Merchant {
    /** setTradingPlayer */
    void m_7189_(@Nullable Player player);

    /** getTradingPlayer */
    @Nullable
    Player m_7962_();

    /** getOffers */
    MerchantOffers m_6616_();

    /** openTradingScreen: the stand-in records the open trade on the player (Player.tradingMerchant...). */
    default void m_45301_(Player player, Component title, int level) {
        player.openTrading(this, title, level);
    }
}

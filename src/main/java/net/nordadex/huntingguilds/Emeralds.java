/*
 * Pays emeralds into the BossHunter pouch by calling two static methods of its Wallet class
 * through reflection. toPouch resolves those methods once, caches them in static fields, and
 * returns whether the payment went through, so callers can fall back when it did not.
 */
package net.nordadex.huntingguilds;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Emeralds to the BossHunter pouch: the integration lives in BossHunter, and it is
 * looked up at runtime by reflection so Hunting Guilds works alone.
 */
public final class Emeralds {
    @Nullable private static Method hasPouch;
    @Nullable private static Method give;
    /**
     * Set before the lookup, so a failed lookup is never retried: both methods stay null and every
     * later call returns false.
     */
    private static boolean looked;

    private Emeralds() {}

    /**
     * Puts the emeralds into the player's pouch. True only when they were
     * actually paid in.
     */
    public static boolean toPouch(ServerPlayer player, long emeralds) {
        if (emeralds <= 0 || !ModList.get().isLoaded("bosshunter")) return false;
        if (!looked) {
            looked = true;
            try {
                Class<?> wallet = Class.forName("net.nordadex.bosshunter.trade.Wallet");
                hasPouch = wallet.getMethod("hasPouch", Player.class);
                give = wallet.getMethod("give", Player.class, long.class);
            } catch (ReflectiveOperationException e) {
                HuntingGuilds.LOGGER.warn("BossHunter: no se encontro la bolsa de esmeraldas", e);
            }
        }
        if (hasPouch == null || give == null) return false;
        try {
            // Both methods are static, hence the null receiver; give is only called for players
            // whose hasPouch check returned true.
            if (!(boolean) hasPouch.invoke(null, player)) return false;
            give.invoke(null, player, emeralds);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}

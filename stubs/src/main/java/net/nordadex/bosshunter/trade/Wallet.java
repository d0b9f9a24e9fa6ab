// Stand-in for the optional BossHunter mod's Wallet (emerald pouch), reached by the mod through reflection.
package net.nordadex.bosshunter.trade;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public final class Wallet {
    private static final Map<UUID, Long> BALANCES = new HashMap<>();
    private static final Set<UUID> WITHOUT_POUCH = new HashSet<>();

    private Wallet() {
    }

    /** Every player carries a pouch unless the host took it away. */
    public static boolean hasPouch(Player player) {
        return !WITHOUT_POUCH.contains(player.m_20148_());
    }

    public static void give(Player player, long emeralds) {
        BALANCES.merge(player.m_20148_(), emeralds, Long::sum);
    }

    /** Host/tests: emeralds in the player's pouch. */
    public static long balance(Player player) {
        return BALANCES.getOrDefault(player.m_20148_(), 0L);
    }

    /** Host/tests: gives or takes away the player's pouch. */
    public static void setPouch(Player player, boolean has) {
        if (has) WITHOUT_POUCH.remove(player.m_20148_());
        else WITHOUT_POUCH.add(player.m_20148_());
    }
}

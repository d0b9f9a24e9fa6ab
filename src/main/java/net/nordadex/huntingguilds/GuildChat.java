/*
 * Routes player chat into their guild or party. A per-player mode map set by setMode decides
 * whether onChat cancels public chat and hands the text to send. send builds one tagged line and
 * delivers it to each online member of the group. Modes live only in memory and are dropped on
 * logout or when the group is gone.
 */
package net.nordadex.huntingguilds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The party (PC) and guild (GC) chat. Messages of a channel reach its online
 * members; the active channel is kept per player in memory until logout.
 */
@Mod.EventBusSubscriber
public final class GuildChat {
    /**
     * Channel numbers also form the suffix of the message.huntingguilds.chat.channel.N translation
     * keys.
     */
    public static final int ALL = 0;
    public static final int GUILD = 1;
    public static final int PARTY = 2;

    /**
     * Only players in GUILD or PARTY mode have an entry; ALL is stored as absence, which mode()
     * maps back to ALL.
     */
    private static final Map<UUID, Integer> MODES = new HashMap<>();

    private GuildChat() {}

    public static int mode(UUID player) {
        return MODES.getOrDefault(player, ALL);
    }

    /** Sets the channel if the player has a group of that type. */
    public static void setMode(ServerPlayer player, int mode) {
        // Switching is refused when the player has no group of that type, and the current mode
        // stays unchanged.
        if (mode == GUILD && Guilds.get(player.f_8924_).guildOf(player.m_20148_()) == null) {
            player.m_5661_(Component.m_237115_("message.huntingguilds.guilds.none")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (mode == PARTY && GuildData.get(player.f_8924_).partyOf(player.m_20148_()) == null) {
            player.m_5661_(Component.m_237115_("message.huntingguilds.party.none")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (mode == ALL) {
            MODES.remove(player.m_20148_());
        } else {
            MODES.put(player.m_20148_(), mode);
        }
        player.m_5661_(Component.m_237110_("message.huntingguilds.chat.mode",
                Component.m_237115_("message.huntingguilds.chat.channel." + mode)
        ).m_130940_(ChatFormatting.YELLOW), true);
    }

    /** Sends a message to the channel. True if the player has a group for that channel. */
    public static boolean send(ServerPlayer player, int channel, String message) {
        List<UUID> members;
        MutableComponent tag;
        // Any channel other than GUILD takes the party path.
        if (channel == GUILD) {
            Guilds.Guild guild = Guilds.get(player.f_8924_).guildOf(player.m_20148_());
            if (guild == null) {
                player.m_5661_(Component.m_237115_("message.huntingguilds.guilds.none")
                        .m_130940_(ChatFormatting.RED), true);
                return false;
            }
            members = guild.members();
            tag = Component.m_237113_("[" + guild.name() + "] ").m_130940_(ChatFormatting.GREEN);
        } else {
            GuildData.Party party = GuildData.get(player.f_8924_).partyOf(player.m_20148_());
            if (party == null) {
                player.m_5661_(Component.m_237115_("message.huntingguilds.party.none")
                        .m_130940_(ChatFormatting.RED), true);
                return false;
            }
            members = party.members;
            tag = Component.m_237115_("message.huntingguilds.chat.party_tag")
                    .m_130940_(ChatFormatting.AQUA);
        }

        // For a guild named Hunters the line reads [Hunters] with the sender's display name in
        // white, then a colon and the text in green; party lines use the party tag and aqua
        // instead.
        var line = tag
                .m_7220_(Component.m_237119_().m_7220_(player.m_5446_()).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(": " + message)
                        .m_130940_(channel == GUILD ? ChatFormatting.GREEN : ChatFormatting.AQUA));

        // Members who are not online are skipped; nothing is queued for them.
        for (UUID uuid : members) {
            ServerPlayer online = player.f_8924_.m_6846_().m_11259_(uuid);
            if (online != null) online.m_213846_(line);
        }
        // Every delivered message is also written to the server log with its channel and sender.
        HuntingGuilds.LOGGER.info("[{} chat] {}: {}",
                channel == GUILD ? "Guild" : "Party", player.m_36316_().getName(), message);
        return true;
    }

    // Redirects chat to the active channel; falls back to all if the group is gone.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        int mode = mode(player.m_20148_());
        if (mode == ALL) return;
        // Canceled before sending, so the text never reaches public chat even when send fails.
        event.setCanceled(true);
        if (!send(player, mode, event.getRawText())) {
            // The group is gone, so the player drops back to ALL and is told; the failed message
            // is not resent publicly.
            MODES.remove(player.m_20148_());
            player.m_5661_(Component.m_237110_("message.huntingguilds.chat.mode",
                    Component.m_237115_("message.huntingguilds.chat.channel.0")
            ).m_130940_(ChatFormatting.YELLOW), true);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears the mode so a returning player starts in public chat.
        MODES.remove(event.getEntity().m_20148_());
    }
}

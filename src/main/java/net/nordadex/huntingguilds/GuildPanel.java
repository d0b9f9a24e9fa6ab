/*
 * Applies guild panel requests on the server and sends the panel its data. handle dispatches an
 * action code from GuildNetwork.PanelAction to Guilds, GuildData or GuildChat, then always calls
 * open so the client sees the result. open builds one compound holding the chat mode, pending
 * invites, the player's guild and party with their members, a 15 by 15 chunk ownership map around
 * the player, and the top 40 guilds by xp. It sends that compound back as a PanelScreen. Nothing
 * is kept between calls; each refresh reads fresh state from Guilds.get and GuildData.get.
 */
package net.nordadex.huntingguilds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server side of the guild panel: opens it, and applies the actions sent back.
 */
public final class GuildPanel {
    private GuildPanel() {
    }

    // 0 opens the panel; everything else acts on it.
    public static final int OPEN = 0;
    public static final int GUILD_INVITE = 1;
    public static final int GUILD_KICK = 2;
    public static final int GUILD_LEAVE = 3;
    public static final int GUILD_DISBAND = 4;
    public static final int GUILD_ACCEPT = 5;
    public static final int GUILD_TRANSFER = 6;
    public static final int SET_BANNER = 7;
    public static final int CLAIM = 8;
    public static final int UNCLAIM = 9;
    public static final int PARTY_CREATE = 10;
    public static final int PARTY_INVITE = 11;
    public static final int PARTY_KICK = 12;
    public static final int PARTY_LEAVE = 13;
    public static final int PARTY_ACCEPT = 14;
    public static final int CHAT_MODE = 15;
    public static final int GUILD_PROMOTE = 16;
    public static final int GUILD_DEMOTE = 17;

    /**
     * text, x and z mean different things per action. text is a player name for invites and a
     * member UUID string for kick, promote, demote and transfer; x and z are chunk coordinates for
     * claim and unclaim, and x is the mode number for CHAT_MODE.
     */
    public static void handle(ServerPlayer player, int action, String text, int x, int z) {
        MinecraftServer server = player.f_8924_;
        Guilds guilds = Guilds.get(server);
        GuildData data = GuildData.get(server);
        switch (action) {
            case GUILD_INVITE -> {
                // Invites need a target who is online, looked up by name; an offline name stops
                // here with a message.
                ServerPlayer target = online(player, text);
                if (target != null) {
                    guilds.invite(player, target);
                }
            }
            case GUILD_KICK -> {
                // If text is not a UUID, or the player is in no guild, kick is skipped. The member
                // name is looked up only to pass it on for the message.
                UUID target = uuid(text);
                Guilds.Guild guild = guilds.guildOf(player.m_20148_());
                if (target != null && guild != null) {
                    guilds.kick(player, target, guild.memberName(target));
                }
            }
            // Both codes share one call; the boolean says which way the rank moves.
            case GUILD_PROMOTE, GUILD_DEMOTE -> {
                UUID target = uuid(text);
                if (target != null) {
                    guilds.promote(player, target, action == GUILD_PROMOTE);
                }
            }
            case GUILD_LEAVE -> guilds.leave(player);
            case GUILD_DISBAND -> guilds.disband(player);
            case GUILD_ACCEPT -> guilds.accept(player);
            case GUILD_TRANSFER -> {
                UUID target = uuid(text);
                if (target != null) {
                    guilds.transfer(player, target);
                }
            }
            case SET_BANNER -> guilds.setBanner(player);
            case CLAIM -> guilds.claim(player, x, z);
            case UNCLAIM -> guilds.unclaim(player, x, z);
            case PARTY_CREATE -> data.createParty(player);
            case PARTY_INVITE -> {
                ServerPlayer target = online(player, text);
                if (target != null) {
                    data.invite(player, target);
                }
            }
            case PARTY_KICK -> {
                UUID target = uuid(text);
                GuildData.Party party = data.partyOf(player.m_20148_());
                if (target != null && party != null) {
                    // A target missing from the party's names map is passed on as "?".
                    data.kick(player, target, party.names.getOrDefault(target, "?"));
                }
            }
            case PARTY_LEAVE -> data.leave(player);
            case PARTY_ACCEPT -> data.accept(player);
            case CHAT_MODE -> GuildChat.setMode(player, x);
            // OPEN (0) and unknown codes change nothing and go straight to the refresh below. Only
            // OPEN opens the screen; every other code updates a panel that is already shown.
            default -> {
            }
        }
        // refresh this player's panel, opening the screen only for OPEN
        open(player, action == OPEN);
    }

    /** The named player, or null with a message when they are not online. */
    private static ServerPlayer online(ServerPlayer player, String name) {
        // The name is trimmed both for the lookup and in the message, so stray spaces typed in the
        // panel do not cause a miss.
        ServerPlayer target = player.f_8924_.m_6846_().m_11255_(name.trim());
        if (target == null) {
            player.m_5661_(Component.m_237110_("message.huntingguilds.guilds.not_online", new Object[]{name.trim()})
                    .m_130940_(ChatFormatting.RED), true);
        }
        return target;
    }

    /**
     * Turns a member id string from the panel into a UUID, or returns null when it is malformed,
     * so callers skip the action instead of throwing.
     */
    private static UUID uuid(String text) {
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            return null; // not a UUID
        }
    }

    /** A member compound carrying their rank key, for the guild member list. */
    private static CompoundTag withRank(CompoundTag member, Guilds.Rank rank) {
        // Modifies and returns the same compound, so it can wrap member(...) inline.
        member.m_128359_("Rank", rank.key());
        return member;
    }

    private static CompoundTag member(MinecraftServer server, UUID id, String name, boolean leader) {
        CompoundTag m = new CompoundTag();
        m.m_128362_("Id", id);
        m.m_128359_("Name", name);
        m.m_128379_("Leader", leader);
        // Online is a snapshot taken when the packet is built and changes on the client only at
        // the next refresh.
        m.m_128379_("Online", server.m_6846_().m_11259_(id) != null);
        return m;
    }

    /** Most guilds sent in the standings list. */
    private static final int MAX_LISTED = 40;

    /** @param openScreen false pushes data to a panel already open instead of opening one */
    public static void open(ServerPlayer player, boolean openScreen) {
        if (player instanceof FakePlayer) {
            return; // a fake player has no client to show the panel
        }
        MinecraftServer server = player.f_8924_;
        Guilds guilds = Guilds.get(server);
        GuildData data = GuildData.get(server);
        // Null when the player has no guild. The Guild section is then left out, and no standings
        // row is marked Own.
        Guilds.Guild guild = guilds.guildOf(player.m_20148_());

        CompoundTag tag = new CompoundTag();
        tag.m_128405_("ChatMode", GuildChat.mode(player.m_20148_()));
        // Invite keys are written only when an invite exists, so the client can tell "no invite"
        // by the missing key.
        String guildInvite = guilds.pendingInvite(player);
        String partyInvite = data.pendingInvite(player);
        if (guildInvite != null) {
            tag.m_128359_("GuildInvite", guildInvite);
        }
        if (partyInvite != null) {
            tag.m_128359_("PartyInvite", partyInvite);
        }
        // the cost of founding a guild
        tag.m_128405_("GuildCost", GuildConfig.values.guild_create_cost);

        if (guild != null) {
            CompoundTag g = new CompoundTag();
            g.m_128359_("Name", guild.name());
            g.m_128405_("Level", guild.level());
            g.m_128405_("Xp", guild.xp());
            g.m_128405_("Next", guild.nextLevelXp());
            g.m_128405_("Bonus", guild.bonusPercent());
            g.m_128405_("Claims", guild.claimCount());
            g.m_128405_("MaxClaims", guild.maxClaims());
            g.m_128405_("MaxMembers", GuildConfig.values.guild_size);
            // Leader is a separate flag from Rank; it compares the player's UUID with the guild's
            // leader.
            g.m_128379_("Leader", guild.leader().equals(player.m_20148_()));
            // what the player may do, by rank
            Guilds.Rank rank = guild.rankOf(player.m_20148_());
            g.m_128359_("Rank", rank.key());
            // These flags only tell the client what to offer. handle does not read them before
            // calling Guilds.
            g.m_128379_("CanInvite", rank.atLeast(Guilds.Rank.OFFICER));
            g.m_128379_("CanClaim", rank.atLeast(Guilds.Rank.OFFICER));
            g.m_128379_("CanManage", rank.atLeast(Guilds.Rank.SUBLEADER));
            if (guild.hall() != null) {
                // The hall is sent as a single display string "x, y, z", not as numbers.
                g.m_128359_("Hall", guild.hall().m_123341_() + ", " + guild.hall().m_123342_() + ", " + guild.hall().m_123343_());
            }
            if (!guild.banner().m_41619_()) {
                g.m_128365_("Banner", guild.banner().m_41739_(new CompoundTag()));
            }
            ListTag members = new ListTag();
            for (UUID member : guild.members()) {
                members.add(withRank(member(server, member, guild.memberName(member), member.equals(guild.leader())), guild.rankOf(member)));
            }
            g.m_128365_("Members", members);
            tag.m_128365_("Guild", g);
        }
        GuildData.Party party = data.partyOf(player.m_20148_());
        if (party != null) {
            CompoundTag p = new CompoundTag();
            p.m_128379_("Leader", party.leader.equals(player.m_20148_()));
            // The party size shown is at least 2, even if the config holds a smaller value.
            p.m_128405_("Max", Math.max(2, GuildConfig.values.party_size));
            ListTag members = new ListTag();
            for (UUID member : party.members) {
                members.add(member(server, member, party.names.getOrDefault(member, "?"), member.equals(party.leader)));
            }
            p.m_128365_("Members", members);
            tag.m_128365_("Party", p);
        }

        // the chunks around the player, each holding the index of its owner in the owner list or -1
        int radius = 7;
        int size = radius * 2 + 1;
        ChunkPos center = player.m_146902_();
        int[] cells = new int[size * size];
        Map<Guilds.Guild, Integer> owners = new HashMap<>();
        ListTag ownerList = new ListTag();
        // Cells are stored row by row, z outer and x inner, at index (dz + 7) * 15 + (dx + 7). So
        // the corner at (-7, -7) is 0, the player's chunk (0, 0) is 112, and the corner at (7, 7)
        // is 224.
        for (int dz = -radius; dz <= radius; dz++) {
            for (int dx = -radius; dx <= radius; dx++) {
                Guilds.Guild owner = guilds.ownerAt(player.m_9236_().m_46472_(),
                        ChunkPos.m_45589_(center.f_45578_ + dx, center.f_45579_ + dz));
                int index = -1;
                if (owner != null) {
                    // A guild is appended to ownerList the first time it appears, so
                    // ownerList.size() - 1 right after the add is its index, and later chunks of
                    // the same guild reuse that index. Own is an identity check against the
                    // player's guild.
                    index = owners.computeIfAbsent(owner, key -> {
                        CompoundTag o = new CompoundTag();
                        o.m_128359_("Name", key.name());
                        o.m_128379_("Own", key == guild);
                        o.m_128405_("Color", key.color());
                        ownerList.add(o);
                        return ownerList.size() - 1;
                    });
                }
                cells[(dz + radius) * size + (dx + radius)] = index;
            }
        }
        CompoundTag map = new CompoundTag();
        map.m_128405_("CenterX", center.f_45578_);
        map.m_128405_("CenterZ", center.f_45579_);
        map.m_128405_("Radius", radius);
        map.m_128385_("Cells", cells);
        map.m_128365_("Owners", ownerList);
        // the player's position, in chunks from the center chunk
        map.m_128347_("PlayerX", player.m_20185_() / 16.0 - center.f_45578_);
        map.m_128347_("PlayerZ", player.m_20189_() / 16.0 - center.f_45579_);
        tag.m_128365_("Map", map);
        // the guild standings, highest xp first
        List<Guilds.Guild> all = new ArrayList<>(guilds.all());
        // The sort is stable, so guilds with equal xp keep the order that guilds.all() gave them.
        all.sort(Comparator.comparingInt(Guilds.Guild::xp).reversed());
        ListTag list = new ListTag();
        // Only the first MAX_LISTED (40) guilds are sent, so the player's own guild is marked Own
        // only if it makes that cut.
        for (int i = 0; i < all.size() && i < MAX_LISTED; i++) {
            Guilds.Guild other = all.get(i);
            CompoundTag o = new CompoundTag();
            o.m_128359_("Name", other.name());
            o.m_128405_("Level", other.level());
            o.m_128405_("Members", other.members().size());
            o.m_128405_("Claims", other.claimCount());
            o.m_128359_("Leader", other.memberName(other.leader()));
            if (!other.banner().m_41619_()) {
                o.m_128365_("Banner", other.banner().m_41739_(new CompoundTag()));
            }
            o.m_128379_("Own", other == guild);
            list.add(o);
        }
        tag.m_128365_("Guilds", list);
        // Sent only to this player; openScreen travels as the packet's open flag.
        HuntingGuilds.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
                new GuildNetwork.PanelScreen(tag, openScreen));
    }
}

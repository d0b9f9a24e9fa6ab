/*
 * Exercises party commands and chat channels end to end: each test logs in its own players, types
 * commands or chat lines through the shared host, and compares the exact text each player was
 * sent. The run helper captures only the lines one command produced, while clear empties a
 * player's received list so later messages checks see only what came after. Party and channel
 * state lives in GuildData and GuildChat on the server shared by the whole class, so each test
 * logs its players out at the end and restores config edits in a finally block.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import org.junit.jupiter.api.Test;

/** P1 parties and C1 chat channels, driven by typed commands and chat lines with several players online. */
class PartyChatTest extends GameTest {

    /** Logs the named players in (fresh names per test, the server is shared by the class). */
    private static List<ServerPlayer> login(String... names) {
        // Each name goes through host.login in order, so the returned list lines up with the
        // arguments and index 0 is the first name.
        return java.util.Arrays.stream(names).map(host::login).toList();
    }

    /** Runs the command and returns what the player was sent meanwhile. */
    private static List<String> run(ServerPlayer p, String command) {
        // Records how many lines were already received so the slice starts at the first line this
        // command produced; with 3 earlier lines and 1 new one the result is the sublist from 3 to
        // 4.
        int before = p.received.size();
        host.command(p, command);
        return messages(p).subList(before, p.received.size());
    }

    private static void clear(ServerPlayer... players) {
        // Empties each received list, so a following messages call starts from nothing.
        for (ServerPlayer p : players) p.received.clear();
    }

    @Test
    void partyIsCreatedJoinedAndListed() {
        List<ServerPlayer> ps = login("Alex", "Bea", "Cid");
        ServerPlayer alex = ps.get(0), bea = ps.get(1), cid = ps.get(2);
        assertEquals(List.of("Party created."), run(alex, "/party create"));
        assertEquals(List.of("Invited Bea to the party."), run(alex, "/party invite Bea"));
        assertEquals("Alex invited you to their party. Open the guild panel to accept.", last(bea));
        // The pending invite is kept under the inviter's name until it is accepted or expires.
        assertEquals("Alex", GuildData.get(server).pendingInvite(bea));
        // Leader and bystander are cleared so the next checks show that the join notice reaches
        // party members only.
        clear(alex, cid);
        assertEquals(List.of("Bea joined the party."), run(bea, "/party accept"));
        assertEquals(List.of("Bea joined the party."), messages(alex));
        assertTrue(messages(cid).isEmpty());
        // Two members against a limit of 4; the leader is listed first and marked.
        assertEquals(List.of("Party: 2/4 members, 0/5 shared missions", " - Alex (Leader)", " - Bea"), run(bea, "/party info"));
        assertEquals(List.of("You are not in a party."), run(cid, "/party info"));
        // the invite was used up by accept
        assertEquals(List.of("You have no pending party invite."), run(bea, "/party accept"));
        ps.forEach(host::logout);
    }

    @Test
    void partyRulesAndErrorPaths() {
        List<ServerPlayer> ps = login("Dan", "Eve", "Fay", "Gus");
        ServerPlayer dan = ps.get(0), eve = ps.get(1), fay = ps.get(2), gus = ps.get(3);
        GuildData data = GuildData.get(server);
        // no party: leave and kick are refused; inviting makes a party for the inviter
        assertEquals(List.of("You are not in a party."), run(dan, "/party leave"));
        assertEquals(List.of("Only the party leader can do that."), run(dan, "/party kick Eve"));
        assertEquals(List.of("Party created.", "Invited Eve to the party."), run(dan, "/party invite Eve"));
        assertEquals(List.of("You are already in a party."), run(dan, "/party create"));
        // Inviting without a party still creates one first, so the inviter gets two lines even
        // when the invite itself is refused.
        assertEquals(List.of("Party created.", "Dan is already in a party."), run(fay, "/party invite Dan"));
        assertEquals(List.of("Fay is already in a party."), run(dan, "/party invite Fay"));
        // Inviting oneself hits the same already-in-a-party check.
        assertEquals(List.of("Dan is already in a party."), run(dan, "/party invite Dan"));
        // Leaves the party made by the refused invite; its only member leaving ends it.
        run(fay, "/party leave");
        // the invite lasts 60 seconds of game time
        host.tick(20 * 60 + 1);
        // 20 * 60 + 1 = 1201 ticks is one tick past the 1200 ticks of 60 seconds at 20 ticks a
        // second, so the invite is gone.
        assertNull(data.pendingInvite(eve));
        assertEquals(List.of("You have no pending party invite."), run(eve, "/party accept"));
        run(dan, "/party invite Eve");
        // 20 * 59 = 1180 ticks stays inside the window, so the accept that follows succeeds.
        host.tick(20 * 59);
        run(eve, "/party accept");
        assertEquals(2, data.partyOf(dan.m_20148_()).members.size());
        // only the leader invites and kicks
        assertEquals(List.of("Only the party leader can do that."), run(eve, "/party invite Fay"));
        assertEquals(List.of("Only the party leader can do that."), run(eve, "/party kick Dan"));
        // The leader kicking himself, and below someone outside the party, both get the same
        // refusal text as a non-leader.
        assertEquals(List.of("Only the party leader can do that."), run(dan, "/party kick Dan"));
        assertEquals(List.of("Only the party leader can do that."), run(dan, "/party kick Gus"));
        // the size limit, at least 2, on invite and again on accept
        int size = GuildConfig.values.party_size;
        try {
            // A limit of 1 is raised to 2 and the party already has 2 members, so the invite is
            // refused as full at 2.
            GuildConfig.values.party_size = 1;
            assertEquals(List.of("The party is full (2 members)."), run(dan, "/party invite Fay"));
            // With 3, both invites pass because the check counts current members (2); the first
            // accept fills the party, so the second accept is refused and leaves the invitee
            // partyless.
            GuildConfig.values.party_size = 3;
            run(dan, "/party invite Fay");
            run(dan, "/party invite Gus");
            run(fay, "/party accept");
            assertEquals(List.of("The party is full (3 members)."), run(gus, "/party accept"));
            assertNull(data.partyOf(gus.m_20148_()));
        } finally {
            // The config is shared by every test on this server, so it is restored even when an
            // assertion fails.
            GuildConfig.values.party_size = size;
        }
        // kick tells the party, the kicked one included
        clear(fay);
        assertEquals(List.of("Fay was removed from the party."), run(dan, "/party kick Fay"));
        // The kicked player gets the same notice although no longer a member afterwards.
        assertEquals(List.of("Fay was removed from the party."), messages(fay));
        assertNull(data.partyOf(fay.m_20148_()));
        // a leaving leader is succeeded by the next member; the last one ends the party
        clear(eve);
        assertEquals(List.of("Dan left the party."), run(dan, "/party leave"));
        assertEquals(List.of("Dan left the party."), messages(eve));
        GuildData.Party party = data.partyOf(eve.m_20148_());
        assertEquals(eve.m_20148_(), party.leader);
        // Back at the limit of 4, the one-member party shows 4 shared missions where the
        // two-member party showed 5.
        assertEquals(List.of("Party: 1/4 members, 0/4 shared missions", " - Eve (Leader)"), run(eve, "/party info"));
        run(eve, "/party leave");
        assertNull(data.partyOf(eve.m_20148_()));
        ps.forEach(host::logout);
    }

    @Test
    void chatChannelsReachOnlyTheGroup() {
        List<ServerPlayer> ps = login("Hal", "Ivy", "Jon");
        ServerPlayer hal = ps.get(0), ivy = ps.get(1), jon = ps.get(2);
        // a guild made at a guild master, then joined by invite
        Villager master = EntityType.f_20492_.m_20615_(level);
        master.m_6034_(hal.m_20185_() + 2, hal.m_20186_(), hal.m_20189_());
        level.m_7967_(master);
        GuildVillagers.assign(master, GuildJob.GUILD_MASTER, null);
        hal.m_150110_().f_35937_ = true;
        // The guild is created through the master-action packet sent from the player's client; one
        // tick lets the server handle it before the guild invite.
        host.asClient(hal, () -> HuntingGuilds.PACKET_HANDLER.sendToServer(
                new GuildNetwork.MasterAction(GuildNetwork.CREATE_GUILD, master.m_20148_(), 0, new UUID(0, 0), "Hunters")));
        host.tick();
        host.command(hal, "/guild invite Jon");
        host.command(jon, "/guild accept");
        host.command(hal, "/party invite Ivy");
        host.command(ivy, "/party accept");
        // Clears join notices so each block below sees only the chat lines it causes.
        clear(hal, ivy, jon);

        assertEquals(List.of("Chat channel: Party"), run(hal, "/chat party"));
        clear(hal);
        host.chat(hal, "to the party");
        // Party mode sends the plain chat line to party members only; the guild member outside the
        // party gets nothing.
        for (ServerPlayer p : List.of(hal, ivy)) assertEquals(List.of("[Party] Hal: to the party"), messages(p));
        assertTrue(messages(jon).isEmpty());
        assertEquals(GuildChat.PARTY, GuildChat.mode(hal.m_20148_()));

        clear(hal, ivy, jon);
        // /gc sends one guild line without changing the sender's channel, which stays Party.
        run(hal, "/gc hello guild");
        for (ServerPlayer p : List.of(hal, jon)) assertEquals(List.of("[Hunters] Hal: hello guild"), messages(p));
        assertTrue(messages(ivy).isEmpty());
        assertEquals(List.of("Chat channel: Guild"), run(jon, "/chat guild"));
        clear(hal, ivy, jon);
        host.chat(jon, "guild line");
        host.chat(ivy, "public line");
        // Each line follows its own sender's channel: the guild member's line goes to the guild,
        // the partyless player's line is public and reaches everyone, including a player whose
        // Party mode only affects what he sends.
        for (ServerPlayer p : List.of(hal, jon)) assertEquals(List.of("[Hunters] Jon: guild line", "<Ivy> public line"), messages(p));
        assertEquals(List.of("<Ivy> public line"), messages(ivy));
        clear(hal, ivy, jon);
        // /pc likewise sends one party line from a player whose channel is All.
        run(ivy, "/pc side note");
        for (ServerPlayer p : List.of(hal, ivy)) assertEquals(List.of("[Party] Ivy: side note"), messages(p));
        assertEquals(List.of("Chat channel: All"), run(jon, "/chat all"));
        assertEquals(GuildChat.ALL, GuildChat.mode(jon.m_20148_()));
        ps.forEach(host::logout);
    }

    @Test
    void channelsNeedAGroupAndFallBackToAll() {
        List<ServerPlayer> ps = login("Kim", "Lou", "Max");
        ServerPlayer kim = ps.get(0), lou = ps.get(1), max = ps.get(2);
        // no group: switching and sending are refused, the channel stays
        assertEquals(List.of("You are not in a guild."), run(kim, "/chat guild"));
        assertEquals(List.of("You are not in a party."), run(kim, "/chat party"));
        assertEquals(GuildChat.ALL, GuildChat.mode(kim.m_20148_()));
        assertEquals(List.of("You are not in a guild."), run(kim, "/gc hi"));
        assertEquals(List.of("You are not in a party."), run(kim, "/pc hi"));
        // the party is gone: the line is dropped, the player told and back to all
        host.command(kim, "/party invite Lou");
        host.command(lou, "/party accept");
        host.command(kim, "/chat party");
        host.command(lou, "/chat party");
        // The kick leaves the kicked player's channel set to Party with no party behind it.
        host.command(kim, "/party kick Lou");
        clear(kim, lou, max);
        host.chat(lou, "anyone?");
        // The line is dropped rather than sent publicly, and the channel falls back to All with a
        // notice.
        assertEquals(List.of("You are not in a party.", "Chat channel: All"), messages(lou));
        assertTrue(messages(kim).isEmpty() && messages(max).isEmpty());
        assertEquals(GuildChat.ALL, GuildChat.mode(lou.m_20148_()));
        host.chat(lou, "public now");
        for (ServerPlayer p : ps) assertEquals("<Lou> public now", last(p));
        // logging out resets the channel
        assertEquals(GuildChat.PARTY, GuildChat.mode(kim.m_20148_()));
        host.logout(kim);
        assertEquals(GuildChat.ALL, GuildChat.mode(kim.m_20148_()));
        // The channel reset on logout leaves the party itself in place.
        assertNotNull(GuildData.get(server).partyOf(kim.m_20148_()));
        ps.forEach(host::logout);
    }
}

/*
 * Drives guild founding, ranks, invites, banners and the guild panel end to end through the shared
 * game host, acting as real players would. The static helpers spawn a guild master villager, open
 * its screen by interaction, find widgets on the client screen, click them at their centres, fill
 * the first text box, or send panel packets directly from the client side. Each test logs players
 * in, runs commands or clicks, then checks chat lines via last or messages, screen text, and
 * server-side guild state read through Guilds.get(server). Each test logs its own players out at
 * the end.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** G1-G4 and G11: the guild master screen, founding, membership, the banner and the guild panel. */
class GuildMembershipTest extends GameTest {
    /** A villager hired as guild master, as the desk hires one, standing where the player stands. */
    static Villager master(ServerPlayer near) {
        // The villager is spawned at the player's exact position, so interacting with it always
        // falls within the range checks that the founding tests rely on.
        Villager v = EntityType.f_20492_.m_20615_(level);
        v.m_7678_(near.m_20185_(), near.m_20186_(), near.m_20189_(), 0, 0);
        level.m_7967_(v);
        // Giving it the guild master job, with no further argument, is what makes interaction open
        // GuildMasterScreen instead of a villager's normal behaviour.
        GuildVillagers.assign(v, GuildJob.GUILD_MASTER, null);
        return v;
    }

    static Screen screen(ServerPlayer p) {
        // Returns whatever screen the player's client holds now, so every helper below acts on the
        // screen that the last click or interaction opened.
        return host.client(p).f_91080_;
    }

    static String text(ServerPlayer p) {
        // The lines are joined with newlines, so a contains check can match text from any line
        // without matching across two of them.
        return String.join("\n", host.client(p).screenText());
    }

    /** Clicks the nth button labelled exactly so, at its centre, as the mouse would. */
    static void click(ServerPlayer p, String label, int nth) {
        // Only Buttons whose label matches exactly are counted; nth skips earlier matches, so
        // passing 1 picks the second button with the same label, such as the chat channel "Guild"
        // after the tab of that name.
        Button b = screen(p).m_6702_().stream().filter(w -> w instanceof Button x && x.m_6035_().getString().equals(label))
                .map(w -> (Button) w).skip(nth).findFirst().orElseThrow(() -> new AssertionError("no button " + label));
        // The click goes to the screen's mouse handler at the button's left plus half its width
        // and top plus half its height, so the hit test is exercised. A button 100 wide at x 20 is
        // clicked at x 70.
        host.asClient(p, () -> screen(p).m_6375_(b.m_252754_() + size(b, "f_93618_") / 2, b.m_252907_() + size(b, "f_93619_") / 2, 0));
    }

    static int size(Button b, String field) {
        try {
            // The width and height fields are declared on AbstractWidget, so getDeclaredField has
            // to be called on that class, not on Button.
            var f = net.minecraft.client.gui.components.AbstractWidget.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.getInt(b);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field stops the test at once instead of yielding a wrong click
            // position.
            throw new IllegalStateException(e);
        }
    }

    static void click(ServerPlayer p, String label) {
        click(p, label, 0);
    }

    /**
     * Only the first EditBox on the screen is filled, so on screens with several text boxes this
     * helper reaches the first one only.
     */
    static void type(ServerPlayer p, String text) {
        ((EditBox) screen(p).m_6702_().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow()).m_94144_(text);
    }

    static void panel(ServerPlayer p, int action, int x, int z) {
        // Sends the panel request straight from the client with an empty text argument, skipping
        // the screen, so the server-side rank and claim checks can be hit even when no button is
        // shown.
        host.asClient(p, () -> HuntingGuilds.PACKET_HANDLER.sendToServer(new GuildNetwork.PanelAction(action, "", x, z)));
    }

    static int emeralds(ServerPlayer p) {
        // Counts emeralds anywhere in the inventory; the founding tests compare this with the
        // 32-emerald fee.
        return p.m_150109_().m_18947_(Items.f_42616_);
    }

    static Guilds guilds() {
        return Guilds.get(server);
    }

    static Guilds.Rank rank(ServerPlayer p) {
        // The player must be in a guild, since guildOf returns null for a guildless player and
        // rankOf would then be called on null.
        return guilds().guildOf(p.m_20148_()).rankOf(p.m_20148_());
    }

    /** Founds a guild at a master through its screen, as a creative player (pays nothing). */
    static void found(ServerPlayer p, String name) {
        // The flag is set just for this founding and cleared after the click, so later actions by
        // the same player are charged as usual.
        p.m_150110_().f_35937_ = true;
        host.interact(p, master(p), InteractionHand.MAIN_HAND);
        type(p, name);
        click(p, "Found Guild (32 emeralds)");
        p.m_150110_().f_35937_ = false;
    }

    static void join(ServerPlayer leader, ServerPlayer... players) {
        for (ServerPlayer p : players) {
            // Invite and accept must stay in this order for each player; an accept with no pending
            // invite is refused, as the invites test shows.
            host.command(leader, "/guild invite " + p.m_36316_().getName());
            host.command(p, "/guild accept");
        }
    }

    @Test
    void masterScreenFoundsAGuildClaimsItsLandAndOpensThePanel() {
        ServerPlayer alex = host.login("Alex");
        ServerPlayer bea = host.login("Bea");
        Villager master = master(alex);
        assertEquals(net.minecraft.world.InteractionResult.SUCCESS, host.interact(alex, master, InteractionHand.MAIN_HAND));
        assertInstanceOf(GuildMasterScreen.class, screen(alex));
        assertTrue(text(alex).contains("You are not in a guild."));
        assertTrue(text(alex).contains("Found Guild (32 emeralds)"));

        // With 40 emeralds, founding leaves 40 - 32 = 8, as checked below.
        alex.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 40));
        // The padded name is trimmed, so the guild ends up named exactly "Wolves".
        type(alex, "  Wolves ");
        click(alex, "Found Guild (32 emeralds)");
        // Bea, who is in no guild, also receives the founding announcement, so it goes out beyond
        // the guild's own members.
        assertEquals("Alex founded the guild Wolves!", last(bea));
        assertEquals(8, emeralds(alex));
        Guilds.Guild wolves = guilds().guildOf(alex.m_20148_());
        assertEquals("Wolves", wolves.name());
        // the screen is refreshed with the guild section and the leader's rank flags
        assertTrue(text(alex).contains("Wolves - level 1, 1/50 members - 0/4 claims"), text(alex));
        assertTrue(text(alex).contains("XP: 0/200  Bonus: +0%  No hall"));
        assertTrue(text(alex).contains("Active guild missions: 0/2"));
        assertTrue(text(alex).contains("Set Hall Here"));

        click(alex, "Create Party");
        assertEquals("Party created.", last(alex));
        assertFalse(text(alex).contains("Create Party"));

        click(alex, "Guild Panel");
        assertInstanceOf(GuildPanelScreen.class, screen(alex));
        assertTrue(text(alex).contains("Alex [Leader]"));
        // the map tab: clicking the centre cell (the player's own chunk) claims it
        click(alex, "Map");
        assertTrue(text(alex).contains("Claims: 0/4"));
        // The click lands 7 steps of 11 pixels from the grid origin (10, 34), plus 5 to reach
        // inside that cell, which is the player's own chunk in the middle of the map.
        Runnable centre = () -> screen(alex).m_6375_(10 + 7 * 11 + 5, 34 + 7 * 11 + 5, 0);
        host.asClient(alex, centre);
        assertTrue(text(alex).contains("Claims: 1/4"), text(alex));
        // The claimed chunk contains the master's position, because the master was spawned at
        // Alex's position.
        assertSame(wolves, guilds().ownerOf(level, master.m_20183_()));
        // a player of no guild sees the zone owner at the master
        host.interact(bea, master, InteractionHand.MAIN_HAND);
        assertTrue(text(bea).contains("Land of Wolves"), text(bea));
        // a second click on the own chunk unclaims it
        host.asClient(alex, centre);
        assertTrue(text(alex).contains("Claims: 0/4"), text(alex));
        assertNull(guilds().ownerOf(level, master.m_20183_()));
        click(alex, "Guilds");
        // The Guilds tab lists Wolves after a numbering dot.
        assertTrue(text(alex).contains(". Wolves"));
        host.logout(alex);
        host.logout(bea);
    }

    @Test
    void foundingIsRefusedForBadNamesTakenNamesMembersAndPoorPlayers() {
        ServerPlayer cara = host.login("Cara");
        ServerPlayer dan = host.login("Dan");
        found(dan, "Ravens");
        assertEquals("Ravens", guilds().guildOf(dan.m_20148_()).name());
        cara.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 31));
        Villager master = master(cara);
        host.interact(cara, master, InteractionHand.MAIN_HAND);
        // Cara holds 31 emeralds, so each name trace ends as follows: "  ab  " trims to 2
        // characters and "x"*25 is 25, both outside 3 to 24; " rAVENS " trims to 6 and clashes
        // with Ravens regardless of case; "Larks" is valid and fails only on the fee.
        for (String name : List.of("  ab  ", "x".repeat(25), " rAVENS ", "Larks")) {
            // Clearing received chat first lets messages(cara) hold exactly this one reply.
            cara.received.clear();
            host.asClient(cara, () -> HuntingGuilds.PACKET_HANDLER.sendToServer(
                    new GuildNetwork.MasterAction(GuildNetwork.CREATE_GUILD, master.m_20148_(), 0, new UUID(0, 0), name)));
            assertEquals(List.of(switch (name.trim().length()) {
                case 2, 25 -> "A guild name must be 3 to 24 characters long.";
                case 6 -> "A guild with that name already exists.";
                default -> "Founding a guild costs 32 emeralds.";
            }), messages(cara), name);
        }
        assertNull(guilds().guildOf(cara.m_20148_()));
        // Every refusal above leaves the emeralds untouched.
        assertEquals(31, emeralds(cara));
        assertInstanceOf(GuildMasterScreen.class, screen(cara));

        // a member may not found another (the screen offers no form; the request is refused)
        host.asClient(dan, () -> HuntingGuilds.PACKET_HANDLER.sendToServer(
                new GuildNetwork.MasterAction(GuildNetwork.CREATE_GUILD, master.m_20148_(), 0, new UUID(0, 0), "Crows")));
        assertEquals("You are already in a guild.", last(dan));

        // a master more than 8 blocks away drops the request: no guild, no message
        cara.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 1));
        host.interact(cara, master, InteractionHand.MAIN_HAND);
        // Moving 9 blocks along x puts Cara beyond the master's 8-block reach after the screen is
        // already open.
        cara.m_7678_(cara.m_20185_() + 9, cara.m_20186_(), cara.m_20189_(), 0, 0);
        cara.received.clear();
        type(cara, "Larks");
        click(cara, "Found Guild (32 emeralds)");
        assertEquals(List.of(), messages(cara));
        assertNull(guilds().guildOf(cara.m_20148_()));
        host.logout(cara);
        host.logout(dan);
    }

    @Test
    void ranksMoveOneStepAndOnlyTheLeaderSeatsTheSubleader() {
        ServerPlayer leo = host.login("Leo"), mia = host.login("Mia"), ned = host.login("Ned"), ola = host.login("Ola");
        found(leo, "Lions");
        // Mia is in no guild yet, so her invite gets the same rank refusal as a plain member's.
        host.command(mia, "/guild invite Ned");
        assertEquals("Your guild rank is too low for that.", last(mia));
        join(leo, mia);
        assertEquals("Mia joined Lions!", last(leo));
        host.command(mia, "/guild invite Ned");
        assertEquals("Your guild rank is too low for that.", last(mia));
        join(leo, ned, ola);

        host.command(leo, "/guild promote Mia");
        assertEquals("Mia is now Officer.", last(ola));
        // As an officer, Mia gets past the rank check, and the reply now names the target's
        // existing guild.
        host.command(mia, "/guild invite Leo");
        assertEquals("Leo is already in a guild.", last(mia));
        host.command(mia, "/guild promote Ned");
        assertEquals("Your guild rank is too low for that.", last(mia));
        host.command(leo, "/guild promote Mia");
        assertEquals(Guilds.Rank.SUBLEADER, rank(mia));
        // Two promotions take Ned from MEMBER to OFFICER to SUBLEADER, and seating him pushes Mia
        // down one step.
        host.command(leo, "/guild promote Ned");
        host.command(leo, "/guild promote Ned");
        // one SUBLEADER at a time: Mia steps down to OFFICER
        assertEquals(Guilds.Rank.SUBLEADER, rank(ned));
        assertEquals(Guilds.Rank.OFFICER, rank(mia));

        host.command(ned, "/guild promote Ola");
        assertEquals(Guilds.Rank.OFFICER, rank(ola));
        // A SUBLEADER can raise a member to OFFICER but not to SUBLEADER, so Ola stays an officer.
        host.command(ned, "/guild promote Ola");
        assertEquals(Guilds.Rank.OFFICER, rank(ola));
        assertEquals("Your guild rank is too low for that.", last(ned));
        host.command(ned, "/guild demote Mia");
        assertEquals(Guilds.Rank.MEMBER, rank(mia));
        // Mia is now a MEMBER, so a further demotion is refused with the rank message.
        host.command(ned, "/guild demote Mia");
        assertEquals("Your guild rank is too low for that.", last(ned));
        host.command(ned, "/guild kick Leo");
        assertEquals("Your guild rank is too low for that.", last(ned));
        host.command(ola, "/guild kick Mia");
        assertEquals("Your guild rank is too low for that.", last(ola));
        host.command(ned, "/guild panel");
        click(ned, "Guild");
        // The second Kick button on Ned's panel removes Ola, as the message to Ola confirms.
        click(ned, "Kick", 1);
        assertEquals("Ola was removed from the guild.", last(ola));
        assertNull(guilds().guildOf(ola.m_20148_()));
        host.command(ned, "/guild disband");
        assertEquals("Only the guild leader can do that.", last(ned));

        // transfer from the panel: the old leader becomes SUBLEADER, the old SUBLEADER an OFFICER
        host.command(leo, "/guild panel");
        click(leo, "Guild");
        // The first Make Leader button hands leadership to Mia, the only member with the message
        // "Mia is the new guild leader."
        click(leo, "Make Leader");
        assertEquals("Mia is the new guild leader.", last(ned));
        assertEquals(Guilds.Rank.LEADER, rank(mia));
        assertEquals(Guilds.Rank.SUBLEADER, rank(leo));
        assertEquals(Guilds.Rank.OFFICER, rank(ned));
        assertTrue(text(leo).contains("Leave Guild"));
        // a leaving leader is followed by the SUBLEADER
        host.command(mia, "/guild leave");
        assertEquals("Leo is the new guild leader.", last(ned));
        assertEquals(Guilds.Rank.LEADER, rank(leo));
        for (ServerPlayer p : List.of(leo, mia, ned, ola)) host.logout(p);
    }

    @Test
    void invitesLapseTheSizeLimitHoldsAndTheLastMemberTakesTheGuildAway() {
        ServerPlayer pia = host.login("Pia"), quin = host.login("Quin"), rex = host.login("Rex");
        found(pia, "Foxes");
        host.command(pia, "/guild invite Quin");
        assertEquals("Pia invited you to join Foxes. Open the guild panel to accept.", last(quin));
        // 1201 ticks are enough for the invite to lapse, so the later accept finds nothing
        // pending.
        host.tick(1201);
        host.command(quin, "/guild accept");
        assertEquals("You have no pending guild invite.", last(quin));

        int size = GuildConfig.values.guild_size;
        // The configured size is saved and restored in the finally block, so the lowered limit of
        // 2 never carries into other tests, even when an assertion fails.
        GuildConfig.values.guild_size = 2;
        try {
            host.command(pia, "/guild invite Quin");
            host.command(pia, "/guild invite Rex");
            // Quin's accept brings the guild to 2 of 2, so re-inviting Rex and accepting Rex's
            // older invite are both refused.
            host.command(quin, "/guild accept");
            host.command(pia, "/guild invite Rex");
            assertEquals("The guild is full (2 members).", last(pia));
            host.command(rex, "/guild accept");
            assertEquals("The guild is full (2 members).", last(rex));
        } finally {
            GuildConfig.values.guild_size = size;
        }

        // without a SUBLEADER the first remaining member leads; the last one out removes the guild and its claims
        host.command(pia, "/guild info");
        // The asterisk marks Pia, the current leader, in the member list.
        assertEquals("Pia*, Quin", last(pia));
        Guilds.Guild foxes = guilds().guildOf(pia.m_20148_());
        // The chunk lies 3 chunks off the player's own on both axes, so claiming it works through
        // the packet without a map click.
        int cx = pia.m_146902_().f_45578_ + 3, cz = pia.m_146902_().f_45579_ + 3;
        panel(pia, GuildPanel.CLAIM, cx, cz);
        assertSame(foxes, guilds().ownerAt(level.m_46472_(), net.minecraft.world.level.ChunkPos.m_45589_(cx, cz)));
        host.command(pia, "/guild leave");
        assertEquals("Quin is the new guild leader.", last(quin));
        host.command(quin, "/guild leave");
        assertEquals("Quin left the guild.", last(quin));
        // Quin's departure empties the guild, which removes it from the guild list and frees its
        // claim.
        assertFalse(guilds().all().contains(foxes));
        assertNull(guilds().ownerAt(level.m_46472_(), net.minecraft.world.level.ChunkPos.m_45589_(cx, cz)));
        host.command(quin, "/guild info");
        assertEquals("You are not in a guild.", last(quin));

        found(rex, "Bears");
        // A lone founder can disband at once, which clears the guild from the founder's record.
        host.command(rex, "/guild disband");
        assertEquals("The guild Bears has been disbanded.", last(rex));
        assertNull(guilds().guildOf(rex.m_20148_()));
        for (ServerPlayer p : List.of(pia, quin, rex)) host.logout(p);
    }

    @Test
    void bannerIsCopiedFromTheHandOfASubleader() {
        ServerPlayer sam = host.login("Sam"), tea = host.login("Tea");
        found(sam, "Hawks");
        join(sam, tea);
        Guilds.Guild hawks = guilds().guildOf(sam.m_20148_());
        int before = hawks.color();
        ItemStack red = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "red_banner")), 3);
        sam.m_21008_(InteractionHand.MAIN_HAND, red);
        host.command(sam, "/guild panel");
        click(sam, "Guild");
        click(sam, "Set Banner");
        assertEquals("Hawks has a new banner.", last(tea));
        // The guild keeps a single banner while the hand still holds all 3.
        assertEquals(1, hawks.banner().m_41613_());
        assertEquals(3, red.m_41613_());
        // The guild colour is taken from the banner, so it changes from its previous value to the
        // checked one.
        assertEquals(0xB02E26, hawks.color(), Integer.toHexString(hawks.color()));
        assertTrue(before != hawks.color());
        // Emptying the held stack leaves the guild's banner at 1, so the guild holds its own
        // stack, not the one in hand.
        red.m_41774_(3);
        assertEquals(1, hawks.banner().m_41613_());

        sam.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42616_, 1));
        click(sam, "Set Banner");
        assertEquals("Hold a banner in your main hand.", last(sam));
        // a plain member gets no button, and the request itself is refused
        tea.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42660_, 1));
        host.command(tea, "/guild panel");
        assertFalse(text(tea).contains("Set Banner"));
        // Tea is a plain member, so the server refuses the request sent without a button, and the
        // colour stays as set by Sam.
        panel(tea, GuildPanel.SET_BANNER, 0, 0);
        assertEquals("Your guild rank is too low for that.", last(tea));
        assertEquals(0xB02E26, hawks.color());
        host.logout(sam);
        host.logout(tea);
    }

    @Test
    void panelOpensByKeyAndEveryControlActsAndRefreshes() {
        ServerPlayer uma = host.login("Uma"), vic = host.login("Vic");
        found(uma, "Owls");
        host.client(uma).m_91152_(null);
        // A single tick after the key press lets the press be processed before the screen is
        // checked.
        GuildPanelKey.PANEL.press(host.client(uma));
        host.tick();
        assertInstanceOf(GuildPanelScreen.class, screen(uma));
        click(uma, "Guild");
        // invite by name: an offline name is refused, an online one is invited
        type(uma, "Zed");
        click(uma, "Invite");
        assertEquals("Zed is not online.", last(uma));
        // The padded name is trimmed before the online lookup, so " Vic " reaches Vic.
        type(uma, " Vic ");
        click(uma, "Invite");
        assertEquals("Invited Vic to the guild.", last(uma));

        host.command(vic, "/guild panel");
        click(vic, "Guild");
        click(vic, "Join Owls");
        assertEquals("Vic joined Owls!", last(uma));
        assertTrue(text(vic).contains("Leave Guild"));
        host.command(uma, "/guild panel");
        assertTrue(text(uma).contains("Members (2/50)"), text(uma));

        // chat channel buttons: the second "Guild" is the channel, not the tab
        click(vic, "Guild", 1);
        // Clicking the second "Guild" button switches Vic's chat mode to GUILD.
        assertEquals(GuildChat.GUILD, GuildChat.mode(vic.m_20148_()));

        // promote, demote and kick from the member rows
        click(uma, "\u25b2");
        assertEquals(Guilds.Rank.OFFICER, rank(vic));
        click(uma, "\u25bc");
        assertEquals(Guilds.Rank.MEMBER, rank(vic));

        // leave needs the confirming second click
        click(vic, "Leave Guild");
        // The first Leave click only turns the button into "Confirm?", so Vic is still a member
        // until the second click.
        assertEquals(Guilds.Rank.MEMBER, rank(vic));
        click(vic, "Confirm?");
        assertEquals("Vic left the guild.", last(uma));
        assertTrue(text(vic).contains("You are not in a guild."), text(vic));

        // the party tab
        click(vic, "Party");
        click(vic, "Create Party");
        assertEquals("Party created.", last(vic));
        type(vic, "Uma");
        click(vic, "Invite");
        host.command(uma, "/guild panel");
        click(uma, "Party");
        click(uma, "Join Vic's party");
        assertEquals("Uma joined the party.", last(vic));
        host.command(vic, "/guild panel");
        click(vic, "Kick");
        assertEquals("Uma was removed from the party.", last(vic));
        click(vic, "Leave Party");
        click(vic, "Confirm?");
        assertTrue(text(vic).contains("You are not in a party."), text(vic));

        click(uma, "Guild");
        click(uma, "Disband");
        // Disband also waits for its confirming click before it takes effect.
        assertTrue(guilds().guildOf(uma.m_20148_()) != null);
        click(uma, "Confirm?");
        assertNull(guilds().guildOf(uma.m_20148_()));
        host.logout(uma);
        host.logout(vic);
    }
}

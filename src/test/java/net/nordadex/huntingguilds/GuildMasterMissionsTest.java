/*
 * Tests of guild missions and guild trades, all driven through one guild master villager spawned
 * next to the world spawn and shared by every test. Before each test GuildConfig.values is
 * replaced with fresh defaults plus settings that make guild contracts small and predictable, so
 * config edits a test makes do not reach the next test. Each test founds its own guild by typing a
 * name on the master's screen and pressing the Found button. It then works either by pressing
 * screen buttons as the player's client or by sending MasterAction and PanelAction packets
 * directly. Offers are rerolled by advancing the day and reopening the master. Hunts are finished
 * with kill and collect missions by adding items and contributing, and results are checked through
 * players' messages and the guild's xp and level.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** G9 guild missions and G10 guild trades, driven from the guild master's screen and members' kills. */
class GuildMasterMissionsTest extends GameTest {
    /**
     * Assigned GUILD_MASTER once for the whole class, with a null desk.
     */
    static Villager master;

    /** Defaults, with small guild contracts without conditions and no vault rolls. */
    @BeforeEach
    void config() {
        // Assigning a new Values undoes anything an earlier test changed, including the
        // participant and active-mission limits.
        GuildConfig.Values c = GuildConfig.values = new GuildConfig.Values();
        // Fixed difficulty, a flat 2 hunt points, a collect factor of 1, no conditions and no
        // vault rolls, so the contract sizes do not vary.
        c.mission_difficulty = 1.0;
        c.guild_hunt_points = 2;
        c.guild_hunt_points_per_level = 0;
        c.guild_collect_factor = 1;
        c.guild_condition_chance = 0;
        c.guild_vault_chance = 0;
    }

    @BeforeAll
    static void setUp() {
        BlockPos spawn = level.m_220360_();
        master = EntityType.f_20492_.m_20615_(level);
        master.m_7678_(spawn.getX() + 2.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        level.m_7967_(master);
        GuildVillagers.assign(master, GuildJob.GUILD_MASTER, null);
    }

    static Screen open(ServerPlayer p) {
        host.interact(p, master, InteractionHand.MAIN_HAND);
        // Returns the screen the player's client shows after the interaction.
        return host.client(p).f_91080_;
    }

    /** Presses the n-th button whose label is exactly the text, as the player's client. */
    static void press(ServerPlayer p, String label, int n) {
        // Matches labels exactly; n chooses among buttons with the same label, such as several
        // Take buttons. The list comes from the screen open at the time of the call, so callers
        // open the master first.
        List<Button> found = host.client(p).f_91080_.m_6702_().stream().filter(w -> w instanceof Button b
                && b.m_6035_().getString().equals(label)).map(w -> (Button) w).toList();
        // The click runs as the player's client, so its effect goes through the same path as a
        // real button press.
        host.asClient(p, () -> found.get(n).m_5691_());
    }

    static ServerPlayer founder(String name, String guild) {
        ServerPlayer p = host.login(name);
        // 32 of the item matches the founding cost shown on the button label.
        p.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 32));
        Screen screen = open(p);
        assertInstanceOf(GuildMasterScreen.class, screen);
        // The first EditBox on the screen receives the guild name.
        screen.m_6702_().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).findFirst().get().m_94144_(guild);
        press(p, "Found Guild (32 emeralds)", 0);
        return p;
    }

    static Guilds.Guild guild(ServerPlayer p) {
        return Guilds.get(server).guildOf(p.m_20148_());
    }

    static boolean pointsHunt(GuildMission m) {
        // Only hunts whose targets all have mob_points entries count; a hunt with any other target
        // is rejected.
        return m.type == GuildMission.Type.HUNT && GuildConfig.values.mob_points.keySet().containsAll(m.targets.keySet());
    }

    /** Passes days (re-opening the master) until the offers hold a collect mission and a points hunt. */
    static void rollOffers(ServerPlayer p) {
        // At most 200 days are tried. If no match is found the method returns silently and the
        // caller's later asserts fail.
        for (int i = 0; i < 200; i++) {
            List<GuildMission> offers = guild(p).offers;
            if (offers.stream().anyMatch(m -> m.type == GuildMission.Type.COLLECT) && offers.stream().anyMatch(GuildMasterMissionsTest::pointsHunt)) return;
            // 24000 ticks is one day; reopening the master on a new day regenerates the offers.
            level.setDayTime(level.m_46468_() + 24000);
            open(p);
        }
    }

    static void kill(ServerPlayer p, String id) {
        // The mob is spawned one block from the player and hit for 1000 with player-attack damage,
        // so the kill is credited to that player's hunts.
        LivingEntity mob = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(level);
        mob.m_7678_(p.m_20185_() + 1, p.m_20186_(), p.m_20189_(), 0, 0);
        level.m_7967_(mob);
        mob.m_6469_(DamageSources.playerAttack(p), 1000f);
    }

    @Test
    void guildMissionTakenContributedHuntedAndDelivered() {
        ServerPlayer leo = founder("Leo", "Hunters");
        assertTrue(messages(leo).contains("Leo founded the guild Hunters!"), messages(leo).toString());
        ServerPlayer ona = host.login("Ona");
        host.command(leo, "/guild invite Ona");
        host.command(ona, "/guild accept");
        rollOffers(leo);
        Guilds.Guild guild = guild(leo);
        assertEquals(2, guild.offers.size());
        // collect is the index of the collect offer; the other index holds the hunt.
        int collect = guild.offers.get(0).type == GuildMission.Type.COLLECT ? 0 : 1;
        GuildMission items = guild.offers.get(collect), hunt = guild.offers.get(1 - collect);
        assertTrue(items.guild && items.tier == 5 && hunt.guild, "guild contracts");
        List<String> shown = host.client(leo).screenText();
        assertTrue(shown.contains("Take"), shown.toString());

        open(leo);
        // After the first take that offer's button reads Taken, so the remaining offer's Take
        // button is again index 0.
        press(leo, "Take", 0);
        press(leo, "Take", 0);
        assertEquals(2, guild.active.size());
        // Every member is told, including the +50% bonus once 20 or more members take part.
        assertTrue(messages(ona).contains("Leo took a guild mission. With 20 or more members taking part, everyone earns +50%."), messages(ona).toString());
        assertTrue(host.client(leo).screenText().contains("Taken"));

        // Ona brings part of the items, Leo the rest
        var target = items.targets.entrySet().iterator().next();
        var item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(target.getKey()));
        ona.m_150109_().m_36054_(new ItemStack(item, 1));
        open(ona);
        press(ona, "Contribute", 0);
        assertEquals("You contributed 1 items.", last(ona));
        assertEquals(1, items.progress.get(target.getKey()));
        // Leo gets 64 of every target item, enough here to complete the mission.
        for (var t : items.targets.entrySet())
            leo.m_150109_().m_36054_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(t.getKey())), 64));
        open(leo);
        press(leo, "Contribute", 0);
        assertTrue(items.completed);
        assertTrue(messages(ona).contains("A guild mission is ready to deliver!"));
        // Contributors keep the order of first contribution: Ona, then Leo.
        assertEquals(List.of(ona.m_20148_(), leo.m_20148_()), List.copyOf(items.contributors));

        // Ona's kills finish the hunt
        for (var t : hunt.targets.entrySet())
            for (int i = 0; i < t.getValue(); i++) kill(ona, t.getKey());
        assertTrue(hunt.completed && hunt.contributors.contains(ona.m_20148_()));

        // Ona is away when Leo delivers the collect mission: she is paid at her next login
        host.logout(ona);
        open(leo);
        leo.received.clear();
        // The Deliver button index follows the mission's position in the active list.
        press(leo, "Deliver", guild.active.indexOf(items));
        assertFalse(guild.active.contains(items));
        assertTrue(messages(leo).stream().anyMatch(s -> s.startsWith("Mission delivered")), messages(leo).toString());
        // The delivery's xp brings the guild to 1000 and to level 3, with an 8-chunk claim limit.
        assertTrue(messages(leo).contains("Hunters reached guild level 3! Claim limit: 8 chunks."), messages(leo).toString());
        assertEquals(1000, guild.xp);
        ona = host.login("Ona");
        // Ona was away at delivery and gets her payout message when she logs in again.
        assertTrue(messages(ona).stream().anyMatch(s -> s.startsWith("Mission delivered")), messages(ona).toString());
    }
    static void send(ServerPlayer p, int action, java.util.UUID mission) {
        // Sends the action straight to the server, skipping the screen, with the master's uuid and
        // the given mission id.
        host.asClient(p, () -> HuntingGuilds.PACKET_HANDLER.sendToServer(
                new GuildNetwork.MasterAction(action, master.m_20148_(), 0, mission, "")));
    }

    @Test
    void offersRankLimitParticipantsAndPayees() {
        GuildConfig.Values c = GuildConfig.values;
        // At least 2 participants, required before delivery, and only one active mission at a
        // time; the next test's @BeforeEach resets these.
        c.guild_min_participants = 2;
        c.guild_participants_required = true;
        c.guild_max_active = 1;
        ServerPlayer kai = founder("Kai", "Wardens");
        ServerPlayer mia = host.login("Mia");
        host.command(kai, "/guild invite Mia");
        host.command(mia, "/guild accept");
        Guilds.Guild guild = guild(kai);

        // the same day keeps the offers, the next day's first screen regenerates them
        List<java.util.UUID> ids = guild.offers.stream().map(m -> m.id).toList();
        assertEquals(2, ids.size());
        open(mia);
        // Opening on the same day keeps the same offer ids.
        assertEquals(ids, guild.offers.stream().map(m -> m.id).toList());
        level.setDayTime(level.m_46468_() + 24000);
        open(mia);
        // The first open on the next day replaces every offer.
        assertFalse(guild.offers.stream().anyMatch(m -> ids.contains(m.id)));
        rollOffers(kai);
        int collect = guild.offers.get(0).type == GuildMission.Type.COLLECT ? 0 : 1;
        GuildMission items = guild.offers.get(collect), hunt = guild.offers.get(1 - collect);

        // a MEMBER may not take; an OFFICER may, up to guild_max_active
        open(mia);
        // Mia is still a plain member, so taking is refused and nothing becomes active.
        press(mia, "Take", collect);
        assertEquals("Your guild rank is too low for that.", last(mia));
        assertTrue(guild.active.isEmpty());
        host.command(kai, "/guild promote Mia");
        open(mia);
        press(mia, "Take", collect);
        // After promotion Mia's take works, and Kai is told that at least 2 members must take
        // part.
        assertEquals("Mia took a guild mission. At least 2 members must take part.", last(kai));
        open(kai);
        press(kai, "Take", 0);
        // One mission is already active, so Kai's take is refused at guild_max_active 1.
        assertEquals("You already have the maximum of 1 active missions.", last(kai));
        assertEquals(List.of(items), guild.active);

        // not done, then done by Mia and Kai together; Mia leaves before the delivery and is not paid
        send(kai, GuildNetwork.GUILD_DELIVER, items.id);
        // Delivering before completion and contributing without any items are both refused with
        // their own messages.
        assertEquals("The mission isn't finished yet.", last(kai));
        send(kai, GuildNetwork.GUILD_CONTRIBUTE, items.id);
        assertEquals("You don't have the required items.", last(kai));
        var first = items.targets.keySet().iterator().next();
        mia.m_150109_().m_36054_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(first)), 1));
        // Mia's single item makes her a participant, and Kai's 64 of each item then completes the
        // mission.
        send(mia, GuildNetwork.GUILD_CONTRIBUTE, items.id);
        for (var t : items.targets.keySet())
            kai.m_150109_().m_36054_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(t)), 64));
        send(kai, GuildNetwork.GUILD_CONTRIBUTE, items.id);
        assertTrue(items.completed);
        // Mia leaves the guild before delivery, so she must not be paid.
        host.command(mia, "/guild leave");
        mia.received.clear();
        // A vault chance of 1 forces a vault win for this delivery only and is set back to 0 right
        // after.
        c.guild_vault_chance = 1.0;
        send(kai, GuildNetwork.GUILD_DELIVER, items.id);
        c.guild_vault_chance = 0;
        assertTrue(guild.active.isEmpty());
        assertTrue(messages(kai).stream().anyMatch(s -> s.startsWith("Kai won a vault treasure")), messages(kai).toString());
        assertFalse(messages(mia).stream().anyMatch(s -> s.startsWith("Mission delivered")), messages(mia).toString());

        // the hunt done by Kai alone lacks participants: not ready, not deliverable
        open(kai);
        press(kai, "Take", 0);
        assertEquals(List.of(hunt), guild.active);
        kai.received.clear();
        for (var t : hunt.targets.entrySet())
            for (int i = 0; i < t.getValue() + 1; i++) kill(kai, t.getKey());
        // All targets are done, but with 1 of 2 participants the mission is not marked completed
        // and no ready message is sent.
        assertTrue(hunt.allDone());
        assertFalse(hunt.completed);
        assertFalse(messages(kai).contains("A guild mission is ready to deliver!"));
        send(kai, GuildNetwork.GUILD_DELIVER, hunt.id);
        // Delivery is refused with the participant count, and the hunt stays active.
        assertEquals("Not enough participants yet: 1/2.", last(kai));
        assertEquals(List.of(hunt), guild.active);
    }

    @Test
    void guildTradesOnlyOnOwnLandWithTheGuildBanner() {
        ServerPlayer ada = founder("Ada", "Traders");
        ServerPlayer bob = host.login("Bob");
        open(ada);
        press(ada, "Guild Trades", 0);
        // The guild has claimed no land yet, so trading is refused and no merchant is set.
        assertEquals("Only members of the guild that owns this land can trade here.", last(ada));
        assertEquals(null, ada.tradingMerchant);

        BlockPos at = master.m_20183_();
        ada.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:red_banner"))));
        host.asClient(ada, () -> {
            // Claims the chunk holding the master (block x and z shifted by 4 bits) and then sets
            // the banner while the red banner is in hand.
            HuntingGuilds.PACKET_HANDLER.sendToServer(new GuildNetwork.PanelAction(GuildPanel.CLAIM, "", at.getX() >> 4, at.getZ() >> 4));
            HuntingGuilds.PACKET_HANDLER.sendToServer(new GuildNetwork.PanelAction(GuildPanel.SET_BANNER, "", 0, 0));
        });
        open(ada);
        press(ada, "Guild Trades", 0);
        assertSame(master, ada.tradingMerchant);
        // At guild level 1 there is one trade, selling the red banner.
        assertEquals(1, ada.tradingLevel);
        assertEquals(1, master.m_6616_().size());
        assertEquals("minecraft:red_banner", ForgeRegistries.ITEMS.getKey(master.m_6616_().get(0).m_45368_().m_41720_()).toString());

        // After 10000 xp the trading level is 5 and the number of offers equals the guild level.
        Guilds.get(server).addXp(server, guild(ada), 10000);
        open(ada);
        press(ada, "Guild Trades", 0);
        assertEquals(5, ada.tradingLevel);
        assertEquals(guild(ada).level(), master.m_6616_().size());

        open(bob);
        bob.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Bob is not in the guild; a direct trades packet with an all-zero mission id is refused
        // just like the screen button.
        host.asClient(bob, () -> HuntingGuilds.PACKET_HANDLER.sendToServer(
                new GuildNetwork.MasterAction(GuildNetwork.GUILD_TRADES, master.m_20148_(), 0, new java.util.UUID(0, 0), "")));
        assertEquals("Only members of the guild that owns this land can trade here.", last(bob));
        assertEquals(null, bob.tradingMerchant);
    }
}

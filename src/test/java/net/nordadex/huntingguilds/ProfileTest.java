/*
 * Tests the profile screen and the missions screen behind it, both reached by opening an inventory
 * screen on the player's client and pressing the button labelled Guild Profile. Server state such
 * as guilds, parties, job missions and taken board missions is set up through Guilds, GuildData
 * and typed commands. The screens are then read back as drawn text, while the last test checks the
 * tag ProfileData.build returns.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import net.nordadex.bosshunter.contract.ContractData;
import net.nordadex.huntingguilds.profile.MissionsScreen;
import net.nordadex.huntingguilds.profile.ProfileScreen;
import org.junit.jupiter.api.Test;

/** PR1, PR2: the profile and missions screens, opened from the inventory's flag button. */
class ProfileTest extends GameTest {

    static void press(ServerPlayer p, Button b) {
        // Runs the button's press on the player's client through host.asClient.
        host.asClient(p, b::m_5691_);
    }

    /** Opens the inventory on the player's client and presses the flag the mod adds to it. */
    static Minecraft openProfile(ServerPlayer p) {
        Minecraft mc = host.client(p);
        // The button is looked up on the current screen, so the inventory screen has to be open
        // first.
        host.asClient(p, () -> mc.m_91152_(new InventoryScreen(mc.f_91074_)));
        press(p, mc.f_91080_.button("Guild Profile"));
        return mc;
    }

    /** A board mission of the job taken at a villager next to the player; returns the mission taken. */
    static GuildMission take(ServerPlayer p, GuildJob job) {
        Villager v = EntityType.f_20492_.m_20615_(level);
        v.m_7678_(p.m_20185_() + 1, p.m_20186_(), p.m_20189_(), 0, 0);
        level.m_7967_(v);
        GuildVillagers.assign(v, job, null);
        GuildData data = GuildData.get(server);
        // The board is opened, then slot 0 is taken; the new mission is found by removing the
        // missions held before from those held after, and the assertion requires exactly one to
        // remain.
        data.open(p, v, false);
        List<GuildMission> before = data.missionsOf(p.m_20148_());
        data.take(p, v.m_20148_(), 0);
        List<GuildMission> after = data.missionsOf(p.m_20148_());
        after.removeAll(before);
        assertEquals(1, after.size());
        return after.get(0);
    }

    static boolean has(List<String> text, String part) {
        // Substring match, since a drawn line can carry more text than the part checked.
        return text.stream().anyMatch(s -> s.contains(part));
    }

    @Test
    void profileShowsJobsGuildAndPartyAndRefreshesWhileOpen() {
        ServerPlayer alex = host.login("Alex"), bob = host.login("Bob"), carl = host.login("Carl");
        alex.m_150110_().f_35937_ = true;
        Guilds guilds = Guilds.get(server);
        guilds.create(alex, "Wolves");
        host.command(alex, "guild invite Bob");
        host.command(bob, "guild accept");
        host.command(alex, "guild promote Bob");
        // Promoted twice, the second member shows as Sub-leader.
        host.command(alex, "guild promote Bob");
        host.command(alex, "party create");
        host.command(alex, "party invite Bob");
        host.command(bob, "party accept");
        host.command(alex, "party invite Carl");
        host.command(carl, "party accept");
        // The third member logs out so the party list shows one offline entry.
        host.logout(carl);
        // Five hunter missions show as two stars; after twelve more, seventeen in all, four stars.
        GuildData.get(server).addJobMissions(alex.m_20148_(), GuildJob.HUNTER, 5);

        Minecraft mc = openProfile(alex);
        assertInstanceOf(ProfileScreen.class, mc.f_91080_);
        List<String> text = mc.screenText();
        assertTrue(text.contains("★★"), text.toString());
        assertTrue(has(text, "Wolves") && has(text, "Level 1 - 2 members"), text.toString());
        assertTrue(has(text, "Your rank: Leader") && has(text, "Leader: Alex") && has(text, "Sub-leader: Bob"), text.toString());
        assertTrue(has(text, "Party (3)") && has(text, "Carl") && has(text, "Offline"), text.toString());

        // While open, the screen asks again every 40 ticks and shows the fresh data.
        GuildData.get(server).addJobMissions(alex.m_20148_(), GuildJob.HUNTER, 12);
        // 39 ticks are one short of the 40-tick refresh, so the old stars remain; the 40th tick
        // brings the new data.
        host.tick(39);
        assertFalse(mc.screenText().contains("★★★★"));
        host.tick();
        assertTrue(mc.screenText().contains("★★★★"));
    }

    @Test
    void profileFlagListsOwnPartyAndGuildMissionsAndClosingReturns() {
        ServerPlayer dana = host.login("Dana");
        dana.m_150110_().f_35937_ = true;
        GuildMission own = take(dana, GuildJob.COLLECTOR);
        String key = own.targets.keySet().iterator().next();
        int need = own.targets.get(key);
        // One item of the first target is given so the missions screen shows a count of 1 against
        // the amount needed.
        dana.m_150109_().m_36054_(new ItemStack(BuiltInRegistries.ITEM.get(new ResourceLocation(GuildMission.idOf(key))), 1));
        host.command(dana, "party create");
        take(dana, GuildJob.HUNTER);
        Guilds.get(server).create(dana, "Hawks");
        GuildMission joint = new GuildMission();
        joint.job = GuildJob.GUILD_MASTER;
        joint.guild = true;
        joint.targets.put("minecraft:zombie", 10);
        joint.progress.put("minecraft:zombie", 4);
        // A hand-built guild mission at 4 of 10 is added straight to the guild's active list to
        // fill the Guild section.
        Guilds.get(server).guildOf(dana.m_20148_()).active.add(joint);

        Minecraft mc = openProfile(dana);
        // Kept to check that closing the missions screen returns to this same instance.
        Screen profile = mc.f_91080_;
        press(dana, profile.button("Guild Profile"));
        assertInstanceOf(MissionsScreen.class, mc.f_91080_);
        List<String> text = mc.screenText();
        assertTrue(text.containsAll(List.of("Own", "Party", "Guild")), text.toString());
        assertTrue(has(text, " 1/" + need), text.toString());
        assertTrue(has(text, "Zombie 4/10"), text.toString());

        // The key press on the missions screen closes it back to the profile screen it came from.
        host.asClient(dana, () -> mc.f_91080_.m_7933_(256, 0, 0));
        assertSame(profile, mc.f_91080_);
    }

    @Test
    void buildLeavesOutMissingGuildPartyOfflineStatsAndAbsentMods() {
        ServerPlayer finn = host.login("Finn"), gus = host.login("Gus"), hal = host.login("Hal");
        // An empty contract and a quest at 50 % exist, yet no mod is loaded in this class, so
        // neither adds a mission.
        ContractData.get(server).add(finn.m_20148_(), new CompoundTag());
        ServerQuestFile.INSTANCE = new ServerQuestFile();
        Quest quest = ServerQuestFile.INSTANCE.addQuest(new Quest(new Chapter(Component.literal("C")), Component.literal("Q")));
        ServerQuestFile.INSTANCE.getOrCreateTeamData(finn).setProgress(quest, 50);
        GuildMission own = take(finn, GuildJob.HUNTER);

        CompoundTag alone = ProfileData.build(finn);
        assertFalse(alone.m_128441_("Guild"));
        assertFalse(alone.m_128441_("Party"));
        ListTag missions = alone.m_128437_("Missions", 10);
        assertEquals(1, missions.size()); // no contract, no quest while those mods are absent
        assertEquals("own", missions.m_128728_(0).m_128461_("Scope"));
        assertTrue(missions.m_128728_(0).m_128469_("Have").m_128431_().isEmpty()); // counts only for collect targets
        assertEquals(own.id, GuildMission.load(missions.m_128728_(0).m_128469_("Mission")).id);

        host.command(gus, "party create");
        host.command(gus, "party invite Hal");
        host.command(hal, "party accept");
        // The leader's health is set to 7 to check the stats copied for an online member.
        gus.m_21153_(7f);
        host.logout(hal);
        ListTag party = ProfileData.build(gus).m_128437_("Party", 10);
        // The leader comes first; the logged-out member keeps only its name, without leader or
        // online flags, health or armour.
        CompoundTag lead = party.m_128728_(0), gone = party.m_128728_(1);
        assertTrue(lead.m_128471_("Leader") && lead.m_128471_("Online"));
        assertEquals(7f, lead.m_128457_("Health"));
        assertEquals(20f, lead.m_128457_("MaxHealth"));
        assertTrue(lead.m_128441_("Armor"));
        assertEquals("Hal", gone.m_128461_("Name"));
        assertFalse(gone.m_128471_("Leader") || gone.m_128471_("Online") || gone.m_128441_("Health") || gone.m_128441_("Armor"));
    }
}

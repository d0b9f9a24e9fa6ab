/*
 * Checks that with BossHunter and FTB Quests loaded, the profile's mission list puts a bounty
 * contract ahead of the player's quests and stops at forty entries, then opens the missions screen
 * from the inventory and checks the drawn text. The contract and quest file are written straight
 * into the mods' data before ProfileData.build is called.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.host.Host;
import net.nordadex.bosshunter.contract.ContractData;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** PR2 with BossHunter and FTB Quests present: their contracts and started quests join the missions. */
class ProfileModsTest extends GameTest {
    @BeforeAll
    static void mods() {
        // Loads both mods once for the class, before any test logs a player in.
        Host.load(dir, "bosshunter", "ftbquests");
    }

    @Test
    void missionsShowContractsAndStartedUnfinishedQuestsUpToForty() {
        ServerPlayer ivy = host.login("Ivy");
        CompoundTag contract = new CompoundTag(), targets = new CompoundTag(), progress = new CompoundTag();
        contract.m_128359_("Type", "bounty");
        targets.m_128405_("minecraft:zombie", 5);
        // Progress 7 above the target 5 is shown capped as 5/5 on screen.
        progress.m_128405_("minecraft:zombie", 7);
        targets.m_128405_("gonemod:beast", 2);                  // not a registered creature: its TargetName shows
        contract.m_128359_("TargetName", "Beast King");
        contract.m_128365_("Targets", targets);
        contract.m_128365_("Progress", progress);
        level.setGameTime(1000);
        // Deadline 4000 at game time 1000 leaves 3000 ticks, 150 seconds, which the screen shows
        // as 2 min.
        contract.m_128356_("Deadline", 1000 + 3000);
        ContractData.get(server).add(ivy.m_20148_(), contract);

        ServerQuestFile.INSTANCE = new ServerQuestFile();
        TeamData team = ServerQuestFile.INSTANCE.getOrCreateTeamData(ivy);
        Chapter chapter = new Chapter(Component.literal("Chapter One"));
        team.setProgress(ServerQuestFile.INSTANCE.addQuest(new Quest(chapter, Component.literal("Done quest"))), 100);
        ServerQuestFile.INSTANCE.addQuest(new Quest(chapter, Component.literal("Unstarted quest")));
        // 45 quests at 30 % plus one finished and one unstarted; only started, unfinished quests
        // count and the list keeps the first 40, so Quest 40 and later are left out.
        for (int i = 0; i < 45; i++)
            team.setProgress(ServerQuestFile.INSTANCE.addQuest(new Quest(chapter, Component.literal("Quest " + i))), 30);

        ListTag missions = ProfileData.build(ivy).m_128437_("Missions", 10);
        // 1 contract plus 40 quests gives 41, with the contract at index 0 and the last quest at
        // index 40.
        assertEquals(41, missions.size());
        assertEquals("bosshunter", missions.m_128728_(0).m_128461_("Source"));
        assertEquals(1000, missions.m_128728_(0).m_128454_("Now"));
        assertEquals("ftbquests", missions.m_128728_(40).m_128461_("Source"));

        Minecraft mc = host.client(ivy);
        host.asClient(ivy, () -> mc.m_91152_(new InventoryScreen(mc.f_91074_)));
        // The first press opens the profile screen; the second presses the button of the same
        // label there and opens the missions screen.
        host.asClient(ivy, () -> mc.f_91080_.button("Guild Profile").m_5691_());
        host.asClient(ivy, () -> mc.f_91080_.button("Guild Profile").m_5691_());
        List<String> text = mc.screenText();
        assertTrue(text.containsAll(List.of("BossHunter", "FTB Quests", "- Zombie 5/5", "- Beast King 0/2", "Time left: 2 min")), text.toString());
        assertTrue(text.containsAll(List.of("Quest 0", "Chapter One", "Progress: 30%")), text.toString());
        assertFalse(text.contains("Done quest") || text.contains("Unstarted quest") || text.contains("Quest 40"));
    }
}

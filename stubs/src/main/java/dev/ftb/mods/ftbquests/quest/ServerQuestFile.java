// Stand-in for the optional FTB Quests mod's ServerQuestFile (the server's quest book), reached through reflection.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;

public class ServerQuestFile {
    /** The loaded quest file; null until the host sets one. */
    public static ServerQuestFile INSTANCE;

    private final List<Quest> quests = new ArrayList<>();
    private final Map<UUID, TeamData> teams = new HashMap<>();

    /** Host/tests: adds a quest to the book. */
    public Quest addQuest(Quest quest) {
        quests.add(quest);
        return quest;
    }

    public void forAllQuests(Consumer<Quest> callback) {
        for (Quest q : new ArrayList<>(quests)) callback.accept(q);
    }

    /** Each player is its own team here. */
    public TeamData getOrCreateTeamData(Entity player) {
        return teams.computeIfAbsent(player.m_20148_(), k -> new TeamData());
    }
}

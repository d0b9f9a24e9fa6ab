// Stand-in for the optional FTB Quests mod's TeamData (a team's quest progress), reached through reflection.
package dev.ftb.mods.ftbquests.quest;

import java.util.IdentityHashMap;
import java.util.Map;

public class TeamData {
    private final Map<QuestObject, Integer> progress = new IdentityHashMap<>();

    /** Host/tests: sets progress in percent (above 0 started, 100 completed). */
    public void setProgress(QuestObject object, int percent) {
        progress.put(object, Math.max(0, Math.min(100, percent)));
    }

    public boolean isStarted(QuestObject object) {
        return getRelativeProgress(object) > 0;
    }

    public boolean isCompleted(QuestObject object) {
        return getRelativeProgress(object) >= 100;
    }

    public int getRelativeProgress(QuestObject object) {
        return progress.getOrDefault(object, 0);
    }
}

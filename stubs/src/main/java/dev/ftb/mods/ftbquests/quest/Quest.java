// Stand-in for the optional FTB Quests mod's Quest, reached through reflection.
package dev.ftb.mods.ftbquests.quest;

import net.minecraft.network.chat.Component;

public class Quest extends QuestObject {
    private final Chapter chapter;

    public Quest(Chapter chapter, Component title) {
        super(title);
        this.chapter = chapter;
    }

    public Chapter getChapter() {
        return chapter;
    }
}

// Stand-in for the optional FTB Quests mod's Chapter, reached through reflection.
package dev.ftb.mods.ftbquests.quest;

import net.minecraft.network.chat.Component;

public class Chapter extends QuestObject {
    public Chapter(Component title) {
        super(title);
    }
}

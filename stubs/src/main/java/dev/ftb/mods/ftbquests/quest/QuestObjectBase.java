// Stand-in for the optional FTB Quests mod's QuestObjectBase (a titled quest-book object), reached through reflection.
package dev.ftb.mods.ftbquests.quest;

import net.minecraft.network.chat.Component;

public abstract class QuestObjectBase {
    private final Component title;

    protected QuestObjectBase(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }
}

// Stand-in for the optional FTB Quests mod's QuestObject (something with progress), reached through reflection.
package dev.ftb.mods.ftbquests.quest;

import net.minecraft.network.chat.Component;

public abstract class QuestObject extends QuestObjectBase {
    protected QuestObject(Component title) {
        super(title);
    }
}

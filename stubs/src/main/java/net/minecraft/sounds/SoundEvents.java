// Stand-in for Minecraft 1.20.1's SoundEvents (the sounds the mod plays).
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only five sounds exist here, each also reachable through an f_ alias field, unlike Minecraft's
 * SoundEvents.
 */
public final class SoundEvents {
    private SoundEvents() {}

    private static SoundEvent register(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        return BuiltInRegistries.SOUND_EVENT.register(rl, SoundEvent.createVariableRangeEvent(rl));
    }

    public static final SoundEvent BOOK_PAGE_TURN = register("item.book.page_turn");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("ui.toast.challenge_complete");
    public static final SoundEvent VILLAGER_CELEBRATE = register("entity.villager.celebrate");
    public static final SoundEvent VILLAGER_YES = register("entity.villager.yes");

    public static final SoundEvent f_11713_ = BOOK_PAGE_TURN;
    public static final SoundEvent f_12275_ = PLAYER_LEVELUP;
    public static final SoundEvent f_12496_ = UI_TOAST_CHALLENGE_COMPLETE;
    public static final SoundEvent f_12504_ = VILLAGER_CELEBRATE;
    public static final SoundEvent f_12509_ = VILLAGER_YES;
}

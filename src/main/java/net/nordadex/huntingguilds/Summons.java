/*
 * Finds the UUID of whoever summoned or owns an entity. A persistent-data owner UUID on a Mob wins
 * over an OwnableEntity owner, and any other entity gives null.
 */
package net.nordadex.huntingguilds;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;

/**
 * Who summoned this creature? Two answers, checked in order:
 *
 * 1. <b>BossHunter's marker</b>: a mob carrying a persistent-data UUID
 *    under that mod's summon-owner key.
 * 2. <b>Vanilla {@link OwnableEntity}</b>: the entity's owner, if any.
 */
public final class Summons {

    private Summons() {}

    /** BossHunter's summon-owner key. */
    private static final String BOSSHUNTER_OWNER = "bosshunter_summon_owner";

    @Nullable
    public static UUID owner(Entity entity) {
        // Only Mob instances are checked for the marker, so another entity type carrying the same
        // key falls through to the OwnableEntity check.
        if (entity instanceof Mob && entity.getPersistentData().m_128403_(BOSSHUNTER_OWNER))
            return entity.getPersistentData().m_128342_(BOSSHUNTER_OWNER);
        return entity instanceof OwnableEntity pet ? pet.m_21805_() : null;
    }
}

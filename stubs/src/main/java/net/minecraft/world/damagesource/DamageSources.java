// Stand-in for Minecraft 1.20.1's DamageSources: makes the damage sources the host and tests deal.
package net.minecraft.world.damagesource;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    public static final DamageType GENERIC = new DamageType("generic", Set.of());
    public static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of());
    public static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    public static final DamageType ARROW = new DamageType("arrow", Set.of(DamageTypeTags.f_268524_));

    private DamageSources() {
    }

    /** generic: no entity */
    public static DamageSource generic() {
        return new DamageSource(GENERIC, null, null);
    }

    /** playerAttack: melee by a player */
    public static DamageSource playerAttack(Player player) {
        return new DamageSource(PLAYER_ATTACK, player, player);
    }

    /** mobAttack: melee by a mob (a summon hitting for its owner, say) */
    public static DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob, mob);
    }

    /** arrow: a projectile and who shot it */
    public static DamageSource arrow(Entity arrow, @Nullable Entity shooter) {
        return new DamageSource(ARROW, arrow, shooter);
    }
}

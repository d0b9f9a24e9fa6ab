// Stand-in for Minecraft 1.20.1's DamageSource (a damage type, the direct entity and the responsible entity).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(DamageType type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getEntity: the responsible entity (the shooter of an arrow) */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: what hit (the arrow, or the attacker in melee) */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    /** is(TagKey): the damage type is in the tag */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}

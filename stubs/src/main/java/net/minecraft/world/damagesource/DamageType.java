// Stand-in for Minecraft 1.20.1's DamageType (a kind of damage with its message id and damage type tags).
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class DamageType {
    private final String msgId;
    private final Set<TagKey<DamageType>> tags;

    public DamageType(String msgId, Set<TagKey<DamageType>> tags) {
        this.msgId = msgId;
        this.tags = tags;
    }

    /** msgId */
    public String msgId() {
        return msgId;
    }

    /** Whether this type is in the damage type tag. */
    public boolean is(TagKey<DamageType> tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return msgId;
    }
}

// Stand-in for Minecraft 1.20.1's OwnableEntity (tamed animals and other owned entities).
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

public interface OwnableEntity {
    /** getOwnerUUID */
    @Nullable
    UUID m_21805_();
}

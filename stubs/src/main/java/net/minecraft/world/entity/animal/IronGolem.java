// Stand-in for Minecraft 1.20.1's IronGolem (player-created flag).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class IronGolem extends AbstractGolem {
    private boolean playerCreated;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    /** isPlayerCreated */
    public boolean m_28876_() {
        return playerCreated;
    }

    /** setPlayerCreated */
    public void m_28887_(boolean playerCreated) {
        // Not saved to NBT, unlike the game's PlayerCreated tag.
        this.playerCreated = playerCreated;
    }
}

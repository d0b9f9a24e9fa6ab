// Stand-in for the optional GuardVillagers mod's guard entity (guardvillagers:guard), patrolled by the mod through reflection.
package tallestegg.guardvillagers.entities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Guard extends PathfinderMob {
    private BlockPos patrolPos;
    private boolean patrolling;

    public Guard(EntityType<? extends Guard> type, Level level) {
        super(type, level);
    }

    public void setPatrolPos(BlockPos pos) {
        this.patrolPos = pos;
    }

    public BlockPos getPatrolPos() {
        return patrolPos;
    }

    public void setPatrolling(boolean patrolling) {
        this.patrolling = patrolling;
    }

    public boolean isPatrolling() {
        return patrolling;
    }
}

// Stand-in for Minecraft 1.20.1's Villager: villager data (profession), brain memories, trading on interaction.
package net.minecraft.world.entity.npc;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private final Brain<Villager> brain = new Brain<>();
    private VillagerData villagerData = new VillagerData(VillagerProfession.f_35585_, 1);

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /** getVillagerData */
    public VillagerData m_7141_() {
        return villagerData;
    }

    /** setVillagerData */
    public void m_34375_(VillagerData data) {
        this.villagerData = data;
    }

    @Override
    public Brain<Villager> m_6274_() {
        return brain;
    }

    /** mobInteract: an adult with offers opens its trades for the player. */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!m_6084_() || m_6162_() || m_7962_() != null && m_7962_() != player || m_6616_().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (hand == InteractionHand.MAIN_HAND) {
            m_7189_(player);
            m_45301_(player, m_5446_(), villagerData.m_35576_());
        }
        return InteractionResult.m_19078_(m_9236_().m_5776_());
    }
}

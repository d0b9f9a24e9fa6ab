// Stand-in for Minecraft 1.20.1's Villager: villager data (profession, saved as VillagerData), brain memories,
// trading on interaction.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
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
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag data = new CompoundTag();
        // Only profession and level are written; the game's VillagerData also holds a type.
        data.m_128359_("profession", String.valueOf(BuiltInRegistries.VILLAGER_PROFESSION.getKey(villagerData.m_35571_())));
        data.m_128405_("level", villagerData.m_35576_());
        tag.m_128365_("VillagerData", data);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CompoundTag data = tag.m_128469_("VillagerData");
        VillagerProfession profession = BuiltInRegistries.VILLAGER_PROFESSION.get(ResourceLocation.tryParse(data.m_128461_("profession")));
        villagerData = new VillagerData(profession, data.m_128451_("level"));
    }

    @Override
    public Brain<Villager> m_6274_() {
        return brain;
    }

    /** mobInteract: an adult with offers opens its trades for the player. */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // A baby or a villager with no offers gets PASS here, where the game answers with a sided
        // success after showing it unhappy.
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

// Stand-in for Minecraft 1.20.1's VillagerData (profession and level; immutable, setters return copies).
package net.minecraft.world.entity.npc;

public final class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    /** getProfession */
    public VillagerProfession m_35571_() {
        return profession;
    }

    /** getLevel */
    public int m_35576_() {
        return level;
    }

    /** setProfession: a copy with the new profession */
    public VillagerData m_35565_(VillagerProfession profession) {
        return new VillagerData(profession, level);
    }

    @Override
    public String toString() {
        return "VillagerData{" + profession + ", level " + level + "}";
    }
}

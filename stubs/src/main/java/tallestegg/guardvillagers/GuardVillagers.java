// Stand-in for the optional GuardVillagers mod's entry point: registers guardvillagers:guard when the host installs it.
package tallestegg.guardvillagers;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import tallestegg.guardvillagers.entities.Guard;

public final class GuardVillagers {
    public static EntityType<Guard> GUARD;

    private GuardVillagers() {
    }

    /** Host: registers the guard entity type once. */
    public static synchronized void register() {
        if (GUARD != null) return;
        GUARD = EntityType.Builder.<Guard>m_20704_(Guard::new, MobCategory.CREATURE).m_20699_(0.6F, 1.95F).m_20712_("guard");
        BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation("guardvillagers", "guard"), GUARD);
    }
}

// Stand-in for Minecraft 1.20.1's VillagerProfession: the vanilla professions, registered into
// BuiltInRegistries.VILLAGER_PROFESSION.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class VillagerProfession {
    /** NONE */
    public static final VillagerProfession f_35585_ = register("none");
    /** NITWIT */
    public static final VillagerProfession f_35596_ = register("nitwit");

    static {
        // Registered by name only; the game's professions also carry job sites and a work sound.
        for (String name : new String[]{"armorer", "butcher", "cartographer", "cleric", "farmer", "fisherman", "fletcher",
            "leatherworker", "librarian", "mason", "shepherd", "toolsmith", "weaponsmith"}) {
            register(name);
        }
    }

    private final String name;

    private VillagerProfession(String name) {
        this.name = name;
    }

    private static VillagerProfession register(String name) {
        return BuiltInRegistries.VILLAGER_PROFESSION.register(new ResourceLocation("minecraft", name), new VillagerProfession(name));
    }

    @Override
    public String toString() {
        return name;
    }
}

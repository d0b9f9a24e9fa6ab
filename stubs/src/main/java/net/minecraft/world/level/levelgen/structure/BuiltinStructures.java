// Stand-in for Minecraft 1.20.1's BuiltinStructures (plain host for the mod's tests): the vanilla structure ids as data.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;

/**
 * Lists structure ids as strings where the game's class holds ResourceKey constants; bootstrap
 * registers a bare Structure for each.
 */
public final class BuiltinStructures {
    public static final List<String> IDS = List.of(
            "pillager_outpost", "mineshaft", "mineshaft_mesa", "mansion", "jungle_pyramid", "desert_pyramid",
            "igloo", "shipwreck", "shipwreck_beached", "swamp_hut", "stronghold", "monument",
            "ocean_ruin_cold", "ocean_ruin_warm", "fortress", "nether_fossil", "end_city", "buried_treasure",
            "bastion_remnant", "village_plains", "village_desert", "village_savanna", "village_snowy",
            "village_taiga", "ruined_portal", "ruined_portal_desert", "ruined_portal_jungle",
            "ruined_portal_swamp", "ruined_portal_mountain", "ruined_portal_ocean", "ruined_portal_nether",
            "ancient_city", "trail_ruins");

    private BuiltinStructures() {}

    /** Registers one Structure per vanilla id. */
    public static void bootstrap(MappedRegistry<Structure> registry) {
        for (String id : IDS) registry.register(new ResourceLocation("minecraft", id), new Structure());
    }
}

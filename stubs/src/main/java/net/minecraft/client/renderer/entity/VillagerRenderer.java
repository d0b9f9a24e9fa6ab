// Stand-in for Minecraft 1.20.1's VillagerRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.world.entity.npc.Villager;

/**
 * Adds no layers, unlike Minecraft's.
 */
public class VillagerRenderer extends LivingEntityRenderer<Villager, VillagerModel<Villager>> {
    public VillagerRenderer() {
        super(new VillagerModel<>());
    }
}

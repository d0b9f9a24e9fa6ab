// Stand-in for Minecraft 1.20.1's ItemRenderer (draws nothing).
package net.minecraft.client.renderer.entity;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * renderStatic draws nothing here; Minecraft's draws the item model.
 */
public class ItemRenderer {
    /** renderStatic */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack pose,
                          MultiBufferSource buffers, @Nullable Level level, int seed) {
    }
}

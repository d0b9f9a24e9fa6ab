/*
 * Client side of the guild jobs: keeps the client's map of villager entity id to guild job key,
 * which GuildJobSync.Job fills on the client's main thread, and draws the job over each villager
 * that has one. The layer is added to the villager renderer through Forge's AddLayers event on
 * the mod bus, on the client only. Each job draws its own texture,
 * huntingguilds:textures/entity/job/<job key>.png, over the villager model.
 */
package net.nordadex.huntingguilds.skin;

import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import javax.annotation.Nullable;

import net.nordadex.huntingguilds.HuntingGuilds;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Render layer that shows a guild villager's job, from the job keys the server sends. */
public class GuildJobLayer extends RenderLayer<Villager, VillagerModel<Villager>> {
    /**
     * Villager entity id to job key, as last sent by the server. Only the client's main thread
     * reads and writes it: the Job message is applied through enqueueWork, and rendering runs on
     * the same thread.
     */
    private static final Int2ObjectMap<String> JOBS = new Int2ObjectOpenHashMap<>();

    public GuildJobLayer(RenderLayerParent<Villager, VillagerModel<Villager>> renderer) {
        super(renderer);
    }

    /** Records the villager's job; an empty key clears the client's copy. */
    public static void setJob(int entityId, String jobKey) {
        if (jobKey.isEmpty()) {
            JOBS.remove(entityId);
        } else {
            JOBS.put(entityId, jobKey);
        }
    }

    /** The job key the client holds for the villager, or null when it has none. */
    @Nullable
    public static String job(int entityId) {
        return JOBS.get(entityId);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight, Villager villager, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        String key = job(villager.m_19879_());
        if (key == null) {
            return;
        }
        ResourceLocation texture = new ResourceLocation(HuntingGuilds.MODID, "textures/entity/job/" + key + ".png");
        m_117376_(m_117386_(), texture, pose, buffers, packedLight, villager, 1.0F, 1.0F, 1.0F);
    }

    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class JobLayerEvents {
        @SubscribeEvent
        public static void addLayers(EntityRenderersEvent.AddLayers event) {
            LivingEntityRenderer<Villager, VillagerModel<Villager>> renderer = event.getRenderer(EntityType.f_20492_);
            // Without a villager renderer there is nothing to draw on.
            if (renderer != null) {
                renderer.m_115326_(new GuildJobLayer(renderer));
            }
        }
    }
}

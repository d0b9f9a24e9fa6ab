/*
 * Keeps clients informed of each villager's guild job. The server sends a Job message to every
 * tracking player whenever changed is called, and to a single player when that player starts
 * tracking a villager that has a job. Job messages are registered with the mod's packet handler
 * during common setup and are written as an int followed by a string. On receipt they are applied
 * to GuildJobLayer on the client's main thread.
 */
package net.nordadex.huntingguilds.skin;

import java.util.function.Supplier;

import net.nordadex.huntingguilds.GuildJob;
import net.nordadex.huntingguilds.GuildVillagers;
import net.nordadex.huntingguilds.HuntingGuilds;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Tells clients which guild job a villager holds, so the client-side job layer can follow hires and dismissals. */
public final class GuildJobSync {
    private GuildJobSync() {}

    /** Sends the villager's current job to every player tracking it; an empty key clears the client's copy. */
    public static void changed(Villager villager) {
        GuildJob job = GuildVillagers.job(villager);
        // Only players tracking the villager right now receive this message; players who start
        // tracking later are covered by JobTrackingEvents.
        HuntingGuilds.PACKET_HANDLER.send(PacketDistributor.TRACKING_ENTITY.with(() -> villager), new Job(villager.m_19879_(), job == null ? "" : job.key()));
    }

    /** Late joiners and renewed trackers miss the original update, so a player starting to track a hired villager is sent its job. */
    @Mod.EventBusSubscriber
    public static class JobTrackingEvents {
        @SubscribeEvent
        public static void onStartTracking(PlayerEvent.StartTracking event) {
            // Both checks are needed: only villagers carry jobs, and only a ServerPlayer can be
            // the target of a PLAYER packet.
            if (!(event.getTarget() instanceof Villager villager) || !(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            GuildJob job = GuildVillagers.job(villager);
            // Nothing is sent for a villager without a job, whereas changed always sends, even
            // when the job is null.
            if (job != null) {
                HuntingGuilds.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new Job(villager.m_19879_(), job.key()));
            }
        }
    }

    public record Job(int entity, String job) {
        /**
         * Field order must match decode: the entity int first, then the job string.
         */
        static void encode(Job msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entity);
            buf.m_130070_(msg.job);
        }

        static Job decode(FriendlyByteBuf buf) {
            return new Job(buf.m_130242_(), buf.m_130277_());
        }

        static void handle(Job msg, Supplier<NetworkEvent.Context> context) {
            // The network thread only queues the work, and DistExecutor keeps the GuildJobLayer
            // call from running on a dedicated server.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> GuildJobLayer.setJob(msg.entity, msg.job)));
            context.get().setPacketHandled(true);
        }
    }

    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class JobNetwork {
        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            HuntingGuilds.addNetworkMessage(Job.class, Job::encode, Job::decode, Job::handle);
        }
    }
}

/*
 * Runs on the server once every 20 ticks: it walks the loaded war tables and sends each table's
 * map to every player in the same level within RANGE of it. Each player served at least once then
 * receives one Members packet listing the online, non-spectator members of their own guild, with
 * dimension and position. The packet is written and read field by field in Members, and handled on
 * the client by passing the list to WarTableRenderer.receive on the main thread.
 */
package net.nordadex.huntingguilds.wartable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.nordadex.huntingguilds.Guilds;
import net.nordadex.huntingguilds.HuntingGuilds;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server side of the war table: once per second, players near a loaded war
 * table holding a map are sent that map, and each of them gets one packet
 * listing the online, non-spectator members of their guild.
 */
public final class WarTableTracker {

    /** Radius around a table within which players are served its map. */
    private static final double RANGE = 48.0;

    /**
     * Dimension is the dimension key's id as a string, the form the renderer compares against the
     * map's dimension; coordinates are world positions.
     */
    public record Member(UUID id, String name, String dimension, double x, double y, double z) {
    }

    private WarTableTracker() {
    }

    @Mod.EventBusSubscriber
    public static class WarTableServerEvents {
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            MinecraftServer server = event.getServer();
            // Runs only in the END phase of ticks whose count is a multiple of 20.
            if (event.phase != TickEvent.Phase.END || server.m_129921_() % 20 != 0) return;
            if (WarTableBlockEntity.LOADED.isEmpty()) return;

            // A set, so a player near several tables still receives one member packet per cycle
            // while getting every nearby table's map.
            Set<ServerPlayer> served = new HashSet<>();
            for (WarTableBlockEntity table : WarTableBlockEntity.loaded()) {
                // Removed tables, tables without a level and tables holding no map are skipped.
                if (table.m_58901_() || table.m_58904_() == null || table.map().m_41619_()) continue;
                // Every nearby player gets the map.
                for (ServerPlayer player : server.m_6846_().m_11314_()) {
                    if (player.m_9236_() == table.m_58904_()
                            && player.m_20183_().m_123314_(table.m_58899_(), RANGE)) {
                        table.sendMapTo(player);
                        served.add(player);
                    }
                }
            }

            Guilds guilds = Guilds.get(server);
            for (ServerPlayer player : served) {
                List<Member> members = new ArrayList<>();
                Guilds.Guild guild = guilds.guildOf(player.m_20148_());
                if (guild != null) {
                    for (UUID id : guild.members()) {
                        ServerPlayer ally = server.m_6846_().m_11259_(id);
                        if (ally == null || ally.m_5833_()) continue; // spectators are left out
                        members.add(new Member(id, ally.m_36316_().getName(),
                                ally.m_9236_().m_46472_().m_135782_().toString(),
                                ally.m_20185_(), ally.m_20186_(), ally.m_20189_()));
                    }
                }
                // Players without a guild still get a packet, with an empty list, which replaces
                // any heads they were shown.
                HuntingGuilds.PACKET_HANDLER.send(
                        PacketDistributor.PLAYER.with(() -> player), new Members(members));
            }
        }
    }

    public record Members(List<Member> members) {
        static void encode(Members msg, FriendlyByteBuf buf) {
            // Field order here must match decode exactly: UUID, name, dimension, then x, y, z.
            buf.m_236828_(msg.members, (b, m) -> {
                b.m_130077_(m.id());
                b.m_130070_(m.name());
                b.m_130070_(m.dimension());
                b.writeDouble(m.x());
                b.writeDouble(m.y());
                b.writeDouble(m.z());
            });
        }

        static Members decode(FriendlyByteBuf buf) {
            return new Members(buf.m_236845_(b -> new Member(
                    b.m_130259_(), b.m_130277_(), b.m_130277_(),
                    b.readDouble(), b.readDouble(), b.readDouble())));
        }

        static void handle(Members msg, Supplier<NetworkEvent.Context> context) {
            // enqueueWork defers the update to the main thread, and DistExecutor runs it only on
            // the client.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> WarTableRenderer.receive(msg.members)));
            context.get().setPacketHandled(true);
        }
    }

    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class WarTableNetwork {
        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            // Registers Members' encode, decode and handle during common setup, before any packet
            // is sent.
            HuntingGuilds.addNetworkMessage(Members.class, Members::encode, Members::decode, Members::handle);
        }
    }
}

// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl (a player's connection: records packets sent and hands them to the player's client).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.host.Host;

public class ServerGamePacketListenerImpl {
    /** Called for every packet sent to any player (nullable; the host may deliver them to the client). */
    @Nullable
    public static BiConsumer<ServerPlayer, Packet<?>> packetListener;

    /** player */
    public final ServerPlayer f_9743_;
    /** Packets sent to this player, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, @Nullable Connection connection, ServerPlayer player) {
        this.f_9743_ = player;
    }

    /** send */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        Minecraft client = Host.get().client(f_9743_);
        if (client != null) {
            client.handle(packet);
        }
        BiConsumer<ServerPlayer, Packet<?>> listener = packetListener;
        if (listener != null) {
            listener.accept(f_9743_, packet);
        }
    }
}

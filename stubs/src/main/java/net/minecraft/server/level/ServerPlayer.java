// Stand-in for Minecraft 1.20.1's ServerPlayer: a player on the server; the messages it receives are kept in
// `received` and passed to `messageListener` (the example prints them); its game mode is saved with it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Called for every message any player receives (nullable). */
    @Nullable
    public static BiConsumer<ServerPlayer, Component> messageListener;

    /** server */
    public final MinecraftServer f_8924_;
    /** gameMode: the player's block and item actions */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** Every system/chat/action-bar message this player received, in order. */
    public final List<Component> received = new ArrayList<>();
    /** Operator permission level (0 = none, 2 = cheats, 4 = owner); the host sets it. */
    public int permissionLevel;
    /** Host: whether the player is in spectator mode (the host sets it). */
    public boolean spectator;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, null, this);
    }

    /** isSpectator */
    @Override
    public boolean m_5833_() {
        return spectator;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        receive(message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        receive(message);
    }

    private void receive(Component message) {
        received.add(message);
        BiConsumer<ServerPlayer, Component> listener = messageListener;
        if (listener != null) {
            listener.accept(this, message);
        }
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", spectator ? 3 : m_7500_() ? 1 : 0);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        int mode = tag.m_128451_("playerGameType");
        spectator = mode == 3;
        setCreative(mode == 1);
    }
}

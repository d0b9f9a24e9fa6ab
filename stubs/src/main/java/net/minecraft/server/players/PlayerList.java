// Stand-in for Minecraft 1.20.1's PlayerList (plain host for the mod's tests); a player's data is kept in
// the world's playerdata/<uuid>.dat, read at login and written at logout.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Path playerDir;

    public PlayerList(MinecraftServer server, Path playerDir) {
        this.playerDir = playerDir;
    }

    /** load: reads the player's saved data into it, if any; returns it or null */
    @Nullable
    public CompoundTag m_11224_(ServerPlayer player) {
        File file = playerDir.resolve(player.m_20148_() + ".dat").toFile();
        if (!file.exists()) return null;
        try {
            CompoundTag tag = NbtIo.readCompressed(file);
            player.m_20258_(tag);
            return tag;
        } catch (IOException e) {
            System.err.println("Could not read " + file + ": " + e);
            return null;
        }
    }

    /** save: writes the player's data */
    protected void m_6765_(ServerPlayer player) {
        File file = playerDir.resolve(player.m_20148_() + ".dat").toFile();
        try {
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(player.m_20240_(new CompoundTag()), file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save " + file, e);
        }
    }

    /** Host API: a player joins with its saved data; it is also added to its level. */
    public void addPlayer(ServerPlayer player) {
        m_11224_(player);
        if (!players.contains(player)) players.add(player);
        player.m_284548_().addPlayer(player);
    }

    /** Host API: a player leaves, its data saved; it is also taken out of its level. */
    public void removePlayer(ServerPlayer player) {
        m_6765_(player);
        players.remove(player);
        player.m_284548_().removePlayer(player);
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return players; }

    /** getPlayer */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getPlayerByName (case-insensitive) */
    @Nullable
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** broadcastSystemMessage: to every player, as chat or (overlay) above the hotbar. */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : new ArrayList<>(players)) {
            if (overlay) p.m_5661_(message, true);
            else p.m_213846_(message);
        }
    }
}

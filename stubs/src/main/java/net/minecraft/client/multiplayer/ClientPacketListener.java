// Stand-in for Minecraft 1.20.1's ClientPacketListener (the client's connection; its player list is the server's online players).
package net.minecraft.client.multiplayer;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;

public class ClientPacketListener {
    private final Minecraft minecraft;

    /** Host: the connection of this client's player. */
    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getPlayerInfo: an entry for a player online on the server, else null. */
    @Nullable
    public PlayerInfo m_104949_(UUID id) {
        return minecraft.owner.f_8924_.m_6846_().m_11259_(id) == null ? null : new PlayerInfo(id);
    }
}

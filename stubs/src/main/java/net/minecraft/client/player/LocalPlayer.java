// Stand-in for Minecraft 1.20.1's LocalPlayer: the client's own player, made from the server player it plays as.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer owner;

    /** Host: the client's player, standing where the server player stands, with its profile. */
    public LocalPlayer(Minecraft minecraft, ServerPlayer owner) {
        super(owner.m_9236_(), owner.m_20183_(), 0f, owner.m_36316_());
        this.owner = owner;
    }

    @Override
    public boolean m_5833_() {
        return owner.m_5833_();
    }

    @Override
    public boolean m_7500_() {
        return owner.m_7500_();
    }
}

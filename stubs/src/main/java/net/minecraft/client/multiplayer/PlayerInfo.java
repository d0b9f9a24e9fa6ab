// Stand-in for Minecraft 1.20.1's PlayerInfo (a tab-list entry; players have default skins here).
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final UUID id;

    /** Host: the entry of the online player with this UUID. */
    public PlayerInfo(UUID id) {
        this.id = id;
    }

    /** getSkinLocation */
    public ResourceLocation m_105337_() {
        return DefaultPlayerSkin.m_118627_(id);
    }
}

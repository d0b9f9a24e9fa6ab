// Stand-in for Minecraft 1.20.1's ClientboundMapItemDataPacket (plain host for the mod's tests).
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;

public class ClientboundMapItemDataPacket implements Packet<ClientGamePacketListener> {
    private final int mapId;
    private final byte scale;
    private final boolean locked;
    private final CompoundTag data;

    /** data: the map's saved form (dimension, centre, scale), as MapItemSavedData.m_7176_ writes it. */
    public ClientboundMapItemDataPacket(int mapId, byte scale, boolean locked, CompoundTag data) {
        this.mapId = mapId;
        this.scale = scale;
        this.locked = locked;
        this.data = data;
    }

    public int getMapId() { return mapId; }
    public CompoundTag getData() { return data; }
}

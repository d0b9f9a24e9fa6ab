// Stand-in for Minecraft 1.20.1's MapItemSavedData (plain host for the mod's tests): a map's dimension, centre and scale.
package net.minecraft.world.level.saveddata.maps;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Keeps only centre, scale, dimension and flags; the game's class also stores and saves pixel
 * colours, banners and frame markers.
 */
public class MapItemSavedData extends SavedData {
    /** centerX */
    public final int f_256718_;
    /** centerZ */
    public final int f_256789_;
    /** dimension */
    public final ResourceKey<Level> f_77887_;
    /** scale */
    public final byte f_77890_;
    private final boolean trackingPosition;
    private final boolean unlimitedTracking;
    public final boolean locked;

    private MapItemSavedData(int centerX, int centerZ, byte scale, boolean trackingPosition,
                             boolean unlimitedTracking, boolean locked, ResourceKey<Level> dimension) {
        this.f_256718_ = centerX;
        this.f_256789_ = centerZ;
        this.f_77890_ = scale;
        this.trackingPosition = trackingPosition;
        this.unlimitedTracking = unlimitedTracking;
        this.locked = locked;
        this.f_77887_ = dimension;
        m_77762_();
    }

    /** A new map whose centre snaps to the map grid of its scale, as a fresh vanilla map does. */
    public static MapItemSavedData createFresh(double x, double z, byte scale, boolean trackingPosition,
                                               boolean unlimitedTracking, ResourceKey<Level> dimension) {
        int size = 128 * (1 << scale);
        int cellX = (int) Math.floor((x + 64.0) / size);
        int cellZ = (int) Math.floor((z + 64.0) / size);
        int centerX = cellX * size + size / 2 - 64;
        int centerZ = cellZ * size + size / 2 - 64;
        return new MapItemSavedData(centerX, centerZ, scale, trackingPosition, unlimitedTracking, false, dimension);
    }

    public static MapItemSavedData load(CompoundTag tag) {
        ResourceLocation dim = ResourceLocation.m_135820_(tag.m_128461_("dimension"));
        // An unparsable dimension falls back to Level.f_46428_ here; the game's load throws
        // instead.
        ResourceKey<Level> key = dim == null ? Level.f_46428_ : ResourceKey.m_135785_(Registries.f_256858_, dim);
        byte scale = (byte) Math.max(0, Math.min(4, tag.m_128451_("scale")));
        return new MapItemSavedData(tag.m_128451_("xCenter"), tag.m_128451_("zCenter"), scale,
                !tag.m_128441_("trackingPosition") || tag.m_128471_("trackingPosition"),
                tag.m_128471_("unlimitedTracking"), tag.m_128471_("locked"), key);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128359_("dimension", f_77887_.m_135782_().toString());
        tag.m_128405_("xCenter", f_256718_);
        tag.m_128405_("zCenter", f_256789_);
        tag.m_128405_("scale", f_77890_);
        tag.m_128379_("trackingPosition", trackingPosition);
        tag.m_128379_("unlimitedTracking", unlimitedTracking);
        tag.m_128379_("locked", locked);
        return tag;
    }

    /** tickCarriedBy: decorations and holders are not tracked by the stand-in. */
    public void m_77918_(Player player, ItemStack stack) {
    }

    /** getUpdatePacket: the map's data for a client. */
    @Nullable
    public Packet<?> m_164796_(int mapId, Player player) {
        // Always returns a packet carrying the saved tag; the game's version returns null unless a
        // holder has changes to send.
        return new ClientboundMapItemDataPacket(mapId, f_77890_, locked, m_7176_(new CompoundTag()));
    }
}

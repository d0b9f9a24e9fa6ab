// Stand-in for Minecraft 1.20.1's MapItem (filled map: its id is the stack's "map" tag, its data lives in the level).
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {

    public MapItem(Properties properties) {
        super(properties);
    }

    /** getMapId: null when the stack carries no map id */
    @Nullable
    public static Integer m_151131_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.contains("map", Tag.TAG_ANY_NUMERIC) ? tag.getInt("map") : null;
    }

    /** makeKey: "map_" + id */
    public static String m_42848_(int id) {
        return "map_" + id;
    }

    /** getSavedData(ItemStack, Level) */
    @Nullable
    public static MapItemSavedData m_42853_(ItemStack stack, Level level) {
        Integer id = m_151131_(stack);
        return id == null ? null : level.getMapData(m_42848_(id));
    }

    /** create: a new filled map centred near x, z with fresh data stored in the level. */
    public static ItemStack m_42886_(Level level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        ItemStack stack = new ItemStack(Items.f_42573_);
        int id = level.getFreeMapId();
        level.setMapData(m_42848_(id), MapItemSavedData.createFresh(x, z, scale, trackingPosition, unlimitedTracking, level.m_46472_()));
        stack.m_41784_().putInt("map", id);
        return stack;
    }
}

// Stand-in for Minecraft 1.20.1's MapIndex (plain host for the mod's tests): the next free map id ("idcounts").
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class MapIndex extends SavedData {
    public static final String FILE_NAME = "idcounts";
    private int lastMapId = -1;

    public static MapIndex load(CompoundTag tag) {
        MapIndex index = new MapIndex();
        if (tag.m_128441_("map")) index.lastMapId = tag.m_128451_("map");
        return index;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("map", lastMapId);
        return tag;
    }

    public int getFreeAuxValueForMap() {
        lastMapId++;
        m_77762_();
        return lastMapId;
    }
}

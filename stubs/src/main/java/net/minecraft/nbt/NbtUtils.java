// Stand-in for Minecraft 1.20.1's NbtUtils (UUID and BlockPos helpers).
package net.minecraft.nbt;

import java.util.UUID;
import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag createUUID(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag t) || t.size() != 4)
            throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArray with 4 ints, but found " + tag);
        int[] a = t.getAsArray();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public static CompoundTag writeBlockPos(BlockPos pos) {
        CompoundTag c = new CompoundTag();
        c.putInt("X", pos.getX());
        c.putInt("Y", pos.getY());
        c.putInt("Z", pos.getZ());
        return c;
    }

    public static BlockPos readBlockPos(CompoundTag tag) {
        return new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z"));
    }

    public static IntArrayTag m_129226_(UUID id) { return createUUID(id); }
    public static UUID m_129233_(Tag tag) { return loadUUID(tag); }
    public static CompoundTag m_129224_(BlockPos pos) { return writeBlockPos(pos); }
    public static BlockPos m_129239_(CompoundTag tag) { return readBlockPos(tag); }
}

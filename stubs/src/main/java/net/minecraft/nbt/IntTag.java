// Stand-in for Minecraft 1.20.1's IntTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int value;
    public IntTag(int value) { this.value = value; }
    /**
     * Always allocates; the game caches IntTag values from -128 to 1024.
     */
    public static IntTag valueOf(int value) { return new IntTag(value); }
    @Override public byte getId() { return 3; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public Number getAsNumber() { return Integer.valueOf(value); }
    @Override public String toString() { return value + ""; }
}

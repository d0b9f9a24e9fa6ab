// Stand-in for Minecraft 1.20.1's LongTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long value;
    public LongTag(long value) { this.value = value; }
    /**
     * Always allocates; the game caches LongTag values from -128 to 1024.
     */
    public static LongTag valueOf(long value) { return new LongTag(value); }
    @Override public byte getId() { return 4; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public Number getAsNumber() { return Long.valueOf(value); }
    @Override public String toString() { return value + "L"; }
}

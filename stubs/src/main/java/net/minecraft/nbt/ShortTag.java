// Stand-in for Minecraft 1.20.1's ShortTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short value;
    public ShortTag(short value) { this.value = value; }
    /**
     * Always allocates; the game caches ShortTag values from -128 to 1024.
     */
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    @Override public byte getId() { return 2; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(value); }
    @Override public Number getAsNumber() { return Short.valueOf(value); }
    @Override public String toString() { return value + "s"; }
}

// Stand-in for Minecraft 1.20.1's ByteTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;
    public ByteTag(byte value) { this.value = value; }
    /**
     * A new tag on each call, unlike the game's cached ByteTag instances.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    @Override public byte getId() { return 1; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public Number getAsNumber() { return Byte.valueOf(value); }
    @Override public String toString() { return value + "b"; }
}

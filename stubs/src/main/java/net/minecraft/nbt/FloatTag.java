// Stand-in for Minecraft 1.20.1's FloatTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float value;
    public FloatTag(float value) { this.value = value; }
    /**
     * Always a new tag; Minecraft reuses one shared tag for 0.0.
     */
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
    @Override public byte getId() { return 5; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }
    @Override public Number getAsNumber() { return Float.valueOf(value); }
    @Override public String toString() { return value + "f"; }
}

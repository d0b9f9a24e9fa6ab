// Stand-in for Minecraft 1.20.1's DoubleTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double value;
    public DoubleTag(double value) { this.value = value; }
    /**
     * Always a new tag; Minecraft reuses one shared tag for 0.0.
     */
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    @Override public byte getId() { return 6; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
    @Override public Number getAsNumber() { return Double.valueOf(value); }
    @Override public String toString() { return value + "d"; }
}

// Stand-in for Minecraft 1.20.1's ClipContext: only which fluids a look along the view may hit.
package net.minecraft.world.level;

public class ClipContext {
    public enum Fluid { NONE, SOURCE_ONLY }
}

// Stand-in for Minecraft 1.20.1's SoundType (plain host for the mod's tests; sounds are silent).
package net.minecraft.world.level.block;

public class SoundType {
    /** WOOD */
    public static final SoundType f_56736_ = new SoundType(1.0F, 1.0F);

    public SoundType(float volume, float pitch) {
    }
}

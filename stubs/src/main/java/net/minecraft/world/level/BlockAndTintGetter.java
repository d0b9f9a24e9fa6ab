// Stand-in for Minecraft 1.20.1's BlockAndTintGetter (plain host for the mod's tests).
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}

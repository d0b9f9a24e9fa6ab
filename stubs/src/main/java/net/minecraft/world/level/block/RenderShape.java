// Stand-in for Minecraft 1.20.1's RenderShape (plain host for the mod's tests).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL
}

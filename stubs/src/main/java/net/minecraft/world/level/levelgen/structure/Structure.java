// Stand-in for Minecraft 1.20.1's Structure (plain host for the mod's tests): a registry entry only; starts are placed by StructureManager.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
    public Structure() {}
}

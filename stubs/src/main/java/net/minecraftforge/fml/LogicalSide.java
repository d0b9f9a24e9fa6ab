// Stand-in for Forge's LogicalSide (plain host for the mod).
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;
}

// Stand-in for Forge's Dist (plain host for the mod); the host runs as CLIENT (integrated server).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}

// Stand-in for Minecraft 1.20.1's Connection (the network connection; the host delivers packets directly).
package net.minecraft.network;

public class Connection {
}

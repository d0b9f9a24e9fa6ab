// Stand-in for Minecraft 1.20.1's Packet (marker for a network packet to a listener of type T).
package net.minecraft.network.protocol;

public interface Packet<T> {
}

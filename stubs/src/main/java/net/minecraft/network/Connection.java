// Stand-in for Minecraft 1.20.1's Connection (the network connection; the host delivers packets directly).
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

public class Connection {
    private final java.util.List<Packet<?>> sent = new java.util.ArrayList<>();

    /** Keeps the packet (the in-JVM host has no wire). */
    public void send(Packet<?> packet) { sent.add(packet); }

    /** Host API: packets sent through this connection, oldest first. */
    public java.util.List<Packet<?>> sentPackets() { return sent; }
}

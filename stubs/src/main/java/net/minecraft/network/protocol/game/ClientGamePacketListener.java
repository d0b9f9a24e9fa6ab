// Stand-in for Minecraft 1.20.1's ClientGamePacketListener (plain host for the mod's tests; a marker type).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}

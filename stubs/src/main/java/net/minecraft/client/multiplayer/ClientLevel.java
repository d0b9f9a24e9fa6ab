// Stand-in for Minecraft 1.20.1's ClientLevel (a client's copy of the level: block entities and map data it was sent).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** Host: the client's level of that dimension. */
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true, 0L);
    }
}

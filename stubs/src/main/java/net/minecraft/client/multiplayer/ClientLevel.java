// Stand-in for Minecraft 1.20.1's ClientLevel (a client's copy of the level: the blocks, block entities and map data it was sent).
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    /** Host: the client's level of that dimension. */
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true, 0L);
    }

    /** Host: drops the chunk the server made it forget, with its blocks and block entities. */
    public void forget(int x, int z) {
        ChunkPos chunk = new ChunkPos(x, z);
        for (BlockEntity be : blockEntities()) if (new ChunkPos(be.m_58899_()).equals(chunk)) removeBlockEntity(be.m_58899_());
        explicitBlocks().keySet().removeIf(pos -> new ChunkPos(BlockPos.m_122022_(pos)).equals(chunk));
    }
}

// Stand-in for Minecraft 1.20.1's ClientboundLevelChunkWithLightPacket (a chunk a client loads; here only its block entities).
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ClientboundLevelChunkWithLightPacket implements Packet<ClientGamePacketListener> {
    /** One block entity of the chunk: its block, its type and its update tag (m_5995_). */
    public record BlockEntityInfo(BlockPos pos, BlockState state, BlockEntityType<?> type, CompoundTag tag) {}

    private final List<BlockEntityInfo> blockEntities = new ArrayList<>();

    /** Host: a chunk, with the block entities it holds. */
    public ClientboundLevelChunkWithLightPacket(List<BlockEntity> chunkBlockEntities) {
        for (BlockEntity be : chunkBlockEntities)
            blockEntities.add(new BlockEntityInfo(be.m_58899_(), be.m_58900_(), be.getType(), be.m_5995_()));
    }

    public List<BlockEntityInfo> blockEntities() { return blockEntities; }
}

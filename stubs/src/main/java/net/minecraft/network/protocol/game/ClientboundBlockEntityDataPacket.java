// Stand-in for Minecraft 1.20.1's ClientboundBlockEntityDataPacket (plain host for the mod's tests).
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only holds its fields; Minecraft's packet also writes and reads them through a network buffer
 * and passes itself to the client listener.
 */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockEntityType<?> type;
    @Nullable
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, @Nullable CompoundTag tag) {
        this.pos = pos;
        this.type = type;
        this.tag = tag;
    }

    /** create: carries the block entity's update tag (m_5995_). */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        CompoundTag tag = blockEntity.m_5995_();
        return new ClientboundBlockEntityDataPacket(blockEntity.m_58899_(), blockEntity.getType(),
                tag == null || tag.m_128431_().isEmpty() ? null : tag);
    }

    public BlockPos getPos() { return pos; }
    public BlockEntityType<?> getType() { return type; }

    /** getTag */
    @Nullable
    public CompoundTag m_131708_() { return tag; }
}

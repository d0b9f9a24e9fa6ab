// Stand-in for Minecraft 1.20.1's BlockEntity with Forge's IForgeBlockEntity hooks (plain host for the mod's tests).
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    /** level */
    @Nullable
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }

    /** getLevel */
    @Nullable
    public Level m_58904_() { return f_58857_; }

    public void setLevel(Level level) { this.f_58857_ = level; }

    /** getBlockPos */
    public BlockPos m_58899_() { return f_58858_; }

    /** getBlockState */
    public BlockState m_58900_() { return blockState; }

    public void setBlockState(BlockState state) { this.blockState = state; }

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** getUpdateTag */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** setChanged: the level saves its block entities with the world, so nothing else to do. */
    public void m_6596_() {
    }

    /** isRemoved */
    public boolean m_58901_() { return remove; }

    /** setRemoved */
    public void m_7651_() { remove = true; }

    public void clearRemoved() { remove = false; }

    // ---- Forge's IForgeBlockEntity hooks ----

    /** Called when the block entity is added to a level (placed or loaded). */
    public void onLoad() {
    }

    /** Called when the chunk (here: the level, at server stop) unloads. */
    public void onChunkUnloaded() {
    }

    /** Default client handling of the update tag that came with its chunk's data: load the tag. */
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    /** Default client handling of the update packet: load the tag. */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) m_142466_(tag);
    }
}

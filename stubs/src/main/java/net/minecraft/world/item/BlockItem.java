// Stand-in for Minecraft 1.20.1's BlockItem (an item that places a block; named after the block).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private Block block;
    private final ResourceLocation blockId;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        this.blockId = null;
    }

    /** Vanilla block items are made before their blocks; the block is looked up by id when first asked. */
    BlockItem(ResourceLocation blockId, Properties properties) {
        super(properties);
        this.blockId = blockId;
    }

    /** getBlock */
    public Block m_40614_() {
        if (block == null && blockId != null) {
            block = BuiltInRegistries.BLOCK.get(blockId);
        }
        return block;
    }

    /**
     * useOn: sets the block in the clicked block when that can be replaced, else against the clicked face; then
     * Forge's EntityPlaceEvent, whose cancel puts the old state back and keeps the item. One item is used.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos against = context.m_8083_();
        BlockPos pos = level.m_8055_(against).m_247087_() ? against : against.m_121945_(context.m_43719_());
        BlockState old = level.m_8055_(pos);
        if (!old.m_247087_()) return InteractionResult.FAIL;
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
        level.setBlock(pos, m_40614_().defaultBlockState(), 11);
        Player player = context.m_43723_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, level.m_8055_(against), player))) {
            level.setBlock(pos, old, 11);
            return InteractionResult.FAIL;
        }
        context.m_43722_().m_41774_(1);
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    protected String descriptionKind() {
        return "block";
    }
}

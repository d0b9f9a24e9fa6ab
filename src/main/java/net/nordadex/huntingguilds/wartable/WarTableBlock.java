/*
 * Provides the war table block: a fixed four-legged shape, a block entity that stores the map, a
 * server-only ticker, and the right-click logic that moves one map between the player's main hand
 * and the table. Only the server changes the table, changes the hand and plays the sound, while
 * both sides return the same sided result. When the block is removed with a map still on it, the
 * map is dropped above the table before the base class finishes the removal.
 */
package net.nordadex.huntingguilds.wartable;

import javax.annotation.Nullable;

import net.nordadex.huntingguilds.GuildRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The war table: a tabletop on four legs that shows a placed map. Right-click a map onto it; right-click empty-handed to take it back. */
public class WarTableBlock extends BaseEntityBlock {
    /** Tabletop plus the four legs. */
    private static final VoxelShape SHAPE = Shapes.m_83124_(m_49796_(0.0, 13.0, 0.0, 16.0, 16.0, 16.0),
            new VoxelShape[]{m_49796_(1.0, 0.0, 1.0, 4.0, 13.0, 4.0), m_49796_(12.0, 0.0, 1.0, 15.0, 13.0, 4.0),
            m_49796_(1.0, 0.0, 12.0, 4.0, 13.0, 15.0), m_49796_(12.0, 0.0, 12.0, 15.0, 13.0, 15.0)});

    public WarTableBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283825_)
                .m_60978_(2.5F)
                .m_60918_(SoundType.f_56736_)
                // Not a full cube, so it must not occlude its neighbours.
                .m_60955_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock otherwise renders as INVISIBLE, so MODEL is needed for the block's model
        // to appear.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WarTableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Client levels get no ticker, so overlay recomputation only ever runs on the server.
        return level.m_5776_() ? null : m_152132_(type, GuildRegistry.WAR_TABLE_ENTITY.get(),
                (lvl, pos, st, table) -> WarTableBlockEntity.serverTick(lvl, pos, st, table));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand clicks pass, and so do positions without a table, so each click acts at most
        // once.
        if (hand != InteractionHand.MAIN_HAND || !(level.m_7702_(pos) instanceof WarTableBlockEntity table)) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(hand);
        if (table.map().m_41619_()) {
            // Place: only map items that actually carry an id.
            if (!(held.m_41720_() instanceof MapItem) || MapItem.m_151131_(held) == null) return InteractionResult.PASS;
            if (!level.m_5776_()) {
                // Only a one-item copy goes onto the table; setMap computes and syncs the overlay
                // at once, so claims appear without waiting for the periodic tick.
                table.setMap(held.m_255036_(1));
                if (!player.m_150110_().f_35937_) held.m_41774_(1);
                level.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            return InteractionResult.m_19078_(level.m_5776_());
        }
        if (!held.m_41619_()) return InteractionResult.PASS; // only an empty hand takes the map back
        if (!level.m_5776_()) {
            // The hand is known to be empty here, so handing it the table's stack loses nothing,
            // and the table then holds the empty stack instead of sharing that stack.
            player.m_21008_(hand, table.map());
            table.setMap(ItemStack.f_41583_);
            level.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 1.0F, 0.8F);
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The map drops only when the first state check passes and the table still holds a map;
        // the block entity is read here, before the base class's removal handling runs.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof WarTableBlockEntity table && !table.map().m_41619_()) {
            Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, table.map());
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}

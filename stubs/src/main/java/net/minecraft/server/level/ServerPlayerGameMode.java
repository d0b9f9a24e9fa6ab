// Stand-in for Minecraft 1.20.1's ServerPlayerGameMode with Forge's hooks: a player's block and item actions as the server runs them.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public class ServerPlayerGameMode {
    /** player */
    protected final ServerPlayer f_9245_;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    /** destroyBlock: posts BreakEvent; unless cancelled the block is removed, its own removal code running. */
    public boolean m_9280_(BlockPos pos) {
        Level level = f_9245_.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, f_9245_))) {
            return false;
        }
        return level.removeBlock(pos, false);
    }

    /** useItem: the held item used in the air; the stack it leaves goes into the hand. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(level, player, hand);
        if (result.m_19095_() != stack) player.m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    /**
     * useItemOn: posts RightClickBlock (a cancel answers its cancellation result); then, unless denied, the
     * block's use, and when that consumes nothing, the held item's use on the block (a creative player keeps
     * the count).
     */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        if (event.getUseBlock() != Event.Result.DENY) {
            BlockState state = level.m_8055_(pos);
            InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (stack.m_41619_() || event.getUseItem() == Event.Result.DENY) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResult result = stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
        if (player.m_7500_()) stack.m_41764_(count);
        return result;
    }
}

// Stand-in for Minecraft 1.20.1's BucketItem with Forge's FillBucketEvent: an empty bucket takes up a water source,
// a water bucket empties into the block it is aimed at or against its face.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.FillBucketEvent;

public class BucketItem extends Item {
    /** The id of the fluid's block it holds (looked up when used: items are made before blocks); null when empty. */
    @Nullable
    private final ResourceLocation content;

    public BucketItem(@Nullable ResourceLocation content, Properties properties) {
        super(properties);
        this.content = content;
    }

    /** use: aims along the player's view, posts FillBucketEvent (a cancel fails), then fills or empties. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        BlockHitResult hit = m_41435_(level, player, content == null ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (MinecraftForge.EVENT_BUS.post(new FillBucketEvent(player, stack, level, hit))) return InteractionResultHolder.m_19100_(stack);
        if (hit.m_6662_() != HitResult.Type.BLOCK) return InteractionResultHolder.m_19098_(stack);
        BlockPos pos = hit.m_82425_();
        if (content == null) {
            if (level.m_8055_(pos).m_60819_().m_76178_()) return InteractionResultHolder.m_19100_(stack);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
            return InteractionResultHolder.m_19092_(swap(stack, player, Items.f_42447_), level.m_5776_());
        }
        BlockPos target = level.m_8055_(pos).m_247087_() ? pos : pos.m_121945_(hit.m_82434_());
        if (!level.m_8055_(target).m_247087_()) return InteractionResultHolder.m_19100_(stack);
        level.setBlock(target, BuiltInRegistries.BLOCK.get(content).defaultBlockState(), 11);
        return InteractionResultHolder.m_19092_(swap(stack, player, Items.f_42446_), level.m_5776_());
    }

    /** The bucket after use: unchanged in creative, else the other bucket (one of a stack, the rest kept). */
    private static ItemStack swap(ItemStack stack, Player player, Item result) {
        if (player.m_7500_()) return stack;
        stack.m_41774_(1);
        if (stack.m_41619_()) return new ItemStack(result);
        player.m_150109_().m_36054_(new ItemStack(result));
        return stack;
    }
}

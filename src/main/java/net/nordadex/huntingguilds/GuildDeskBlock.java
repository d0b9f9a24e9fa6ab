/*
 * Checks a fixed build around the desk and, once it is complete, uses the item in the player's
 * main hand to give a guild job to the closest Nitwit that has none. missingParts scans the layer
 * under the desk and eight ring cells at desk height, and returns one line for each shortfall. The
 * use handler calls it first and stops there if the list is not empty. Only then does it turn the
 * held item into a job through GuildJob.forItem, pick a villager through GuildVillagers and call
 * assign. After that it may shrink the stack, plays sounds and particles, and reports the job
 * name.
 */
package net.nordadex.huntingguilds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The Guild Desk. The building around it is fixed: a 5x5 floor below it, a barrel in
 *  each corner of the surrounding ring and a lantern on each side. With it complete,
 *  a right click hands the nearest Nitwit without a guild job the job that the item
 *  in your hand stands for. */
public class GuildDeskBlock extends Block {

    /**
     * Offsets (dx, dz) two blocks out from the desk at its own height. CORNERS are the four
     * diagonal cells checked for barrels, and SIDES are the four edge midpoints checked for
     * lanterns. The other sixteen cells of the 5x5 ring are never checked and may hold anything.
     */
    public static final int[][] CORNERS = {{-2, -2}, {-2, 2}, {2, -2}, {2, 2}};
    public static final int[][] SIDES = {{0, -2}, {0, 2}, {-2, 0}, {2, 0}};

    /** How close a Nitwit has to be to the desk to get the call. */
    private static final double NITWIT_RANGE = 8;

    /** The desk is 14 pixels tall. */
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 14, 16);

    public GuildDeskBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283825_)
                .m_60978_(2.5f)
                .m_60918_(SoundType.f_56736_)
                .m_60955_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    /** What is still missing around a desk, as player-facing lines. Empty means complete. */
    public static List<Component> missingParts(Level level, BlockPos pos) {
        List<Component> missing = new ArrayList<>();
        // Counts matching blocks in the 5x5 square one layer down, with dx and dz each running
        // from -2 to 2, which gives 25 cells including the one directly under the desk.
        int floor = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (level.m_8055_(pos.m_7918_(dx, -1, dz)).m_60713_(Blocks.f_50741_)) floor++;
            }
        }
        // The message carries the count found, so a floor with 23 of 25 blocks in place reports
        // 23.
        if (floor < 25) {
            missing.add(Component.m_237110_("message.huntingguilds.guild.missing_floor", floor));
        }
        int barrels = 0;
        int lanterns = 0;
        for (int[] c : CORNERS) {
            if (level.m_8055_(pos.m_7918_(c[0], 0, c[1])).m_60713_(Blocks.f_50618_)) barrels++;
        }
        for (int[] s : SIDES) {
            if (level.m_8055_(pos.m_7918_(s[0], 0, s[1])).m_60713_(Blocks.f_50681_)) lanterns++;
        }
        // Barrels and lanterns are reported apart, so the list holds up to three lines, always in
        // the order floor, barrels, lanterns.
        if (barrels < 4) missing.add(Component.m_237110_("message.huntingguilds.guild.missing_barrels", barrels));
        if (lanterns < 4) missing.add(Component.m_237110_("message.huntingguilds.guild.missing_lanterns", lanterns));
        return missing;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Off-hand calls pass, so only the main-hand call can assign a job or print messages.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client returns SUCCESS without checking anything. All checks, messages and the
        // assignment run on the server, where sl is also needed for particles.
        if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;

        List<Component> missing = missingParts(level, pos);
        if (!missing.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.huntingguilds.guild.incomplete")
                    .m_130940_(ChatFormatting.RED), false);
            for (Component line : missing) {
                player.m_5661_(Component.m_237113_(" - ").m_7220_(line).m_130940_(ChatFormatting.GRAY), false);
            }
            // The click is consumed after the report, so no job is handed out while anything is
            // missing.
            return InteractionResult.CONSUME;
        }

        ItemStack stack = player.m_21120_(hand);
        GuildJob job = GuildJob.forItem(stack);
        // An item that awards no job only confirms that the desk is complete, and nothing is taken
        // from the stack.
        if (job == null) {
            player.m_5661_(Component.m_237115_("message.huntingguilds.guild.ready"), false);
            return InteractionResult.CONSUME;
        }
        // The nearest Nitwit without a guild job takes it.
        Villager nitwit = level.m_6443_(Villager.class,
                new AABB(pos).m_82400_(NITWIT_RANGE),
                v -> GuildVillagers.isNitwit(v) && GuildVillagers.job(v) == null).stream()
                .min(Comparator.comparingDouble(v -> v.m_20275_(
                        pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5)))
                .orElse(null);
        // No eligible villager means no item is used up. This message is the only one sent with
        // the flag set to true.
        if (nitwit == null) {
            player.m_5661_(Component.m_237115_("message.huntingguilds.guild.no_nitwit")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }
        // The job and a position taken from pos are handed to GuildVillagers.assign.
        GuildVillagers.assign(nitwit, job, pos.m_7949_());
        // One item is taken per assignment, and only when the checked player-ability flag is
        // false.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);

        level.m_5594_(null, nitwit.m_20183_(), SoundEvents.f_12504_, SoundSource.NEUTRAL, 1.0f, 1.0f);
        level.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 1.0f, 0.8f);
        // Fifteen particles, spread 0.5, 0.4 and 0.5 around a point 1.8 above the villager, with
        // speed 0.
        sl.m_8767_(ParticleTypes.f_123748_, nitwit.m_20185_(), nitwit.m_20186_() + 1.8,
                nitwit.m_20189_(), 15, 0.5, 0.4, 0.5, 0.0);
        // The translation key is built from job.key(), so HUNTER gives
        // guild.huntingguilds.job.hunter.
        MutableComponent name = Component.m_237115_("guild.huntingguilds.job." + job.key())
                .m_130940_(ChatFormatting.GOLD);
        player.m_5661_(Component.m_237110_("message.huntingguilds.guild.assigned", name), false);
        return InteractionResult.CONSUME;
    }
}

/*
 * Enforces guild land claims on the server by canceling player actions through Forge events. Each
 * action handler asks blocked, which finds the guild owning the position and lets its members
 * through, while onExplosion removes claimed positions from a blast. A player tick handler samples
 * each player's chunk every ten ticks. It uses two per-player maps, cleared on logout, to announce
 * entering or leaving claimed land only when the owner changes.
 */
package net.nordadex.huntingguilds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Guild territory. Members act freely in their guild's claimed land; the rest
 * cannot break or place blocks, use containers and switches, use buckets or
 * hit passive mobs there. Explosions leave claimed blocks alone.
 */
@Mod.EventBusSubscriber
public final class GuildClaims {
    /**
     * Owner of the last sampled position per player, with NONE for unclaimed land so that leaving
     * a claim still counts as a change.
     */
    private static final Map<UUID, UUID> LAST_OWNER = new HashMap<>();
    /**
     * Key of the last sampled chunk per player, used to skip the owner lookup while the player
     * stays in one chunk.
     */
    private static final Map<UUID, Long> LAST_CHUNK = new HashMap<>();
    private static final UUID NONE = new UUID(0L, 0L);

    private GuildClaims() {}

    /**
     * True when a non-member acts in a claimed zone. Fake players and ops in
     * creative always pass. Unclaimed land is always free.
     */
    public static boolean blocked(@Nullable Player player, Level level, BlockPos pos) {
        // Cheap checks come first: a disabled config, a missing player or the client side all
        // allow the action before any claim lookup.
        if (!GuildConfig.values.claim_protection || player == null || level.m_5776_()) return false;
        if (!(player instanceof ServerPlayer serverPlayer)) return false;
        if (player instanceof FakePlayer || (player.m_7500_() && player.m_20310_(2))) return false;
        Guilds.Guild guild = Guilds.get(serverPlayer.f_8924_).ownerOf(level, pos);
        if (guild == null) return false;                           // zona libre
        // In claimed land the result depends only on whether the player's UUID is in the owning
        // guild's member list.
        return !guild.members().contains(player.m_20148_());
    }

    private static void deny(Player player) {
        player.m_5661_(Component.m_237115_("message.huntingguilds.guilds.protected")
                .m_130940_(ChatFormatting.RED), true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Only real Level instances are checked; other level accessors let the break through.
        if (event.getLevel() instanceof Level level && blocked(event.getPlayer(), level, event.getPos())) {
            event.setCanceled(true);
            deny(event.getPlayer());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof Player player
                && event.getLevel() instanceof Level level
                && blocked(player, level, event.getPos())) {
            event.setCanceled(true);
            deny(player);
        }
    }

    // Bloques con entidad (cofres, hornos...), puertas, trampillas, vallas,
    // botones y palancas. Se deniegan también useBlock e useItem.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        // Right-clicks on blocks outside the listed kinds are left alone, even in claimed land.
        if (!blocked(event.getEntity(), level, event.getPos())) return;
        BlockState state = level.m_8055_(event.getPos());
        if (state.m_155947_()
                || state.m_60734_() instanceof DoorBlock
                || state.m_60734_() instanceof TrapDoorBlock
                || state.m_60734_() instanceof FenceGateBlock
                || state.m_60734_() instanceof ButtonBlock
                || state.m_60734_() instanceof LeverBlock) {
            // Both results are denied and the event is canceled, so neither the block's action nor
            // the held item's use runs.
            event.setUseBlock(Event.Result.DENY);
            event.setUseItem(Event.Result.DENY);
            event.setCanceled(true);
            deny(event.getEntity());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBucket(FillBucketEvent event) {
        // Two positions are tested, the hit block and a second one derived from it with the hit's
        // face, so the bucket is stopped when either is protected.
        if (event.getTarget() instanceof BlockHitResult hit
                && hit.m_6662_() == HitResult.Type.BLOCK
                && (blocked(event.getEntity(), event.getLevel(), hit.m_82425_())
                || blocked(event.getEntity(), event.getLevel(), hit.m_82425_().m_121945_(hit.m_82434_())))) {
            event.setCanceled(true);
            deny(event.getEntity());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(AttackEntityEvent event) {
        // Hostile mobs and other players can always be hit in a claim; only the remaining entities
        // are protected, judged by the target's position.
        if (event.getTarget() instanceof Enemy || event.getTarget() instanceof Player) return;
        if (blocked(event.getEntity(), event.getTarget().m_9236_(), event.getTarget().m_20183_())) {
            event.setCanceled(true);
            deny(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // Also skipped when the level reports no server, since the guild data is read through it.
        if (!GuildConfig.values.claim_protection || event.getLevel().m_5776_()
                || event.getLevel().m_7654_() == null) return;
        Guilds guilds = Guilds.get(event.getLevel().m_7654_());
        // Each affected position with any owning guild is removed, so the blast still happens but
        // claimed blocks survive, whoever caused it.
        event.getAffectedBlocks().removeIf(pos -> guilds.ownerOf(event.getLevel(), pos) != null);
    }

    /** Avisa al entrar y al salir de un territorio, sin fatigar. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per player every 10 ticks at the END phase, which limits the lookups.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % 10 != 0) return;
        // Shifts the block coordinates by 4 to get chunk coordinates, packs them into a long and
        // XORs in the dimension's hash, so the same chunk in another dimension usually gives a
        // different key.
        long chunk = ChunkPos.m_45589_(player.m_146903_() >> 4, player.m_146907_() >> 4)
                        ^ player.m_9236_().m_46472_().m_135782_().hashCode();
        Long last = LAST_CHUNK.put(player.m_20148_(), chunk);
        // put returns the previous key; an unchanged chunk ends the tick here without a claim
        // lookup.
        if (last != null && last == chunk) return;
        Guilds.Guild guild = Guilds.get(player.f_8924_).ownerOf(player.m_9236_(), player.m_20183_());
        UUID now = guild == null ? NONE : guild.id();
        UUID before = LAST_OWNER.put(player.m_20148_(), now);
        // The first sample after login only records the owner, so no message appears on joining;
        // moving between two chunks of the same guild is also silent.
        if (before == null || before.equals(now)) return;
        if (guild != null) {
            // Members see the entry notice in green, outsiders in gold.
            player.m_5661_(Component.m_237110_("message.huntingguilds.guilds.enter", guild.name())
                    .m_130940_(guild.members().contains(player.m_20148_()) ? ChatFormatting.GREEN : ChatFormatting.GOLD), true);
        } else {
            player.m_5661_(Component.m_237115_("message.huntingguilds.guilds.leave_zone")
                    .m_130940_(ChatFormatting.GRAY), true);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping both entries means the next login starts fresh and shows no notice for its
        // first sample.
        LAST_OWNER.remove(event.getEntity().m_20148_());
        LAST_CHUNK.remove(event.getEntity().m_20148_());
    }
}

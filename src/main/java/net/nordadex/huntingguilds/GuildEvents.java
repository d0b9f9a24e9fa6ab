/*
 * Forge event handlers that route game events to the guild state. A main-hand interaction with any
 * villager that has a guild job is cancelled, and on the server it opens the Guilds screen for a
 * guild master or the GuildData screen for any other job. Kills are credited to the player, or to
 * the online owner of a summon, and passed to GuildData and then to Guilds. Timed checks run at
 * fixed tick intervals: desk upkeep per villager, zone checks per server tick and exploration per
 * player, while login triggers a GuildData catch-up.
 */
package net.nordadex.huntingguilds;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Event wiring: guild villager interaction, kills, desk worker upkeep, zone checks,
 *  login catch-up and exploration checks. */
@Mod.EventBusSubscriber
public final class GuildEvents {

    private GuildEvents() {}

    /**
     * HIGH priority makes this run before normal-priority handlers of the same event. Off-hand
     * interactions return at the job check below and are not cancelled here.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Villager villager)) return;
        if (GuildVillagers.job(villager) == null || event.getHand() != InteractionHand.MAIN_HAND) return;
        // Cancelling happens before the server check, so both sides report SUCCESS and the
        // villager's own interaction does not run on either side.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The job is looked up again here, but null is already excluded above.
        if (GuildVillagers.job(villager) == GuildJob.GUILD_MASTER) {
            Guilds.get(player.f_8924_).open(player, villager, true);
        } else {
            GuildData.get(player.f_8924_).open(player, villager, true);
        }
    }

    /** Guild villagers also ignore the position-specific interaction, for every hand. */
    @SubscribeEvent
    public static void onInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getTarget() instanceof Villager villager && GuildVillagers.job(villager) != null) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Only the server side credits kills.
        if (event.getEntity().m_9236_().m_5776_()) return;
        ServerPlayer killer = killer(event.getSource().m_7639_());
        // A player dying by their own hand is not credited. Otherwise both stores get the same
        // kill, with GuildData first.
        if (killer == null || killer == event.getEntity()) return;
        GuildData.get(killer.f_8924_).onKill(killer, event.getEntity(), event.getSource());
        Guilds.get(killer.f_8924_).onKill(killer, event.getEntity(), event.getSource());
    }

    /** The player behind whatever dealt the blow: the player itself, or the online
     *  owner of a summon ({@link Summons}). */
    private static ServerPlayer killer(Entity source) {
        if (source instanceof ServerPlayer player) return player;
        // A null source, or one with no server, credits nobody.
        if (source == null || source.m_20194_() == null) return null;
        UUID owner = Summons.owner(source);
        // The owner must be online right now; if the owner has logged out, the kill counts for no
        // one.
        return owner == null ? null : source.m_20194_().m_6846_().m_11259_(owner);
    }

    /** Desk workers stay close to their desk. */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Villager villager)) return;
        // This runs every 20 ticks of each villager's own tick count, so villagers are checked at
        // different moments. Every server-side villager reaches keepNearDesk, not only those with
        // a guild job.
        if (villager.f_19797_ % 20 != 0 || villager.m_9236_().m_5776_()) return;
        GuildVillagers.keepNearDesk(villager);
    }

    /** Zone checks run every zone_check_seconds, but never more often than every five seconds. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The period uses the server tick counter. A zone_check_seconds of 3 is raised to 5, so
        // checks run every 100 ticks, while 30 gives every 600 ticks.
        if (event.getServer().m_129921_() % (20L * Math.max(5, GuildConfig.values.zone_check_seconds)) != 0) return;
        Guilds.get(event.getServer()).tickZones(event.getServer());
    }

    /** Lets the guild data catch up when a player logs in. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GuildData.get(player.f_8924_).onLogin(player);
    }

    /** Every 40 ticks, checks exploration progress for players with an exploration job. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // This uses each player's own tick count, so players are checked at different moments.
        // Only players for whom hasExplore is true reach checkExplore.
        if (player.f_19797_ % 40 != 0) return;
        GuildData data = GuildData.get(player.f_8924_);
        if (data.hasExplore(player.m_20148_())) data.checkExplore(player);
    }
}

/*
 * Defines the six packet types that carry guild data between client and server, and registers them
 * during common setup. Three server-to-client records (Screen, MasterScreen, PanelScreen) each
 * carry a compound of screen data plus a flag, and hand both to the matching client screen on the
 * client's main thread. Three client-to-server records (Action, MasterAction, PanelAction) each
 * carry an action code with its arguments. Their handlers run on the server thread, drop packets
 * that have no sending player, and dispatch on the code to GuildData, Guilds, GuildVillagers or
 * GuildPanel. Clients must send the same int constants that the switches test.
 */
package net.nordadex.huntingguilds;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packets for the guild hall screens, the guild master screen and the guild panel.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public final class GuildNetwork {
    private GuildNetwork() {
    }

    /** Hall actions: take, cancel, deliver, trades and refresh. */
    public static final int TAKE = 0;
    public static final int CANCEL = 1;
    public static final int DELIVER = 2;
    public static final int TRADES = 3;
    public static final int REFRESH = 4;

    /** Guild master actions. */
    public static final int CREATE_GUILD = 10;
    public static final int CREATE_PARTY = 11;
    public static final int SET_HALL = 12;
    public static final int GUILD_TAKE = 13;
    public static final int GUILD_CONTRIBUTE = 14;
    public static final int GUILD_DELIVER = 15;
    public static final int GUILD_TRADES = 16;
    public static final int OPEN_PANEL = 17;

    /**
     * Carries hall screen data from the server; the compound and flag go unchanged to
     * GuildScreen.receive.
     */
    public record Screen(CompoundTag data, boolean open) {
        static void encode(Screen msg, FriendlyByteBuf buf) {
            // Fields are written in exactly the order decode reads them back, so changing one side
            // means changing the other.
            buf.m_130079_(msg.data);
            buf.writeBoolean(msg.open);
        }

        static Screen decode(FriendlyByteBuf buf) {
            return new Screen(buf.m_130260_(), buf.readBoolean());
        }

        static void handle(Screen msg, Supplier<NetworkEvent.Context> context) {
            // enqueueWork moves the update off the network thread onto the client main thread, and
            // unsafeRunWhenOn(Dist.CLIENT) keeps the client-only screen call from running on a
            // dedicated server.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GuildScreen.receive(msg.data, msg.open)));
            // The packet is marked handled at once; the queued work runs later.
            context.get().setPacketHandled(true);
        }
    }

    /**
     * A hall request from a client. villager is the UUID of the villager being used, slot is read
     * only by TAKE, and mission only by CANCEL and DELIVER.
     */
    public record Action(int action, UUID villager, int slot, UUID mission) {
        static void encode(Action msg, FriendlyByteBuf buf) {
            // Every field is written unconditionally, so senders must supply a villager and a
            // mission UUID even for actions that ignore them.
            buf.m_130130_(msg.action);
            buf.m_130077_(msg.villager);
            buf.m_130130_(msg.slot);
            buf.m_130077_(msg.mission);
        }

        static Action decode(FriendlyByteBuf buf) {
            return new Action(buf.m_130242_(), buf.m_130259_(), buf.m_130242_(), buf.m_130259_());
        }

        static void handle(Action msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                // No sender means the packet did not come from a connected player, so it is
                // ignored.
                if (player == null) {
                    return;
                }
                GuildData data = GuildData.get(player.f_8924_);
                // Unknown codes, including the guild master codes 10 to 17, fall to the empty
                // default and do nothing.
                switch (msg.action) {
                    case TAKE -> data.take(player, msg.villager, msg.slot);
                    case CANCEL -> data.cancel(player, msg.villager, msg.mission);
                    case DELIVER -> data.deliver(player, msg.villager, msg.mission);
                    case TRADES -> {
                        // The villager is looked up by UUID in the player's current level, so a
                        // villager in another dimension is not found and nothing happens.
                        Entity entity = player.m_284548_().m_8791_(msg.villager);
                        // the guild master trades at its own level, other jobs at the player's job level
                        if (entity instanceof Villager villager && villager.m_20270_(player) <= 8.0F
                                && GuildVillagers.job(villager) != null && !villager.m_6616_().isEmpty()) {
                            // For example, a guild master at level 3 builds level 3 trades
                            // whatever the player's own job levels are, while any other job uses
                            // the player's level in that job.
                            GuildJob job = GuildVillagers.job(villager);
                            int level = job == GuildJob.GUILD_MASTER ? GuildVillagers.level(villager)
                                    : GuildData.get(player.f_8924_).jobLevel(player.m_20148_(), job);
                            // Offers are rebuilt for the computed level before the player is set
                            // as the trader and the trade screen is opened with that same level.
                            GuildVillagers.tradesFor(villager, level);
                            villager.m_7189_(player);
                            villager.m_45301_(player, villager.m_5446_(), level);
                        }
                    }
                    case REFRESH -> {
                        // REFRESH uses the same 8-block and guild-job checks as TRADES but does
                        // not need the villager to have offers.
                        Entity entity = player.m_284548_().m_8791_(msg.villager);
                        if (entity instanceof Villager villager && villager.m_20270_(player) <= 8.0F
                                && GuildVillagers.job(villager) != null) {
                            data.open(player, villager, false);
                        }
                    }
                    default -> {
                    }
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    public record MasterScreen(CompoundTag data, boolean open) {
        static void encode(MasterScreen msg, FriendlyByteBuf buf) {
            buf.m_130079_(msg.data);
            buf.writeBoolean(msg.open);
        }

        static MasterScreen decode(FriendlyByteBuf buf) {
            return new MasterScreen(buf.m_130260_(), buf.readBoolean());
        }

        static void handle(MasterScreen msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GuildMasterScreen.receive(msg.data, msg.open)));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * A guild master request. text is the guild name for CREATE_GUILD; encode and decode share a
     * 32-character limit, and a longer string fails to encode.
     */
    public record MasterAction(int action, UUID villager, int slot, UUID mission, String text) {
        static void encode(MasterAction msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.action);
            buf.m_130077_(msg.villager);
            buf.m_130130_(msg.slot);
            buf.m_130077_(msg.mission);
            buf.m_130072_(msg.text, 32);
        }

        static MasterAction decode(FriendlyByteBuf buf) {
            return new MasterAction(buf.m_130242_(), buf.m_130259_(), buf.m_130242_(), buf.m_130259_(),
                    buf.m_130136_(32));
        }

        static void handle(MasterAction msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                if (player == null) {
                    return;
                }
                // Every master action requires the target to be a guild master villager within 8
                // blocks in the player's level. Otherwise the packet is dropped with no message
                // and no refresh.
                Entity entity = player.m_284548_().m_8791_(msg.villager);
                if (!(entity instanceof Villager master) || master.m_20270_(player) > 8.0F
                        || GuildVillagers.job(master) != GuildJob.GUILD_MASTER) {
                    return;
                }
                Guilds guilds = Guilds.get(player.f_8924_);
                // Codes that leave the switch normally, including unknown ones, reach the refresh
                // at the end. GUILD_TRADES and OPEN_PANEL return early because they show a
                // different screen.
                switch (msg.action) {
                    case CREATE_GUILD -> guilds.create(player, msg.text);
                    case CREATE_PARTY -> GuildData.get(player.f_8924_).createParty(player);
                    case SET_HALL -> guilds.setHall(player, master);
                    case GUILD_TAKE -> guilds.take(player, msg.slot);
                    case GUILD_CONTRIBUTE -> guilds.contribute(player, msg.mission);
                    case GUILD_DELIVER -> guilds.deliver(player, msg.mission);
                    case GUILD_TRADES -> {
                        // only members of the guild owning the master's land may trade
                        Guilds.Guild here = guilds.ownerOf(player.m_284548_(), master.m_20183_());
                        // Unclaimed land gives null and is rejected first. Otherwise the owner
                        // must be the very same guild object the player belongs to, compared by
                        // identity.
                        if (here == null || here != guilds.guildOf(player.m_20148_())) {
                            player.m_5661_(Component.m_237115_("message.huntingguilds.guilds.trades_members")
                                    .m_130940_(ChatFormatting.RED), true);
                            return;
                        }
                        // The trades are rebuilt from the guild's current level and banner each
                        // time they are opened, so a level-up shows without any separate update.
                        GuildVillagers.setGuildMasterTrades(master, here.level(), here.banner());
                        if (!master.m_6616_().isEmpty()) {
                            master.m_7189_(player);
                            // The level given to the trade screen is capped at 5. A level 7 guild
                            // opens it at level 5, although its offers were built for level 7.
                            master.m_45301_(player, master.m_5446_(), Math.min(5, here.level()));
                        }
                        return;
                    }
                    case OPEN_PANEL -> {
                        GuildPanel.open(player, true);
                        return;
                    }
                    default -> {
                    }
                }
                // Resends the master screen data after the state-changing actions above, so the
                // client sees their outcome.
                guilds.open(player, master, false);
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Carries the compound built by GuildPanel.open; the flag is false when only refreshing a
     * panel that is already open.
     */
    public record PanelScreen(CompoundTag data, boolean open) {
        static void encode(PanelScreen msg, FriendlyByteBuf buf) {
            buf.m_130079_(msg.data);
            buf.writeBoolean(msg.open);
        }

        static PanelScreen decode(FriendlyByteBuf buf) {
            return new PanelScreen(buf.m_130260_(), buf.readBoolean());
        }

        static void handle(PanelScreen msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GuildPanelScreen.receive(msg.data, msg.open)));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * text is a player name or a member UUID string, depending on the action, and is limited to 64
     * characters on both sides. x and z carry chunk coordinates for claims, and x alone carries
     * the chat mode.
     */
    public record PanelAction(int action, String text, int x, int z) {
        static void encode(PanelAction msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.action);
            buf.m_130072_(msg.text, 64);
            buf.m_130130_(msg.x);
            buf.m_130130_(msg.z);
        }

        static PanelAction decode(FriendlyByteBuf buf) {
            return new PanelAction(buf.m_130242_(), buf.m_130136_(64), buf.m_130242_(), buf.m_130242_());
        }

        static void handle(PanelAction msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    // All panel logic, including the refresh sent back, lives in
                    // GuildPanel.handle.
                    GuildPanel.handle(player, msg.action, msg.text, msg.x, msg.z);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Runs in common setup on both physical sides, so the client and the server both know all six
     * message types.
     */
    @SubscribeEvent
    public static void register(FMLCommonSetupEvent event) {
        HuntingGuilds.addNetworkMessage(PanelScreen.class, PanelScreen::encode, PanelScreen::decode,
                PanelScreen::handle);
        HuntingGuilds.addNetworkMessage(PanelAction.class, PanelAction::encode, PanelAction::decode,
                PanelAction::handle);
        HuntingGuilds.addNetworkMessage(MasterScreen.class, MasterScreen::encode, MasterScreen::decode,
                MasterScreen::handle);
        HuntingGuilds.addNetworkMessage(MasterAction.class, MasterAction::encode, MasterAction::decode,
                MasterAction::handle);
        HuntingGuilds.addNetworkMessage(Screen.class, Screen::encode, Screen::decode, Screen::handle);
        HuntingGuilds.addNetworkMessage(Action.class, Action::encode, Action::decode, Action::handle);
    }
}

/*
 * Registers the party, guild and chat command trees with Brigadier when Forge fires
 * RegisterCommandsEvent. Each executed node resolves the calling player, then run or runGuild
 * fetches the server's GuildData or Guilds instance and passes both to a small lambda or method
 * reference. Chat nodes go straight to GuildChat. Every command reports 1 to Brigadier whatever
 * the action did.
 */
package net.nordadex.huntingguilds;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * /party, /guild, /chat, /gc y /pc. La logica vive en {@link GuildData},
 * {@link Guilds} y {@link GuildChat}; este archivo solo registra los comandos.
 */
@Mod.EventBusSubscriber
public final class GuildCommands {
    private GuildCommands() {}

    /**
     * Action receives the party store from GuildData and GuildAction receives the Guilds store, so
     * each command body can be a method reference or a short lambda.
     */
    @FunctionalInterface
    private interface Action {
        void run(GuildData data, ServerPlayer player);
    }

    @FunctionalInterface
    private interface GuildAction {
        void run(Guilds guilds, ServerPlayer player);
    }

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // /party invite and /party kick take a player argument; the other subcommands take none
        // and act on the sender.
        event.getDispatcher().register(
                Commands.m_82127_("party")
                        .then(Commands.m_82127_("create").executes(c -> run(c, GuildData::createParty)))
                        .then(Commands.m_82127_("invite")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> {
                                    // The target is resolved outside the lambda, so the lambda
                                    // captures a ready ServerPlayer.
                                    ServerPlayer target = EntityArgument.m_91474_(c, "player");
                                    return run(c, (data, player) -> data.invite(player, target));
                                })))
                        .then(Commands.m_82127_("accept").executes(c -> run(c, GuildData::accept)))
                        .then(Commands.m_82127_("leave").executes(c -> run(c, GuildData::leave)))
                        .then(Commands.m_82127_("kick")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> {
                                    ServerPlayer target = EntityArgument.m_91474_(c, "player");
                                    // kick gets the target's UUID and a name read from the target,
                                    // not the player object itself.
                                    return run(c, (data, player) -> data.kick(player, target.m_20148_(),
                                            target.m_36316_().getName()));
                                })))
                        .then(Commands.m_82127_("info").executes(c -> run(c, (data, player) -> {
                            // partyInfo returns lines that are sent to the caller one by one.
                            for (var line : data.partyInfo(player.m_20148_())) player.m_213846_(line);
                        })))
        );

        // The guild tree mirrors the party tree but goes through Guilds, and it has no create
        // node.
        event.getDispatcher().register(
                Commands.m_82127_("guild")
                        .then(Commands.m_82127_("invite")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> {
                                    ServerPlayer target = EntityArgument.m_91474_(c, "player");
                                    return runGuild(c, (guilds, player) -> guilds.invite(player, target));
                                })))
                        .then(Commands.m_82127_("accept").executes(c -> runGuild(c, Guilds::accept)))
                        .then(Commands.m_82127_("leave").executes(c -> runGuild(c, Guilds::leave)))
                        .then(Commands.m_82127_("kick")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> {
                                    ServerPlayer target = EntityArgument.m_91474_(c, "player");
                                    return runGuild(c, (guilds, player) -> guilds.kick(player, target.m_20148_(),
                                            target.m_36316_().getName()));
                                })))
                        .then(Commands.m_82127_("promote")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> {
                                    ServerPlayer target = EntityArgument.m_91474_(c, "player");
                                    // promote and demote share one Guilds method and differ only
                                    // in the boolean: true for promote, false for demote.
                                    return runGuild(c, (guilds, player) ->
                                            guilds.promote(player, target.m_20148_(), true));
                                })))
                        .then(Commands.m_82127_("demote")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> {
                                    ServerPlayer target = EntityArgument.m_91474_(c, "player");
                                    return runGuild(c, (guilds, player) ->
                                            guilds.promote(player, target.m_20148_(), false));
                                })))
                        .then(Commands.m_82127_("disband").executes(c -> runGuild(c, Guilds::disband)))
                        .then(Commands.m_82127_("panel").executes(c -> runGuild(c,
                                (guilds, player) -> GuildPanel.open(player, true))))
                        .then(Commands.m_82127_("info").executes(c -> runGuild(c, (guilds, player) -> {
                            for (var line : guilds.info(player.m_20148_())) player.m_213846_(line);
                        })))
        );

        // /chat elige el canal activo; /gc y /pc escriben en uno sin cambiarlo.
        event.getDispatcher().register(
                Commands.m_82127_("chat")
                        .then(Commands.m_82127_("all").executes(c -> chatMode(c, GuildChat.ALL)))
                        .then(Commands.m_82127_("guild").executes(c -> chatMode(c, GuildChat.GUILD)))
                        .then(Commands.m_82127_("party").executes(c -> chatMode(c, GuildChat.PARTY)))
        );
        // greedyString takes the rest of the line, spaces included, as the message.
        event.getDispatcher().register(
                Commands.m_82127_("gc").then(Commands.m_82129_("message", StringArgumentType.greedyString())
                        .executes(c -> say(c, GuildChat.GUILD)))
        );
        event.getDispatcher().register(
                Commands.m_82127_("pc").then(Commands.m_82129_("message", StringArgumentType.greedyString())
                        .executes(c -> say(c, GuildChat.PARTY)))
        );
    }

    /**
     * Always returns 1; setMode reports a refused channel to the player itself, so Brigadier sees
     * success either way.
     */
    private static int chatMode(CommandContext<CommandSourceStack> context, int mode)
            throws CommandSyntaxException {
        GuildChat.setMode(context.getSource().m_81375_(), mode);
        return 1;
    }

    private static int say(CommandContext<CommandSourceStack> context, int channel)
            throws CommandSyntaxException {
        // send's boolean is ignored; a player without a group gets send's own notice, and the
        // command still counts as successful.
        GuildChat.send(context.getSource().m_81375_(), channel,
                StringArgumentType.getString(context, "message"));
        return 1;
    }

    private static int runGuild(CommandContext<CommandSourceStack> context, GuildAction action)
            throws CommandSyntaxException {
        // Reading the player from the source can throw CommandSyntaxException, which is passed on
        // to Brigadier rather than caught.
        ServerPlayer player = context.getSource().m_81375_();
        action.run(Guilds.get(player.f_8924_), player);
        return 1;
    }

    private static int run(CommandContext<CommandSourceStack> context, Action action)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // Same pattern as runGuild, but with the server's GuildData, which holds the parties.
        action.run(GuildData.get(player.f_8924_), player);
        return 1;
    }
}

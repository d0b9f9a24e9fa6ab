/*
 * The example console: loads the mod into the stand-in host, starts a server, logs in the players
 * named on the command line, then plays lines "Name: text" from standard input as that player's
 * chat, or, with a leading '/', command. It prints every message a player receives as
 * "[Name] text" and each screen that opens for a player with the text it shows.
 */
package net.nordadex.huntingguilds.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.host.Host;

public final class Example {
    /** Server ticks run after each input line (one second of game time). */
    private static final int TICKS_PER_LINE = 20;

    private Example() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: Example PlayerName [PlayerName...]  (then lines 'Name: text' or 'Name: /command' on stdin)");
            System.exit(2);
        }
        Path gameDir = Path.of(System.getProperty("huntingguilds.dir", "run"));
        Host host = Host.load(gameDir);

        ServerPlayer.messageListener = (player, message) ->
                System.out.println("[" + player.m_36316_().getName() + "] " + message.getString());
        Minecraft.screenListener = (client, screen) -> {
            if (screen == null) return;
            System.out.println("[" + client.owner.m_36316_().getName() + "] screen " + screen.getClass().getSimpleName() + ":");
            for (String line : client.screenText()) System.out.println("    " + line);
        };

        host.startServer(gameDir.resolve("world"));
        for (String name : args) host.login(name);
        host.tick();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            int colon = line.indexOf(':');
            if (line.isBlank()) continue;
            if (colon < 0) {
                System.out.println("expected 'Name: text'");
                continue;
            }
            ServerPlayer player = host.player(line.substring(0, colon).trim());
            String text = line.substring(colon + 1).trim();
            if (player == null) {
                System.out.println("no player " + line.substring(0, colon).trim());
                continue;
            }
            if (text.startsWith("/")) host.command(player, text);
            else host.chat(player, text);
            host.tick(TICKS_PER_LINE);
        }
        host.stopServer();
    }
}

package net.nordadex.huntingguilds;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.host.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the game as the example does: the mod loaded into the stand-in host (once per JVM, one
 * JVM per test class) and a server on a fresh world, shared by the tests of a class.
 */
abstract class GameTest {
    @TempDir
    static Path dir;
    static Host host;
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void startGame() {
        host = Host.load(dir);
        server = host.startServer(dir.resolve("world"));
        level = server.m_129783_();
    }

    @AfterAll
    static void stopGame() {
        host.stopServer();
    }

    /** The player's right-click with a hand on the top of the block, as the server runs it. */
    static InteractionResult click(ServerPlayer p, BlockPos pos, InteractionHand hand) {
        return p.f_8941_.m_7179_(p, level, p.m_21120_(hand), hand, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Everything the player has been sent, as plain text. */
    static List<String> messages(ServerPlayer player) {
        return player.received.stream().map(c -> c.getString()).toList();
    }

    /** The last message the player was sent, or "" when none. */
    static String last(ServerPlayer player) {
        return player.received.isEmpty() ? "" : player.received.get(player.received.size() - 1).getString();
    }
}

// Stand-in for Forge's PacketDistributor (plain host for the mod): whom a server message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.host.Host;

public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p));
    /** Every player tracking the entity (not the entity itself). */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(e -> Host.get().trackers(e));

    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> new ArrayList<>(targets.apply(input.get())));
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        /** The players this target reaches now. */
        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}

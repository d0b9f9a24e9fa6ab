// Stand-in for the optional BossHunter mod's ContractData (active contracts per player), reached through reflection.
package net.nordadex.bosshunter.contract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public final class ContractData {
    private static final Map<MinecraftServer, ContractData> BY_SERVER = new WeakHashMap<>();
    private final Map<UUID, List<Contract>> active = new HashMap<>();

    public static ContractData get(MinecraftServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.computeIfAbsent(server, s -> new ContractData());
        }
    }

    /** The player's active contracts (a copy). */
    public List<Contract> activeOf(UUID player) {
        return new ArrayList<>(active.getOrDefault(player, List.of()));
    }

    /** Host/tests: gives the player an active contract saved as that tag. */
    public Contract add(UUID player, CompoundTag data) {
        Contract c = new Contract(data);
        active.computeIfAbsent(player, k -> new ArrayList<>()).add(c);
        return c;
    }

    public static final class Contract {
        private final CompoundTag data;

        Contract(CompoundTag data) {
            this.data = data;
        }

        public CompoundTag save() {
            return data.copy();
        }
    }
}

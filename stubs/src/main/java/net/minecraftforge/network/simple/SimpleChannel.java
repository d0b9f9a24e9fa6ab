// Stand-in for Forge's SimpleChannel (plain host for the mod): indexed messages encoded to bytes and decoded on the other side.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Unlike Forge's SimpleChannel, which writes messages to a network connection and handles them
 * later on the receiving side, this stub encodes, decodes and runs the handler at once on the
 * calling thread. It then runs the enqueued work right away, and for messages to a client it swaps
 * in that player's client while the handler runs.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Handler<?>> byType = new LinkedHashMap<>();
    private final Map<Integer, Handler<?>> byIndex = new TreeMap<>();

    private record Handler<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        Handler<MSG> h = new Handler<>(index, messageType, encoder, decoder, messageConsumer);
        byType.put(messageType, h);
        byIndex.put(index, h);
    }

    /** Host/tests: the registered message types by index. */
    public Map<Integer, Class<?>> messageTypes() {
        Map<Integer, Class<?>> out = new TreeMap<>();
        byIndex.forEach((i, h) -> out.put(i, h.type()));
        return out;
    }

    /** From the current client (Minecraft.m_91087_()) to the server; its player is the sender. */
    public <MSG> void sendToServer(MSG message) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null) throw new IllegalStateException("sendToServer with no current client");
        deliver(message, NetworkDirection.PLAY_TO_SERVER, client.owner, null);
    }

    /** From the server to each player of the target; the player's client handles it. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        for (ServerPlayer player : target.players()) {
            Minecraft client = Host.get().client(player);
            if (client == null) continue; // not connected (fake players, logged out)
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null, client);
        }
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkDirection direction, ServerPlayer sender, Minecraft client) {
        Handler<MSG> out = (Handler<MSG>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(out.index());
        out.encoder().accept(message, buf);
        // The receiving side decodes from the bytes alone.
        Handler<Object> in = (Handler<Object>) byIndex.get(buf.m_130242_());
        Object decoded = in.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        Minecraft previous = Minecraft.m_91087_();
        if (client != null) Minecraft.setCurrent(client);
        try {
            in.consumer().accept(decoded, () -> context);
            context.runWork();
        } finally {
            if (client != null) Minecraft.setCurrent(previous);
        }
    }
}

/*
 * Entry point of the mod: its constructor hooks the guild registries onto the mod event bus, loads
 * the config and subscribes the missing-mappings handler on the game event bus. It also owns the
 * single network channel, and addNetworkMessage gives every registered message type the next id in
 * call order.
 */
package net.nordadex.huntingguilds;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("huntingguilds")
public class HuntingGuilds {

	public static final String MODID = "huntingguilds";

	public static final Logger LOGGER = LoggerFactory.getLogger("HuntingGuilds");

	private static final String PROTOCOL = "1";
	/**
	 * Both sides accept only the exact same protocol string, so a client and server with different
	 * values refuse the channel.
	 */
	public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, "main"), () -> PROTOCOL,
			clientVersion -> PROTOCOL.equals(clientVersion), serverVersion -> PROTOCOL.equals(serverVersion));

	/**
	 * Ids come from registration order, so every side must register message types in the same
	 * order for ids to line up.
	 */
	private static int messageId = 0;

	public HuntingGuilds() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		GuildRegistry.register(bus);
		// The config is loaded during construction, before anything reads GuildConfig.values.
		GuildConfig.load();
		MinecraftForge.EVENT_BUS.addListener(GuildRegistry::onMissingMappings);
	}

	public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
			BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
		PACKET_HANDLER.registerMessage(messageId++, messageType, encoder, decoder, messageConsumer);
	}

}

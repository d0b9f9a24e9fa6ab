/*
 * Loads the mod into a fresh host and checks that registration and startup hook up as the game
 * expects. One test looks up the desk and war table blocks, items, block entity and creative tab,
 * the 10 network message types, the command roots and the panel key binding. The other test sends
 * a party command as a logged-in player and reads both the command's result and the chat it
 * causes. Each test loads its own host under the shared temporary directory but uses its own world
 * folder, and stops the server when it finishes.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** L1: the host loads the mod as the game does; then one command runs through the dispatcher as a player. */
class LoadTest {
    /**
     * The directory is static, so both tests share it; their different world folders keep the two
     * worlds apart.
     */
    @TempDir
    static Path dir;

    @Test
    void modLoadRegistersBlocksItemsTabMessagesCommandsAndKey() {
        Host host = Host.load(dir);
        ResourceLocation desk = new ResourceLocation("huntingguilds", "guild_desk");
        ResourceLocation table = new ResourceLocation("huntingguilds", "war_table");
        assertSame(GuildRegistry.GUILD_DESK.get(), ForgeRegistries.BLOCKS.getValue(desk));
        assertSame(GuildRegistry.WAR_TABLE.get(), ForgeRegistries.BLOCKS.getValue(table));
        // The desk item is a BlockItem that points back at the registered desk block, so placing
        // the item yields that block.
        assertSame(GuildRegistry.GUILD_DESK.get(), ((BlockItem) ForgeRegistries.ITEMS.getValue(desk)).m_40614_());
        assertTrue(ForgeRegistries.ITEMS.containsKey(table));
        assertSame(GuildRegistry.WAR_TABLE_ENTITY.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(table));
        List<ResourceLocation> tab = GuildRegistry.TAB.get().getDisplayItems().stream()
                .map(ItemStack::m_41720_).map(BuiltInRegistries.ITEM::getKey).toList();
        // The tab lists exactly the desk and then the war table, in that order, with nothing else.
        assertEquals(List.of(desk, table), tab);
        assertEquals(new ResourceLocation("huntingguilds", "main"), BuiltInRegistries.CREATIVE_MODE_TAB.getKey(GuildRegistry.TAB.get()));

        var types = HuntingGuilds.PACKET_HANDLER.messageTypes();
        assertEquals(10, types.size());
        // A count of distinct values equal to the size means no two of the 10 message types share
        // a value.
        assertEquals(10, types.values().stream().distinct().count());

        host.startServer(dir.resolve("world"));
        var roots = host.server().getCommands().getDispatcher().getRoot();
        // Each of these five names must exist as a root node in the dispatcher, so the short
        // aliases are registered alongside the full commands.
        for (String name : List.of("party", "guild", "chat", "gc", "pc")) assertTrue(roots.getChild(name) != null, name);

        KeyMapping key = KeyMapping.get("key.huntingguilds.guild_panel");
        assertSame(GuildPanelKey.PANEL, key);
        // The binding's default key code is checked so that a changed default is noticed.
        assertEquals(71, key.getKey().getValue());
        host.stopServer();
    }

    @Test
    void partyCommandRunsAsThePlayerAndABadSubcommandIsRefused() {
        Host host = Host.load(dir);
        host.startServer(dir.resolve("world2"));
        ServerPlayer alex = host.login("Alex");
        // The command's result is 1 on success, and the party reply is the last chat line Alex
        // received.
        assertEquals(1, host.command(alex, "/party create"));
        assertEquals("Party created.", alex.received.get(alex.received.size() - 1).getString());
        // An unknown subcommand yields 0, and the error text marks the failing spot right after
        // "party".
        assertEquals(0, host.command(alex, "/party frobnicate"));
        assertTrue(alex.received.get(alex.received.size() - 1).getString().contains("party <--[HERE]"));
        host.stopServer();
    }
}

/*
 * Tests that run in a fixed @Order against one guild.json under the class's shared temp folder, so
 * each test starts from the file the one before it left. The first test checks the defaults
 * written at startup. Later tests write a file with write, call GuildConfig.load, and then check
 * both GuildConfig.values and the file parsed back by written. They cover merging with defaults,
 * upgrading older versions, copying from the old bosshunter folder and ignoring unreadable input.
 * The test without @Order runs after the ordered ones; it stops the shared server and starts a new
 * one on a world whose saved registry ids contain bosshunter names.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * L2: GuildConfig as the mod's construction loads it (first run), then the files a player may
 * leave in the config folder, read by GuildConfig.load as at the next start. L3: a world saved
 * with bosshunter:guild_desk ids.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigTest extends GameTest {
    /**
     * The six job keys expected in both the written trades section and the loaded trades map; Set
     * equality ignores order but fails on any extra or missing key.
     */
    static final Set<String> PROFESSIONS = Set.of("hunter", "collector", "explorer", "soul_merchant", "guild_master", "blacksmith");

    /**
     * Resolved against the class-wide temp directory, so every test reads and writes the same
     * file.
     */
    static Path file() {
        return dir.resolve("config/huntingguilds/guild.json");
    }

    /**
     * Reads whatever is on disk at the time of the call and throws if it is not a JSON object, so
     * it is only used after a load that is expected to have written valid JSON.
     */
    static JsonObject written() throws IOException {
        return JsonParser.parseString(Files.readString(file())).getAsJsonObject();
    }

    static void write(Path path, String text) throws IOException {
        // Parent folders are created first so that writing into config/bosshunter, which nothing
        // else creates, does not fail.
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }

    @Test
    @Order(1)
    void firstRunWritesTheDefaults() throws IOException {
        // Needs nothing but the config load done while GameTest started the game, so the defaults
        // file already exists before any test writes one.
        JsonObject json = written();
        assertEquals(3, json.get("config_version").getAsInt());
        assertEquals(32, json.get("guild_create_cost").getAsInt());
        assertEquals(PROFESSIONS, json.getAsJsonObject("trades").keySet());
        assertEquals(Set.of("collector", "soul_merchant", "blacksmith", "explorer"), json.getAsJsonObject("missions").keySet());
        assertEquals(5, json.getAsJsonObject("legend_missions").size());
    }

    @Test
    @Order(2)
    void anExistingFileIsUsedAndMissingDefaultsMergedBack() throws IOException {
        // A version 3 file holding one hunter trade, one collector mission, an empty
        // legend_missions and party_size 6, with most other keys left out.
        write(file(), """
                {"config_version": 3, "party_size": 6, "guild_create_cost": 50,
                 "trades": {"hunter": [{"level": 1, "cost": "minecraft:dirt", "cost_count": 1, "result": "minecraft:stone", "result_count": 2, "max_uses": 3}]},
                 "missions": {"collector": [[{"id": "minecraft:dirt", "min": 1, "max": 2}]]},
                 "legend_missions": {}}""");
        // Values present in the file win, such as 50 and the single dirt trade. Jobs and sections
        // the file leaves out come from the defaults: explorer gets five missions and mob_points
        // is filled. The empty legend_missions object is also refilled to five entries.
        GuildConfig.load();
        GuildConfig.Values v = GuildConfig.values;
        assertEquals(50, v.guild_create_cost);
        assertEquals(1, v.trades.get("hunter").size());
        assertEquals("minecraft:dirt", v.trades.get("hunter").get(0).cost);
        assertEquals(PROFESSIONS, v.trades.keySet());
        assertEquals("minecraft:dirt", v.missions.get("collector").get(0).get(0).id);
        assertEquals(5, v.missions.get("explorer").size());
        assertEquals(5, v.legend_missions.size());
        assertFalse(v.mob_points.isEmpty());
        // The merged result is written back: the hunter list stays at one entry while keys that
        // were absent, such as mob_points, now appear in the file.
        JsonObject json = written();
        assertEquals(50, json.get("guild_create_cost").getAsInt());
        assertEquals(PROFESSIONS, json.getAsJsonObject("trades").keySet());
        assertEquals(1, json.getAsJsonObject("trades").getAsJsonArray("hunter").size());
        assertTrue(json.getAsJsonObject("mob_points").has("minecraft:zombie"));

        // The game reads the file's values: the party size shows in /party info.
        ServerPlayer alex = host.login("Alex");
        host.command(alex, "/party create");
        host.command(alex, "/party info");
        assertTrue(messages(alex).stream().anyMatch(m -> m.startsWith("Party: 1/6 members")), messages(alex).toString());
        host.logout(alex);

        // A complete file of the current version is read but not rewritten.
        String compact = JsonParser.parseString(Files.readString(file())).toString().replace("\"guild_create_cost\":50", "\"guild_create_cost\":51");
        write(file(), compact);
        GuildConfig.load();
        assertEquals(51, GuildConfig.values.guild_create_cost);
        // Exact text equality shows that load left the file untouched when nothing had to be
        // merged.
        assertEquals(compact, Files.readString(file()));
    }

    @Test
    @Order(3)
    void filesBelowVersionThreeGetTheSoulMerchantDataTradesAndSoulRewards() throws IOException {
        // A version 2 file with its own hunter trades, soul_merchant missions, legend entries and
        // soul_rewards.
        write(file(), """
                {"config_version": 2, "guild_create_cost": 40,
                 "trades": {"hunter": [{"level": 1, "cost": "minecraft:dirt", "cost_count": 1, "result": "minecraft:stone", "result_count": 2, "max_uses": 3}]},
                 "missions": {"collector": [[{"id": "minecraft:dirt", "min": 1, "max": 2}]], "soul_merchant": [[{"id": "minecraft:dirt", "min": 1, "max": 2}]]},
                 "legend_missions": {"hunter": [{"id": "minecraft:zombie", "min": 1, "max": 1}], "soul_merchant": [{"id": "minecraft:dirt", "min": 1, "max": 1}]},
                 "soul_rewards": [[{"id": "minecraft:dirt", "min": 1, "max": 1}]]}""");
        GuildConfig.load();
        // d holds fresh defaults, so the hunter trade count is compared without writing the number
        // into the test.
        GuildConfig.Values v = GuildConfig.values, d = new GuildConfig.Values();
        assertEquals(40, v.guild_create_cost);
        assertEquals(3, v.config_version);
        // Below version 3 the hunter trades are replaced wholesale by the defaults, so the file's
        // dirt trade is gone. At version 3 the file's list was kept.
        assertEquals(d.trades.get("hunter").size(), v.trades.get("hunter").size());
        assertEquals("minecraft:emerald", v.trades.get("hunter").get(0).cost);
        // The soul_merchant mission and legend entries are replaced as well, while collector and
        // hunter keep the file's values.
        assertEquals("minecraft:bone", v.missions.get("soul_merchant").get(0).get(0).id);
        assertEquals("minecraft:dirt", v.missions.get("collector").get(0).get(0).id);
        assertEquals("minecraft:nether_star", v.legend_missions.get("soul_merchant").get(0).id);
        assertEquals("minecraft:zombie", v.legend_missions.get("hunter").get(0).id);
        assertEquals(6, v.soul_rewards.size());
        JsonObject json = written();
        assertEquals(3, json.get("config_version").getAsInt());
        // The upgraded file is rewritten at version 3 with the eight default hunter trades.
        assertEquals(8, json.getAsJsonObject("trades").getAsJsonArray("hunter").size());

        // No config_version at all counts as version 0.
        write(file(), """
                {"guild_create_cost": 41, "trades": {"hunter": []}, "soul_rewards": []}""");
        // With no version key, the empty hunter list and the empty soul_rewards are refilled just
        // as at version 2.
        GuildConfig.load();
        assertEquals(41, GuildConfig.values.guild_create_cost);
        assertEquals(8, GuildConfig.values.trades.get("hunter").size());
        assertEquals(6, GuildConfig.values.soul_rewards.size());
        assertEquals(3, written().get("config_version").getAsInt());
    }

    @Test
    @Order(4)
    void theOldBosshunterFileIsCopiedOnlyWhenTheNewOneIsMissing() throws IOException {
        Path old = dir.resolve("config/bosshunter/guild.json");
        // Deleting the new file is what lets the old bosshunter file be used.
        Files.delete(file());
        write(old, "{\"config_version\": 3, \"guild_create_cost\": 77}");
        GuildConfig.load();
        assertEquals(77, GuildConfig.values.guild_create_cost);
        // The old file is copied verbatim and is left in place rather than moved.
        assertEquals(Files.readString(old), Files.readString(file()));
        assertTrue(Files.exists(old));

        // Now that the new file exists, a changed old file is ignored and the value stays 77.
        write(old, "{\"config_version\": 3, \"guild_create_cost\": 88}");
        GuildConfig.load();
        assertEquals(77, GuildConfig.values.guild_create_cost);
    }

    @Test
    @Order(5)
    void anUnreadableFileIsLoggedAndTheValuesStay() throws IOException {
        GuildConfig.Values before = GuildConfig.values;
        // System.err is swapped to capture the log line and restored in finally, so a throw from
        // load cannot leave later output captured.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            write(file(), "{\"guild_create_cost\": ");
            GuildConfig.load();
        } finally {
            System.setErr(err);
        }
        // assertSame shows that a failed read keeps the previous Values object rather than even
        // partly replacing it.
        assertSame(before, GuildConfig.values);
        // The broken file is not overwritten with defaults.
        assertEquals("{\"guild_create_cost\": ", Files.readString(file()));
        assertTrue(log.toString().contains("No se pudo leer " + file()), log.toString());

        // An empty file reads as nothing: values stay and the file is left empty.
        write(file(), "");
        GuildConfig.load();
        assertSame(before, GuildConfig.values);
        assertEquals("", Files.readString(file()));
    }

    @Test
    void anOldWorldsGuildDeskIdsAreRemappedAndOtherBosshunterIdsLeft() throws IOException {
        // The class's server is stopped so that a new one can start on old_world with a saved
        // registry id file.
        host.stopServer();
        Path world = dir.resolve("old_world");
        // The JSON keys are built from the block and item registry names, so the saved id file
        // lists ids under those two registries.
        String blocks = BuiltInRegistries.BLOCK.key().location().toString(), items = BuiltInRegistries.ITEM.key().location().toString();
        // The desk appears under both registries, each next to one other bosshunter id.
        write(world.resolve(Host.REGISTRY_IDS), "{\"" + blocks + "\": [\"minecraft:stone\", \"bosshunter:guild_desk\", \"bosshunter:old_altar\"], \""
                + items + "\": [\"bosshunter:guild_desk\", \"bosshunter:old_relic\"]}");
        host.startServer(world);
        ResourceLocation desk = new ResourceLocation("bosshunter", "guild_desk");
        // The old desk id resolves to the mod's desk block and item, while the other bosshunter
        // ids stay unregistered.
        assertSame(GuildRegistry.GUILD_DESK.get(), ForgeRegistries.BLOCKS.getValue(desk));
        assertSame(GuildRegistry.GUILD_DESK_ITEM.get(), ForgeRegistries.ITEMS.getValue(desk));
        assertFalse(ForgeRegistries.BLOCKS.containsKey(new ResourceLocation("bosshunter", "old_altar")));
        assertFalse(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("bosshunter", "old_relic")));

        // A stack saved under the old id loads as the guild desk.
        CompoundTag saved = new CompoundTag();
        // A raw item tag carrying the old id and a count of 2, read back through ItemStack to
        // check that both the item and the count survive.
        saved.m_128359_("id", "bosshunter:guild_desk");
        saved.putByte("Count", (byte) 2);
        ItemStack stack = ItemStack.m_41712_(saved);
        assertSame(GuildRegistry.GUILD_DESK_ITEM.get(), stack.m_41720_());
        assertEquals(2, stack.m_41613_());
    }
}

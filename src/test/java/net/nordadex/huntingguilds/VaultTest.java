/*
 * Runs guild board missions against a vault list read from the config folder and against
 * BossHunter's wallet: a collector mission with the legend chance forced, a hunter mission paid
 * without a pouch, and a mission whose ids belong to no loaded mod. The BoardTest helpers hire
 * villagers, send board actions and give or kill targets.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.fml.loading.FMLPaths;
import net.nordadex.bosshunter.trade.Wallet;
import org.junit.jupiter.api.Test;

/** V1 with a hand-edited vault file, B6 with BossHunter's pouch and soul reward, and ids of a mod that is gone. */
class VaultTest extends GameTest {
    @Test
    void aListedVaultIsReadUnknownIdsAreRedrawnAndEmeraldsGoToThePouch() throws Exception {
        Host.load(dir, "bosshunter");
        Path file = FMLPaths.CONFIGDIR.get().resolve("huntingguilds/guild_vault.json");
        Files.createDirectories(file.getParent());
        // One unknown id and three nether stars; the unknown one is never handed out.
        String listed = "[\"gonemod:relic\", \"minecraft:nether_star\", \"minecraft:nether_star\", \"minecraft:nether_star\"]";
        Files.writeString(file, listed);
        GuildConfig.values.mission_slots = 5;
        // With the legend chance at 1, the delivered collector mission pays one vault item, a
        // nether star.
        GuildConfig.values.legend_chance = 1;
        ServerPlayer kim = host.login("Kim");
        Villager v = BoardTest.hire(kim, GuildJob.COLLECTOR);
        GuildVillagers.addMissions(v, 30);
        host.interact(kim, v, InteractionHand.MAIN_HAND);
        BoardTest.act(kim, GuildNetwork.TAKE, v, 4, BoardTest.NIL);
        GuildMission m = BoardTest.active(kim).get(0);
        m.targets.forEach((id, n) -> BoardTest.give(kim, id, n));
        BoardTest.act(kim, GuildNetwork.DELIVER, v, 0, m.id);
        // With a pouch the 48 emeralds land in the wallet balance and none arrive as items.
        assertEquals(48, Wallet.balance(kim));
        assertEquals(0, GuildMission.count(kim, "minecraft:emerald"));
        assertEquals(1, GuildMission.count(kim, "minecraft:nether_star"), BoardTest.active(kim).toString());
        // Reading the vault leaves the hand-written file unchanged.
        assertEquals(listed, Files.readString(file));
        RandomSource random = RandomSource.m_216335_(8);
        // Twenty picks with a fixed seed all return the same item, never one for the unknown id.
        for (int i = 0; i < 20; i++) assertSame(Items.f_42686_, GuildVault.pick(server, random).m_41720_());

        // without a pouch the emeralds come as items; a tier-2 hunting contract adds its common soul
        ServerPlayer lu = host.login("Lu");
        Wallet.setPouch(lu, false);
        GuildConfig.values.legend_chance = 0;
        Villager h = BoardTest.hire(lu, GuildJob.HUNTER);
        GuildVillagers.addMissions(h, 30);
        host.interact(lu, h, InteractionHand.MAIN_HAND);
        BoardTest.act(lu, GuildNetwork.TAKE, h, 1, BoardTest.NIL);
        GuildMission plain = BoardTest.active(lu).get(0);
        // Clearing the condition lets plain kills near the player count.
        plain.condition = GuildMission.Condition.NONE;
        plain.targets.forEach((id, n) -> {
            for (int i = 0; i < n; i++) BoardTest.kill(id, lu.m_20185_() + 2, lu.m_20186_(), lu.m_20189_(), DamageSources.playerAttack(lu));
        });
        BoardTest.act(lu, GuildNetwork.DELIVER, h, 0, plain.id);
        assertEquals(0, Wallet.balance(lu));
        // Without a pouch the wallet stays at 0 and the emeralds arrive as items, as many as the
        // mission's emeralds value.
        assertEquals(plain.emeralds(), GuildMission.count(lu, "minecraft:emerald"));
        assertEquals(1, GuildMission.count(lu, "bosshunter:common_soul"));

        // targets of a mod no longer installed show their id, not a default entry
        host.interact(lu, v, InteractionHand.MAIN_HAND);
        BoardTest.act(lu, GuildNetwork.TAKE, v, 1, BoardTest.NIL);
        GuildMission gone = BoardTest.active(lu).get(0);
        gone.type = GuildMission.Type.MIXED;
        gone.targets.clear();
        gone.targets.put("kill:gonemod:beast", 2);
        gone.targets.put("item:gonemod:gem", 1);
        gone.rewards.put("gonemod:coin", 3);
        // REFRESH resends the board so the tooltip reflects the edited targets.
        BoardTest.act(lu, GuildNetwork.REFRESH, v, 0, BoardTest.NIL);
        String tooltip = String.join("|", host.client(lu).screenText(300, 55));
        // Unknown targets show their raw ids with progress, and the reward line lists emeralds and
        // XP only, with no entry for the unknown reward id.
        assertTrue(tooltip.endsWith("|- Hunt: gonemod:beast 0/2|- Collect: gonemod:gem 0/1|Reward: 8 emeralds, 200 XP"), tooltip);
    }
}

/*
 * Drives the mission boards and the vault through a game host with players logged in. Each test
 * hires a villager next to a player and opens or acts on its board, either by client packets or by
 * pressing screen buttons. It then kills real mobs, places structures or runs ticks, and checks
 * the server's mission data, the inventory and the messages and screen text the player received.
 * The setup before each test resets the config to small, predictable missions, and tests change
 * single values only after that reset.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** B1-B8 mission boards and V1 the vault: hired villagers, board packets and buttons, real kills, structures, ticks. */
class BoardTest extends GameTest {
    /**
     * Mission id passed to actions that address a board slot rather than a mission already taken,
     * such as take, refresh and trades here.
     */
    static final UUID NIL = new UUID(0, 0);

    @BeforeEach
    void smallMissions() {
        // The whole config object is replaced first, so values an earlier test changed
        // (max_active, missions, reward_extra, legend_chance) cannot carry into the next test.
        GuildConfig.values = new GuildConfig.Values();
        GuildConfig.Values c = GuildConfig.values;
        c.mob_points = new LinkedHashMap<>(Map.of("minecraft:zombie", 1));
        // Five values, one per tier; with one point per zombie, the first value, 3, matches the
        // 1/3 progress these tests read, and 3 x 1.5 rounds up to the party target of 5.
        c.hunt_points = List.of(3, 4, 5, 6, 7);
        c.mission_difficulty = 1.0;
        // A single zero chance gives no mission a condition, so the kill test sets each condition
        // on the stored mission by hand.
        c.condition_chance = List.of(0.0);
        c.hunt_boss_level = 9;
        // No legendary offers unless a test raises this to 1, as the vault test does.
        c.legend_chance = 0;
        // Three offers per board, matching the three Take buttons the first test expects at the
        // end of the screen text.
        c.mission_slots = 3;
        c.reward_extra = List.of("");
    }

    /**
     * Spawns a plain villager two blocks east of the player, which is inside the reach the board
     * actions need; the take test shows that a 12-block move puts it out of reach.
     */
    static Villager hire(ServerPlayer near, GuildJob job) {
        Villager v = EntityType.f_20492_.m_20615_(level);
        v.m_7678_(near.m_20185_() + 2, near.m_20186_(), near.m_20189_(), 0, 0);
        level.m_7967_(v);
        GuildVillagers.assign(v, job, null);
        return v;
    }

    /**
     * Sends the action as this player's client would, so it passes the same server-side checks
     * (reach, living villager, limits) as a button press.
     */
    static void act(ServerPlayer p, int action, Villager v, int slot, UUID mission) {
        host.asClient(p, () -> HuntingGuilds.PACKET_HANDLER.sendToServer(new GuildNetwork.Action(action, v.m_20148_(), slot, mission)));
    }

    static void press(ServerPlayer p, String label) {
        // The click runs inside asClient so that any packet the button sends goes out as this
        // player.
        host.asClient(p, () -> host.client(p).f_91080_.button(label).m_5691_());
    }

    static String screen(ServerPlayer p) {
        // Fails unless the guild screen is open, then joins its text into one string for contains
        // and startsWith checks.
        assertInstanceOf(GuildScreen.class, host.client(p).f_91080_);
        return String.join(" ", host.client(p).screenText());
    }

    static List<GuildMission> active(ServerPlayer p) {
        // Reads the missions stored on the server for the player, not what the screen shows.
        return GuildData.get(server).missionsOf(p.m_20148_());
    }

    /** A mob hurt until it dies; returns whether it died. */
    static LivingEntity spawn(String id, double x, double y, double z) {
        // Spawns the mob by registry id without hurting it; the cast requires the id to name a
        // living entity.
        LivingEntity e = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(level);
        e.m_7678_(x, y, z, 0, 0);
        level.m_7967_(e);
        return e;
    }

    static LivingEntity kill(String id, double x, double y, double z, DamageSource source) {
        // Hits for 5 damage at a time until the mob is dead, so the killing blow comes from the
        // given source, which is what the mission conditions look at.
        LivingEntity e = spawn(id, x, y, z);
        while (e.m_6084_()) e.m_6469_(source, 5);
        return e;
    }

    static void zombies(ServerPlayer p, int n) {
        // Each zombie dies two blocks east of the player at the player's height, credited to the
        // player's own attack.
        for (int i = 0; i < n; i++) kill("minecraft:zombie", p.m_20185_() + 2, p.m_20186_(), p.m_20189_(), DamageSources.playerAttack(p));
    }

    static void give(ServerPlayer p, String id, int count) {
        // Items go straight into the inventory; the tests read them back through
        // GuildMission.count.
        p.m_150109_().m_36054_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), count));
    }

    @Test
    void boardOpensOnTheHiredVillagerWithTiersFromTheJobLevel() {
        ServerPlayer alex = host.login("Alex");
        Villager v = hire(alex, GuildJob.HUNTER);
        GuildVillagers.addMissions(v, 30);                   // an old villager: the player's counter is seeded from it
        host.interact(alex, v, InteractionHand.OFF_HAND);      // the off hand opens nothing
        assertNull(host.client(alex).f_91080_);
        assertNull(alex.tradingMerchant);
        // Only the main-hand click opens the board, and even then it does not set the vanilla
        // trading merchant.
        assertTrue(host.interact(alex, v, InteractionHand.MAIN_HAND).m_19077_());
        assertNull(alex.tradingMerchant);
        String s = screen(alex);
        // The five stars in the title come from the 30 missions seeded above; the offers below
        // show one, two and four stars.
        assertTrue(s.startsWith("Hunter ★★★★★"), s);
        assertTrue(s.contains("Hunting Contract ★ ") && s.contains("Hunting Contract ★★ ") && s.contains("Hunting Contract ★★★★ "), s);
        // The limit of 4 comes from the config's own max_active, which this test leaves as is.
        assertTrue(s.contains("Active missions: 0/4"), s);
        assertTrue(s.endsWith("Trades Take Take Take"), s);
    }

    @Test
    void takeCancelRefreshAndTheirLimits() {
        // Lowered to 2 so that the third take hits the limit.
        GuildConfig.values.max_active = 2;
        ServerPlayer bo = host.login("Bo");
        Villager v = hire(bo, GuildJob.HUNTER);
        host.interact(bo, v, InteractionHand.MAIN_HAND);
        press(bo, "Take");
        assertEquals("Mission taken.", last(bo));
        assertTrue(screen(bo).contains("Active missions: 1/2"));
        act(bo, GuildNetwork.TAKE, v, 0, NIL);                 // a taken offer cannot be taken again
        act(bo, GuildNetwork.TAKE, v, 1, NIL);
        assertEquals(2, active(bo).size());
        act(bo, GuildNetwork.TAKE, v, 2, NIL);
        assertEquals("You already have the maximum of 2 active missions.", last(bo));
        assertEquals(2, active(bo).size());
        // cancel with two clicks on the screen: the slot starts its cooldown
        press(bo, "Cancel");
        press(bo, "Confirm");
        assertTrue(last(bo).contains("cancelled"), last(bo));
        String s = screen(bo);
        // The cancelled slot shows a two-minute cooldown, and the active count falls back to 1.
        assertTrue(s.contains("Next mission in 2:00") && s.contains("Active missions: 1/2"), s);
        // B8: refresh resends the board with live progress
        zombies(bo, 1);
        // The kill does not update the open screen; only the refresh action resends it with the
        // new progress.
        assertFalse(screen(bo).contains("1/3"));
        act(bo, GuildNetwork.REFRESH, v, 0, NIL);
        assertTrue(screen(bo).contains("1/3"), screen(bo));
        // out of reach, then dead: actions are ignored
        bo.m_6021_(bo.m_20185_() + 12, bo.m_20186_(), bo.m_20189_());
        act(bo, GuildNetwork.TAKE, v, 2, NIL);
        act(bo, GuildNetwork.CANCEL, v, 0, active(bo).get(0).id);
        assertEquals(0, active(bo).size());                     // cancel needs no villager
        bo.m_6021_(bo.m_20185_() - 12, bo.m_20186_(), bo.m_20189_());
        // Killing the villager after the player is back in reach shows that a dead board ignores
        // the take, whatever the distance.
        v.m_6074_();
        act(bo, GuildNetwork.TAKE, v, 2, NIL);
        assertEquals(0, active(bo).size());
    }

    @Test
    void killsCountWithinTheConditionAndForTheSummonsOwner() {
        ServerPlayer cy = host.login("Cy");
        Villager v = hire(cy, GuildJob.HUNTER);
        host.interact(cy, v, InteractionHand.MAIN_HAND);
        act(cy, GuildNetwork.TAKE, v, 0, NIL);
        GuildMission m = active(cy).get(0);
        double x = cy.m_20185_(), y = cy.m_20186_(), z = cy.m_20189_();
        // NIGHT case: the kill at day time 1000 is ignored and the one at 14000 counts.
        m.condition = GuildMission.Condition.NIGHT;
        level.setDayTime(1000);
        zombies(cy, 1);
        level.setDayTime(14000);
        zombies(cy, 1);
        m.condition = GuildMission.Condition.DEEP;
        kill("minecraft:zombie", x, -10, z, DamageSources.playerAttack(cy));
        zombies(cy, 1);
        m.condition = GuildMission.Condition.FAR;
        kill("minecraft:zombie", x + 1600, y, z, DamageSources.playerAttack(cy));
        zombies(cy, 1);
        // Three of the six kills count, so progress ends at the target of 3 and the completion
        // notice follows the three progress notes.
        assertEquals(3, m.progress.get("minecraft:zombie"));
        assertEquals(List.of("Zombie: 1/3", "Zombie: 2/3", "Zombie: 3/3", "Mission complete: Hunting Contract. Return to deliver it."),
                messages(cy).subList(1, 5));
        // MELEE: an arrow of the player does not count, its own blow does; a summon counts for its online owner
        act(cy, GuildNetwork.TAKE, v, 1, NIL);
        GuildMission melee = active(cy).get(1);
        melee.condition = GuildMission.Condition.MELEE;
        // A spawned pig serves as the arrow entity, with the player as its shooter; under MELEE
        // that kill must leave progress empty.
        kill("minecraft:zombie", x, y, z, DamageSources.arrow(spawn("minecraft:pig", x, y, z), cy));
        assertNull(melee.progress.get("minecraft:zombie"));
        zombies(cy, 1);
        melee.condition = GuildMission.Condition.NONE;
        LivingEntity wolf = spawn("minecraft:zombie", x, y, z);
        // The zombie named wolf carries the player's UUID under the summon-owner key; its kills
        // count for the player only while the player is online, as the check after logout shows.
        wolf.getPersistentData().m_128362_("bosshunter_summon_owner", cy.m_20148_());
        kill("minecraft:zombie", x, y, z, DamageSources.mobAttack(wolf));
        assertEquals(2, melee.progress.get("minecraft:zombie"));
        host.logout(cy);
        kill("minecraft:zombie", x, y, z, DamageSources.mobAttack(wolf));
        assertEquals(2, melee.progress.get("minecraft:zombie"));
    }

    @Test
    void explorerFindsAPlacedStructureOnPlayerTicks() {
        // One explorer tier with a single desert pyramid target, so the mission taken needs that
        // structure.
        GuildConfig.values.missions.put("explorer", List.of(List.of(new GuildConfig.Target("minecraft:desert_pyramid", 1, 1))));
        ServerPlayer di = host.login("Di");
        Villager v = hire(di, GuildJob.EXPLORER);
        host.interact(di, v, InteractionHand.MAIN_HAND);
        press(di, "Take");
        // The structure's bounds run from 300 to 320 on x and z, away from the player, so the
        // first 40 ticks find nothing.
        level.placeStructure(new ResourceLocation("minecraft:desert_pyramid"), new BlockPos(300, 50, 300), new BlockPos(320, 80, 320));
        host.tick(40);
        assertFalse(active(di).get(0).completed);
        // Standing inside the bounds is enough for a player tick to complete the mission.
        di.m_6021_(310, 60, 310);
        host.tick(40);
        assertTrue(active(di).get(0).completed);
        assertEquals(List.of("Found: Desert pyramid", "Mission complete: Exploration Contract. Return to deliver it."),
                messages(di).subList(messages(di).size() - 2, messages(di).size()));
    }

    @Test
    void deliverChecksEveryItemFirstThenPaysAndRaisesTheJob() {
        // With 3, 3 the mission asks for exactly 3 diamonds, as the drop from 5 to 2 after
        // delivery shows.
        GuildConfig.values.missions.put("collector", List.of(List.of(new GuildConfig.Target("minecraft:diamond", 3, 3))));
        GuildConfig.values.reward_extra = List.of("minecraft:apple");
        ServerPlayer ed = host.login("Ed");
        Villager v = hire(ed, GuildJob.COLLECTOR), hunter = hire(ed, GuildJob.HUNTER);
        GuildVillagers.addMissions(v, 2);                           // one delivery short of level 2
        host.interact(ed, v, InteractionHand.MAIN_HAND);
        press(ed, "Take");
        GuildMission m = active(ed).get(0);
        // Adds a second target of 2 gold ingots; holding 1, the screen shows 4 of 5 items (3
        // diamonds + 1 gold) and no Ready.
        m.targets.put("minecraft:gold_ingot", 2);
        give(ed, "minecraft:diamond", 5);
        give(ed, "minecraft:gold_ingot", 1);
        act(ed, GuildNetwork.REFRESH, v, 0, NIL);
        assertTrue(screen(ed).contains("Collection Contract 4/5") && !screen(ed).contains("Ready"), screen(ed));
        // Delivery checks every item before taking any, so the refused attempt leaves all 5
        // diamonds in place.
        act(ed, GuildNetwork.DELIVER, v, 0, m.id);
        assertEquals("You don't have the required items.", last(ed));
        assertEquals(5, GuildMission.count(ed, "minecraft:diamond"));
        give(ed, "minecraft:gold_ingot", 2);
        act(ed, GuildNetwork.DELIVER, hunter, 0, m.id);             // another job's villager takes nothing
        assertEquals(5, GuildMission.count(ed, "minecraft:diamond"));
        act(ed, GuildNetwork.REFRESH, v, 0, NIL);
        press(ed, "Deliver");
        assertEquals(2, GuildMission.count(ed, "minecraft:diamond"));
        assertEquals(1, GuildMission.count(ed, "minecraft:gold_ingot"));
        // The reward is 4 emeralds plus the extra apple, and the collector's count rises from 2 to
        // 3, which gives two stars.
        assertEquals(4, GuildMission.count(ed, "minecraft:emerald"));
        assertEquals(1, GuildMission.count(ed, "minecraft:apple"));
        assertEquals(100, ed.f_36079_);
        assertEquals(List.of("Mission delivered: Collection Contract", "Job level up! You are now Collector ★★"), messages(ed).subList(messages(ed).size() - 2, messages(ed).size()));
        assertEquals(3, GuildData.get(server).jobMissions(ed.m_20148_(), GuildJob.COLLECTOR));
        assertTrue(screen(ed).contains("Next mission in 2:00") && screen(ed).contains("Active missions: 0/4"));
    }

    @Test
    void partyMissionsAreScaledSharedCancelledByTheLeaderAndPayOfflineMembersAtLogin() {
        ServerPlayer fay = host.login("Fay"), gus = host.login("Gus");
        // The first player creates a party and the second joins it before either takes a mission.
        host.command(fay, "/party create");
        host.command(fay, "/party invite Gus");
        host.command(gus, "/party accept");
        Villager v = hire(fay, GuildJob.HUNTER);
        host.interact(gus, v, InteractionHand.MAIN_HAND);
        // A member's board already shows the party-scaled target of 5 and a limit of 5 instead of
        // 4.
        assertTrue(screen(gus).contains("Zombie 0/5") && screen(gus).contains("Active missions: 0/5"), screen(gus));
        press(gus, "Take");
        GuildMission m = GuildData.get(server).partyOf(fay.m_20148_()).active.get(0);
        assertEquals(5, m.targets.get("minecraft:zombie"));       // 3 x (1 + 0.5)
        assertTrue(last(fay).contains("Gus took a party mission: Hunting Contract"), last(fay));
        act(gus, GuildNetwork.CANCEL, v, 0, m.id);
        assertEquals("Only the party leader can cancel a shared mission.", last(gus));
        // Kills by both members add up, 2 + 3 reaching the scaled 5, and both get the same
        // completion notice.
        zombies(gus, 2);
        zombies(fay, 3);
        assertEquals("Mission complete: Hunting Contract. Return to deliver it.", last(fay));
        assertEquals(last(fay), last(gus));
        // The leader is offline at delivery: the member is paid at once, and the leader gets the
        // same 4 emeralds and 100 at the next login.
        host.logout(fay);
        act(gus, GuildNetwork.DELIVER, v, 0, m.id);
        assertEquals(4, GuildMission.count(gus, "minecraft:emerald"));
        fay = host.login("Fay");
        assertEquals(4, GuildMission.count(fay, "minecraft:emerald"));
        assertEquals(100, fay.f_36079_);
        // the leader may cancel a party mission
        host.interact(fay, v, InteractionHand.MAIN_HAND);
        press(fay, "Take");
        act(fay, GuildNetwork.CANCEL, v, 0, GuildData.get(server).partyOf(fay.m_20148_()).active.get(0).id);
        assertTrue(GuildData.get(server).partyOf(fay.m_20148_()).active.isEmpty());
    }

    @Test
    void tradesOpenAtTheJobLevelKeepUsesRestockDailyAndBlacksmithWeaponsAreStable() {
        ServerPlayer hal = host.login("Hal");
        Villager v = hire(hal, GuildJob.HUNTER), smith = hire(hal, GuildJob.BLACKSMITH);
        GuildVillagers.addMissions(v, 3);
        host.interact(hal, v, InteractionHand.MAIN_HAND);
        press(hal, "Trades");
        assertSame(v, hal.tradingMerchant);
        // Three missions put the hunter at job level 2, so the merchant screen opens at that level
        // with that level's offers.
        assertEquals(2, hal.tradingLevel);
        assertEquals(3, v.m_6616_().size());                         // two level-1 trades and the level-2 crossbow
        // The first offer's use count, read by m_45371_, becomes 1 and must stay 1 after the level
        // rises to 5; a day of 24000 ticks and a refresh bring it back to 0.
        v.m_6616_().get(0).m_45374_();
        GuildData.get(server).addJobMissions(hal.m_20148_(), GuildJob.HUNTER, 30);
        act(hal, GuildNetwork.TRADES, v, 0, NIL);
        assertEquals(5, hal.tradingLevel);
        assertEquals(1, v.m_6616_().get(0).m_45371_());
        level.setDayTime(level.m_46468_() + 24000);
        act(hal, GuildNetwork.REFRESH, v, 0, NIL);
        assertEquals(0, v.m_6616_().get(0).m_45371_());
        // blacksmiths add rare weapons, the same ones for the same villager and level
        GuildData.get(server).addJobMissions(hal.m_20148_(), GuildJob.BLACKSMITH, 30);
        act(hal, GuildNetwork.TRADES, smith, 0, NIL);
        // Weapons are the unused offers with m_45373_ equal to 1; three are expected, and
        // reopening the trades must list the same ones in the same order.
        List<String> weapons = smith.m_6616_().stream().filter(o -> o.m_45371_() == 0 && o.m_45373_() == 1)
                .map(o -> o.m_45368_().toString()).toList();
        assertEquals(3, weapons.size(), weapons.toString());
        act(hal, GuildNetwork.TRADES, smith, 0, NIL);
        assertEquals(weapons, smith.m_6616_().stream().filter(o -> o.m_45373_() == 1).map(o -> o.m_45368_().toString()).toList());
    }

    @Test
    void aLegendRewardBuildsTheVaultFromChestLootAndAnnouncesTheTreasure() throws Exception {
        // Five slots and a legend chance of 1 put a legendary contract in the last slot, index 4,
        // of a five-star villager.
        GuildConfig.values.mission_slots = 5;
        GuildConfig.values.legend_chance = 1;
        ServerPlayer ivy = host.login("Ivy"), jo = host.login("Jo");
        Villager v = hire(ivy, GuildJob.COLLECTOR);
        GuildVillagers.addMissions(v, 30);
        host.interact(ivy, v, InteractionHand.MAIN_HAND);
        assertTrue(screen(ivy).contains("Legendary Contract ★★★★★"), screen(ivy));
        act(ivy, GuildNetwork.TAKE, v, 4, NIL);
        give(ivy, "minecraft:nether_star", 2);
        give(ivy, "minecraft:netherite_ingot", 6);
        give(ivy, "minecraft:totem_of_undying", 3);
        act(ivy, GuildNetwork.DELIVER, v, 0, active(ivy).get(0).id);
        // The items given cover the legendary targets, and the delivery pays 48 emeralds and 2000.
        assertEquals(48, GuildMission.count(ivy, "minecraft:emerald"));
        assertEquals(2000, ivy.f_36079_);
        var file = FMLPaths.CONFIGDIR.get().resolve("huntingguilds/guild_vault.json");
        // The vault file is a JSON array of item ids in the config directory, written when the
        // legendary reward is paid.
        List<String> vault = List.of(new com.google.gson.Gson().fromJson(Files.readString(file), String[].class));
        assertTrue(vault.contains("minecraft:enchanted_golden_apple") && vault.contains("minecraft:netherite_ingot"), vault.toString());
        // Chest loot is filtered: bones, diamonds and air are absent, and the list is stored
        // sorted.
        assertFalse(vault.contains("minecraft:bone") || vault.contains("minecraft:diamond") || vault.contains("minecraft:air"), vault.toString());
        assertEquals(vault.stream().sorted().toList(), vault);
        // The treasure is whichever vault item the player now holds; the other player's broadcast
        // names it by its display name.
        String treasure = vault.stream().filter(id -> GuildMission.count(ivy, id) > 0).findFirst().orElseThrow();
        String name = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(treasure))).m_41611_().getString();
        assertEquals("Ivy won a vault treasure: " + name + "!", last(jo));
    }
}

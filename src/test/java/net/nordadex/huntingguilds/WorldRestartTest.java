/*
 * Drives a full restart scenario: it sets up players, villagers, a guild, missions, a party, a war
 * table map and a hired villager's board, then captures each store's saved tag. It then stops the
 * server and starts it on the same world folder. The reloaded state is compared with the captured
 * tags and also checked field by field. A second test builds raw tags by hand and loads them
 * directly, to check which entries are dropped and which fields fall back to defaults.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.nordadex.huntingguilds.wartable.WarTableBlockEntity;
import org.junit.jupiter.api.Test;

/** S1: the server stops and a new one starts on the same world; guild data, a war table's map, villagers and players are kept. */
class WorldRestartTest extends GameTest {
    /**
     * Centres the villager on the block in x and z by adding 0.5, adds it to the shared level, and
     * only then gives it the job.
     */
    static Villager villager(GuildJob job, BlockPos at) {
        Villager v = EntityType.f_20492_.m_20615_(level);
        v.m_7678_(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        level.m_7967_(v);
        GuildVillagers.assign(v, job, null);
        return v;
    }

    /**
     * Writes into a fresh empty tag, so equal state gives equal tags; these snapshots are compared
     * across the restart.
     */
    static CompoundTag saved(net.minecraft.world.level.saveddata.SavedData data) {
        return data.m_7176_(new CompoundTag());
    }

    /**
     * The old server must stop before a new one opens the same world folder, and level is
     * reassigned because the old reference belongs to the stopped server.
     */
    static void restart() {
        host.stopServer();
        server = host.startServer(dir.resolve("world"));
        level = server.m_129783_();
    }

    @Test
    void restartKeepsGuildsPlayersBoardsPartiesAndTheWarTableMap() {
        ServerPlayer ann = host.login("Ann"), ben = host.login("Ben"), cid = host.login("Cid");
        BlockPos spawn = level.m_220360_();
        Villager master = villager(GuildJob.GUILD_MASTER, spawn.m_7918_(2, 0, 0));
        Villager hunter = villager(GuildJob.HUNTER, spawn.m_7918_(-2, 0, 0));
        Guilds guilds = Guilds.get(server);
        ann.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 32));
        guilds.create(ann, "Keepers");
        guilds.invite(ann, ben);
        guilds.accept(ben);
        guilds.promote(ann, ben.m_20148_(), true);
        ChunkPos here = ann.m_146902_();
        // Two chunks next to each other in x are claimed; the second one is looked up again after
        // the restart.
        assertTrue(guilds.claim(ann, here.f_45578_, here.f_45579_));
        assertTrue(guilds.claim(ann, here.f_45578_ + 1, here.f_45579_));
        guilds.setHall(ann, master);
        ann.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:red_banner"))));
        guilds.setBanner(ann);
        guilds.addXp(server, guilds.guildOf(ann.m_20148_()), 700);
        guilds.open(ann, master, false);
        guilds.take(ann, 1);
        guilds.invite(ann, cid);

        GuildData data = GuildData.get(server);
        data.addJobMissions(ann.m_20148_(), GuildJob.HUNTER, 7);
        data.open(ben, hunter, false);
        data.take(ben, hunter.m_20148_(), 0);
        data.take(ben, hunter.m_20148_(), 1);
        // The id is read before cancelling so the cancelled mission can be named; the pending
        // reward below is then built from the mission at index 0.
        UUID cancelled = data.missionsOf(ben.m_20148_()).get(1).id;
        data.cancel(ben, hunter.m_20148_(), cancelled);
        // Cid's reward is left pending here and is expected to be paid at his login after the
        // restart, which the message check below confirms.
        data.addPending(cid.m_20148_(), data.missionsOf(ben.m_20148_()).get(0).scaledFor(1));
        data.createParty(ann);
        data.invite(ann, cid);
        data.accept(cid);
        data.open(ann, hunter, false);
        data.take(ann, hunter.m_20148_(), 2);
        // This party invite and the guild invite to Cid above are left open, so the test can check
        // that open invites are not restored.
        data.invite(ann, ben);

        // a war table with a map placed on it by Ann's right click
        BlockPos at = spawn.m_7918_(0, 0, 3);
        level.setBlock(at, GuildRegistry.WAR_TABLE.get().defaultBlockState(), 3);
        ItemStack map = MapItem.m_42886_(level, at.getX(), at.getZ(), (byte) 0, true, false);
        ann.m_21008_(InteractionHand.MAIN_HAND, map);
        click(ann, at, InteractionHand.MAIN_HAND);
        // The map id is read from the table's block entity rather than the held item, so it proves
        // the click stored the map; it is compared after the restart.
        int mapId = MapItem.m_151131_(((WarTableBlockEntity) level.m_7702_(at)).map());

        // Dee hires a hunter at a desk, takes two offers on its board, buys a trade; her items and xp survive a relog
        ServerPlayer dee = host.login("Dee");
        BlockPos desk = GuildDeskTest.desk(60, 60, 25, 4, 4);
        Villager hired = GuildDeskTest.villager(VillagerProfession.f_35596_, 61.5, 60.5);
        GuildDeskTest.use(dee, desk, Items.f_42383_);
        dee.m_6021_(60.5, GuildDeskTest.Y, 62.5);
        host.interact(dee, hired, InteractionHand.MAIN_HAND);
        BoardTest.press(dee, "Take");
        BoardTest.act(dee, GuildNetwork.TAKE, hired, 2, BoardTest.NIL);
        BoardTest.press(dee, "Trades");
        hired.m_6616_().get(0).m_45374_();
        dee.m_6756_(50);
        // The board's screen text is captured here and must match exactly when Dee opens the
        // reloaded villager.
        String board = BoardTest.screen(dee);
        host.logout(dee);
        dee = host.login("Dee");
        // These values are checked again at the end, so they must survive both this relog and the
        // server restart.
        assertEquals(2, dee.m_21205_().m_41613_());
        assertEquals(50, dee.f_36079_);

        // Snapshots are taken before the restart; saving the reloaded stores must reproduce them
        // tag for tag, which shows that loading keeps everything saving writes.
        CompoundTag guildsSaved = saved(guilds), dataSaved = saved(data);
        ListTag g = guildsSaved.m_128437_("Guilds", 10);
        assertEquals(1, g.size());
        assertEquals(1, g.m_128728_(0).m_128437_("Active", 10).size());
        // Ann's take after she formed the party is the party's one active mission; Ben's missions
        // are not in it because his party invite is still open.
        assertEquals(1, data.partyOf(cid.m_20148_()).active.size());
        restart();
        // The two stores go to separate files whose names differ by one letter, and the restart
        // must write both.
        assertTrue(Files.exists(dir.resolve("world/data/bosshunter_guilds.dat")));
        assertTrue(Files.exists(dir.resolve("world/data/bosshunter_guild.dat")));

        Guilds guilds2 = Guilds.get(server);
        GuildData data2 = GuildData.get(server);
        // A different instance shows the store was read back from disk rather than kept in memory
        // across the restart.
        assertNotSame(guilds, guilds2);
        assertEquals(guildsSaved, saved(guilds2));
        assertEquals(dataSaved, saved(data2));
        Guilds.Guild keepers = guilds2.guildOf(ben.m_20148_());
        assertEquals(Guilds.Rank.OFFICER, keepers.rankOf(ben.m_20148_()));
        assertEquals(ann.m_20148_(), keepers.leader());
        assertEquals(3, keepers.level());
        // An identity check: the claim lookup must return the very guild object that guildOf
        // returned, not a separate copy.
        assertSame(keepers, guilds2.ownerAt(Level.f_46428_, ChunkPos.m_45589_(here.f_45578_ + 1, here.f_45579_)));
        assertEquals(master.m_20183_(), keepers.hall());
        assertEquals(7, data2.jobMissions(ann.m_20148_(), GuildJob.HUNTER));
        assertEquals(data2.partyOf(ann.m_20148_()), data2.partyOf(cid.m_20148_()));

        // invites do not survive; Cid's pending reward is paid at his login
        cid = host.login("Cid");
        ben = host.login("Ben");
        // Both invites made before the restart are gone, although the guild and the party they
        // pointed to are kept.
        assertNull(guilds2.pendingInvite(cid));
        assertNull(data2.pendingInvite(ben));
        // The message list is passed as the failure text, so a miss shows what Cid was told
        // instead.
        assertTrue(messages(cid).stream().anyMatch(s -> s.startsWith("Mission delivered")), messages(cid).toString());

        WarTableBlockEntity table = (WarTableBlockEntity) level.m_7702_(at);
        assertEquals(mapId, MapItem.m_151131_(table.map()));
        assertFalse(table.mapData() == null);

        // the hired hunter is back with its job, post, name and used trade; Dee's click opens the same board
        dee = host.login("Dee");
        Villager back = (Villager) level.m_8791_(hired.m_20148_());
        // The reloaded villager is a new object with the same UUID, so each check below reads
        // state that came from the save.
        assertNotSame(hired, back);
        assertEquals(GuildJob.HUNTER, GuildVillagers.job(back));
        assertEquals(desk, GuildVillagers.desk(back));
        assertEquals("Hunter", back.m_7770_().getString());
        assertTrue(back.m_21532_());
        // The trade used once before the restart must still count one use.
        assertEquals(1, back.m_6616_().get(0).m_45371_());
        assertTrue(host.interact(dee, back, InteractionHand.MAIN_HAND).m_19077_());
        assertEquals(board, BoardTest.screen(dee));
        assertEquals(2, dee.m_21205_().m_41613_());
        assertEquals(4, dee.f_36078_);
        assertEquals(50, dee.f_36079_);
    }
    /**
     * Empty has no Members list and must be dropped. Lost has one member, but not its leader; that
     * member's rank text "Officer" is not read as a rank and its dimension name is not a real one,
     * so both fall back to defaults.
     */
    @Test
    void loadDropsMemberlessGroupsAndReadsUnknownRankAndDimensionAsDefaults() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        CompoundTag member = new CompoundTag();
        member.m_128365_("Id", NbtUtils.m_129226_(a));
        member.m_128359_("Name", "A");
        member.m_128359_("Rank", "Officer");
        ListTag members = new ListTag();
        members.add(member);
        CompoundTag claims = new CompoundTag();
        claims.m_128365_("minecraft:the_nether", new LongArrayTag(new long[] {5L}));
        CompoundTag lost = new CompoundTag(), empty = new CompoundTag();
        lost.m_128362_("Id", UUID.randomUUID());
        lost.m_128359_("Name", "Lost");
        lost.m_128362_("Leader", b);
        lost.m_128365_("Members", members);
        lost.m_128365_("Hall", NbtUtils.m_129224_(new BlockPos(1, 2, 3)));
        lost.m_128359_("Dimension", "Not A Dimension");
        lost.m_128365_("Claims", claims);
        empty.m_128362_("Id", UUID.randomUUID());
        empty.m_128359_("Name", "Empty");
        empty.m_128362_("Leader", b);
        empty.m_128365_("Claims", claims.m_6426_());
        ListTag list = new ListTag();
        list.add(empty);
        list.add(lost);
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Guilds", list);

        // Only Lost is kept, and its nether claim of chunk key 5 is still found although its own
        // dimension fell back, so claims are read under their own dimension keys.
        Guilds loaded = Guilds.load(tag);
        assertEquals(1, loaded.all().size());
        Guilds.Guild guild = loaded.guildOf(a);
        assertEquals("Lost", guild.name());
        assertEquals(Guilds.Rank.MEMBER, guild.rankOf(a));
        assertEquals(Level.f_46428_, guild.dimension);
        assertSame(guild, loaded.ownerAt(Level.NETHER, 5L));

        CompoundTag party = new CompoundTag();
        party.m_128362_("Id", UUID.randomUUID());
        party.m_128362_("Leader", b);
        ListTag parties = new ListTag();
        parties.add(party);
        // A party that has an id and a leader but no member list is dropped on load, so its leader
        // ends up in no party.
        CompoundTag data = new CompoundTag();
        data.m_128365_("Parties", parties);
        assertNull(GuildData.load(data).partyOf(b));
    }
}

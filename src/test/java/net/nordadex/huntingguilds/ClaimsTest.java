/*
 * Exercises guild land from the player's side: founding a guild at a guild master, claiming and
 * unclaiming chunks on the panel map, refusals to outsiders on claimed land, notices at land
 * borders, and the guild hall with its residents and guards. Players act only through packets sent
 * as their client, commands and world interactions. Results are read from Guilds, block states,
 * entity health and the chat each player received. Each test uses its own far-apart region of the
 * world, and the hall tests step the server to 100-tick boundaries with tickTo, since that is when
 * their checks run.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** G5 claims, G6 protection, G7 zone notices and G8 the guild hall, each from its start in the game. */
class ClaimsTest extends GameTest {
    /**
     * The exact notice sent for each refused action on protected land; the outsider test expects
     * eight copies per player.
     */
    static final String PROTECTED = "This land is protected by a guild.";

    /** A guild master villager standing at the block position. */
    static Villager master(int x, int z) {
        // The villager stands at the centre of the block at y 65 and gets the master job before it
        // is added to the level.
        Villager v = EntityType.f_20492_.m_20615_(level);
        v.m_7678_(x + 0.5, 65, z + 0.5, 0, 0);
        GuildVillagers.assign(v, GuildJob.GUILD_MASTER, null);
        level.m_7967_(v);
        return v;
    }

    static void masterAction(ServerPlayer p, Villager master, int action, String text) {
        // Sends the master's UUID with the text, which is the guild name for CREATE_GUILD and
        // empty for SET_HALL.
        host.asClient(p, () -> HuntingGuilds.PACKET_HANDLER.sendToServer(
                new GuildNetwork.MasterAction(action, master.m_20148_(), 0, new UUID(0, 0), text)));
    }

    static void panel(ServerPlayer p, int action, String text, int x, int z) {
        // Panel actions carry chunk coordinates and no villager, so a claim works from anywhere
        // within reach of the player's chunk.
        host.asClient(p, () -> HuntingGuilds.PACKET_HANDLER.sendToServer(new GuildNetwork.PanelAction(action, text, x, z)));
    }

    static void moveTo(Entity e, int x, int z) {
        // Centres the entity on the block at y 65, just above the grass at y 64 that the outsider
        // test checks.
        e.m_7678_(x + 0.5, 65, z + 0.5, 0, 0);
    }

    /** A player who founds a guild at a master next to the block position (x, z), paying 32 emeralds. */
    static Guilds.Guild found(String player, String guild, int x, int z) {
        ServerPlayer p = host.login(player);
        moveTo(p, x, z);
        // The 32 emeralds pay for founding; the master is placed two blocks east of the player,
        // and the assertion stops the test if no guild of that name was made.
        p.m_150109_().m_36054_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "emerald")), 32));
        masterAction(p, master(x + 2, z), GuildNetwork.CREATE_GUILD, guild);
        Guilds.Guild g = Guilds.get(server).guildOf(p.m_20148_());
        assertEquals(guild, g.name());
        return g;
    }

    static Guilds.Guild ownerAt(int chunkX, int chunkZ) {
        // Looks up the owner by chunk coordinates in the overworld only.
        return Guilds.get(server).ownerAt(Level.f_46428_, ChunkPos.m_45589_(chunkX, chunkZ));
    }

    static TextColor color(ServerPlayer p) {
        // Reads the colour of the latest message's style, which tells a member's own land (green)
        // from other land (gold).
        return p.received.get(p.received.size() - 1).getStyle().getColor();
    }

    @Test
    void claimAndUnclaimFromThePanelMap() {
        Guilds.Guild wolves = found("Alex", "Wolves", 8, 8);
        ServerPlayer alex = host.player("Alex");
        // Chunk (0, 0) contains the founding spot (8, 8), so it is in reach; the count is shown
        // against the level-1 limit of 4.
        panel(alex, GuildPanel.CLAIM, "", 0, 0);
        assertEquals("Chunk claimed (1/4).", last(alex));
        assertSame(wolves, ownerAt(0, 0));
        panel(alex, GuildPanel.UNCLAIM, "", 0, 0);
        assertEquals("Chunk unclaimed (0/4).", last(alex));
        assertNull(ownerAt(0, 0));
        assertEquals(0, wolves.claimCount());
    }

    @Test
    void claimReachLimitRankAndOtherOwners() {
        Guilds.Guild wolves = found("Will", "Hounds", 808, 8); // chunk (50, 0)
        ServerPlayer will = host.player("Will");
        // the reach is a square of 7 chunks: a corner is in, one further is silently refused
        panel(will, GuildPanel.CLAIM, "", 57, -7);
        // (57, -7) is 7 chunks away on both axes from chunk (50, 0), so reach is measured as a
        // square, not as a distance.
        assertSame(wolves, ownerAt(57, -7));
        int seen = will.received.size();
        panel(will, GuildPanel.CLAIM, "", 58, 0);
        panel(will, GuildPanel.CLAIM, "", 57, -7); // already ours: silent too
        assertEquals(seen, will.received.size());
        assertNull(ownerAt(58, 0));
        // claims_base at level 1, claims_max at the top level
        for (int x = 50; x < 53; x++) panel(will, GuildPanel.CLAIM, "", x, 0);
        assertEquals("Chunk claimed (4/4).", last(will));
        panel(will, GuildPanel.CLAIM, "", 53, 0);
        assertEquals("Your guild can't claim more than 4 chunks.", last(will));
        assertNull(ownerAt(53, 0));
        // 40000 guild XP is enough for the top level here, where the limit becomes 24.
        Guilds.get(server).addXp(server, wolves, 40000);
        assertEquals(24, wolves.maxClaims());
        panel(will, GuildPanel.CLAIM, "", 53, 0);
        assertEquals("Chunk claimed (5/24).", last(will));
        // another guild's chunk names its owner; plain members and guildless players lack the rank
        Guilds.Guild bears = found("Bjorn", "Bears", 808, 40);
        ServerPlayer bjorn = host.player("Bjorn");
        panel(bjorn, GuildPanel.CLAIM, "", 50, 0);
        assertEquals("This chunk belongs to Hounds.", last(bjorn));
        ServerPlayer mia = host.login("Mia");
        moveTo(mia, 808, 8);
        panel(mia, GuildPanel.CLAIM, "", 54, 0);
        assertEquals("Your guild rank is too low for that.", last(mia));
        host.command(will, "/guild invite Mia");
        host.command(mia, "/guild accept");
        assertSame(wolves, Guilds.get(server).guildOf(mia.m_20148_()));
        panel(mia, GuildPanel.CLAIM, "", 54, 0);
        assertEquals("Your guild rank is too low for that.", last(mia));
        panel(mia, GuildPanel.UNCLAIM, "", 50, 0);
        assertSame(wolves, ownerAt(50, 0));
        // unclaiming another guild's chunk changes nothing
        panel(bjorn, GuildPanel.UNCLAIM, "", 50, 0);
        assertSame(wolves, ownerAt(50, 0));
        assertEquals(0, bears.claimCount());
    }

    /** Stands the player at (x, z) looking east, pitch degrees down. */
    static void aim(ServerPlayer p, double x, double z, float pitch) {
        p.m_7678_(x, 65, z, -90, pitch);
    }

    @Test
    void outsidersAreRefusedOnClaimedLandAndExplosionsSpareIt() {
        found("Rita", "Ravens", 1608, 1608); // chunk (100, 100): blocks 1600 to 1615
        ServerPlayer rita = host.player("Rita");
        panel(rita, GuildPanel.CLAIM, "", 100, 100);
        ServerPlayer otto = host.login("Otto"), opal = host.login("Opal"), cleo = host.login("Cleo");
        opal.setCreative(true);
        opal.permissionLevel = 2;
        cleo.setCreative(true); // creative without operator rights is still an outsider
        // ground is claimed grass; the chest, door and lever stand in the claim, and the pillar is
        // one block past its east edge at x 1616.
        BlockPos ground = new BlockPos(1604, 64, 1604), chest = new BlockPos(1604, 65, 1606);
        BlockPos door = chest.m_7918_(1, 0, 0), lever = door.m_7918_(1, 0, 0), pillar = new BlockPos(1616, 66, 1604);
        level.setBlockAndUpdate(chest, Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(door, Blocks.OAK_DOOR.defaultBlockState());
        level.setBlockAndUpdate(lever, Blocks.LEVER.defaultBlockState());
        level.setBlockAndUpdate(pillar, Blocks.STONE.defaultBlockState());
        Mob pig = EntityType.f_20510_.m_20615_(level);
        Mob zombie = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "zombie")).m_20615_(level);
        moveTo(pig, 1610, 1610);
        moveTo(zombie, 1611, 1611);
        level.m_7967_(pig);
        level.m_7967_(zombie);

        // Each outsider makes eight attempts that are each refused with one notice: m_9280_ on the
        // ground, placing stone, clicking the chest, door and lever, a blow at the pig, and two
        // bucket uses.
        for (ServerPlayer p : List.of(otto, cleo)) {
            int before = p.received.size();
            assertFalse(p.f_8941_.m_9280_(ground));
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Blocks.STONE, 2));
            assertEquals(InteractionResult.FAIL, click(p, ground, InteractionHand.MAIN_HAND));
            for (BlockPos pos : List.of(chest, door, lever)) click(p, pos, InteractionHand.MAIN_HAND);
            p.m_5706_(pig);
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42447_));
            aim(p, 1598.5, 1604.5, 40); // from free land at the top of a claimed block
            p.f_8941_.m_6261_(p, level, p.m_21205_(), InteractionHand.MAIN_HAND);
            aim(p, 1614.5, 1604.5, 0); // from the claim at the side of a free block
            p.f_8941_.m_6261_(p, level, p.m_21205_(), InteractionHand.MAIN_HAND);
            assertEquals(Collections.nCopies(8, PROTECTED), messages(p).subList(before, p.received.size()));
            // hostile mobs and free land are not protected
            p.m_5706_(zombie);
            // Free land to the west; z differs per player so that the second player does not aim
            // at the block the first one already broke.
            assertTrue(p.f_8941_.m_9280_(new BlockPos(1590, 64, p == otto ? 1600 : 1601)));
            assertEquals(before + 8, p.received.size());
            // The hand still holds f_42447_, so neither pour went through.
            assertTrue(p.m_21205_().m_150930_(Items.f_42447_));
        }
        // Nothing changed: the grass stays, and the blocks above it, the two water targets and the
        // block beside the pillar are still empty.
        assertTrue(level.m_8055_(ground).m_60713_(Blocks.GRASS_BLOCK));
        for (BlockPos pos : List.of(ground.m_7494_(), chest.m_7494_(), new BlockPos(1600, 65, 1604), pillar.m_7918_(-1, 0, 0)))
            assertTrue(level.m_8055_(pos).m_60795_(), pos.toString());
        // The pig keeps 10 health, while the zombie, hit once by each outsider, falls to 18.
        assertEquals(10f, pig.m_21223_());
        assertEquals(18f, zombie.m_21223_());

        // members, creative operators and fake players pass
        ServerPlayer fake = new net.minecraftforge.common.util.FakePlayer(level, new com.mojang.authlib.GameProfile(UUID.randomUUID(), "[Quarry]"));
        List<ServerPlayer> passers = List.of(rita, opal, fake);
        for (ServerPlayer p : passers) {
            // Each passer places on its own ground block, z 1601 to 1603, so the placements do not
            // collide.
            BlockPos spot = new BlockPos(1602, 64, 1601 + passers.indexOf(p));
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Blocks.STONE));
            click(p, spot, InteractionHand.MAIN_HAND);
            assertTrue(level.m_8055_(spot.m_7494_()).m_60713_(Blocks.STONE));
            assertTrue(p.f_8941_.m_9280_(spot));
            // Three blows, one per passer, take the pig from 10 to 7.
            p.m_5706_(pig);
        }
        rita.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42447_));
        aim(rita, 1598.5, 1604.5, 40);
        rita.f_8941_.m_6261_(rita, level, rita.m_21205_(), InteractionHand.MAIN_HAND);
        // The member's pour from free land reaches the claimed block at x 1600 and leaves f_42446_
        // in hand.
        assertTrue(level.m_8055_(new BlockPos(1600, 65, 1604)).m_60713_(Blocks.WATER));
        assertTrue(rita.m_21205_().m_150930_(Items.f_42446_));
        assertEquals(7f, pig.m_21223_());
        assertFalse(messages(rita).contains(PROTECTED) || messages(opal).contains(PROTECTED));

        // an explosion on the border keeps the claimed blocks and destroys the others
        Explosion blast = new Explosion(level, null, 1600, 64, 1610, 3);
        blast.m_46061_();
        blast.m_46075_(true);
        for (int x = 1597; x < 1603; x++) assertEquals(x >= 1600, !level.m_8055_(new BlockPos(x, 64, 1610)).m_60795_());
    }

    @Test
    void crossingIntoOtherLandOrLeavingItShowsANotice() {
        Guilds.Guild larks = found("Lena", "Larks", -1592, -1592); // chunk (-100, -100)
        ServerPlayer lena = host.player("Lena");
        panel(lena, GuildPanel.CLAIM, "", -100, -100);
        panel(lena, GuildPanel.CLAIM, "", -99, -100);
        // The second guild, founded in chunk (-100, -98), claims chunk -101, just west of the
        // first guild's land.
        found("Omar", "Owls", -1592, -1560);
        ServerPlayer omar = host.player("Omar");
        panel(omar, GuildPanel.CLAIM, "", -101, -100);
        ServerPlayer ned = host.login("Ned");
        moveTo(ned, -1592, -1592); // the first sample, inside claimed land, stays silent
        int before = ned.received.size();
        // Ten ticks after each move give the zone check time to sample the new position.
        host.tick(10);
        moveTo(ned, -1576, -1592); // same owner, next chunk
        host.tick(10);
        assertEquals(before, ned.received.size());
        // x -1608 lies in chunk -101, the other guild's claim, so the outsider sees an entry
        // notice in gold.
        moveTo(ned, -1608, -1592); // straight into the Owls' land
        host.tick(10);
        assertEquals("Entering the land of Owls", last(ned));
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.GOLD), color(ned));
        // x -1560 is chunk -98, which is unclaimed, so the player is told of leaving.
        moveTo(ned, -1560, -1592);
        host.tick(10);
        assertEquals("Leaving guild land", last(ned));
        // Two notices so far: the move between chunks of the same owner added none.
        assertEquals(before + 2, ned.received.size());
        moveTo(ned, -1592, -1592);
        host.tick(10);
        assertEquals("Entering the land of Larks", last(ned));
        // members see their own land in green
        moveTo(lena, -1560, -1592);
        host.tick(10);
        moveTo(lena, -1592, -1592);
        host.tick(10);
        assertEquals("Entering the land of Larks", last(lena));
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.GREEN), color(lena));
        assertSame(larks, Guilds.get(server).guildOf(lena.m_20148_()));
    }

    /** Ticks the server to its next tick count divisible by n. */
    static void tickTo(int n) {
        // Always ticks at least once, so calling it on a boundary moves on to the next one, 100
        // ticks later.
        do host.tick(); while (server.m_129921_() % n != 0);
    }

    static List<Mob> staff(String tag) {
        // Tagged mobs inside a fixed box around x 3000 to 3400, where the hall test's guild has
        // its land.
        return level.m_6443_(Mob.class, new net.minecraft.world.phys.AABB(3000, 0, -200, 3400, 200, 200),
                m -> m.getPersistentData().m_128471_(tag));
    }

    @Test
    void hallSetAtTheMasterSpawnsResidentsThenGuards() {
        GuildConfig.Values cfg = GuildConfig.values;
        cfg.zone_check_seconds = 3; // raised to 5 seconds
        cfg.residents_base = 2;
        cfg.residents_per_level = 0;
        // One guard per guild level, and two residents at any level.
        cfg.guards_every_levels = 1;
        Guilds.Guild bees = found("Bea", "Bees", 3208, 8); // chunk (200, 0)
        ServerPlayer bea = host.player("Bea");
        // One master two blocks east of the founding spot in chunk 200, the other at x 3240 in
        // chunk 202, off the claim.
        Villager onClaim = master(3210, 8), offClaim = master(3240, 8);
        panel(bea, GuildPanel.CLAIM, "", 200, 0);
        ServerPlayer max = host.login("Max");
        moveTo(max, 3208, 8);
        host.command(bea, "/guild invite Max");
        host.command(max, "/guild accept");
        host.command(bea, "/guild promote Max");
        masterAction(max, onClaim, GuildNetwork.SET_HALL, "");
        // Promotion is not enough: the promoted member is refused the hall.
        assertTrue(messages(max).contains("Your guild rank is too low for that."));
        moveTo(bea, 3238, 8);
        // The founder walks to the off-claim master so it is within reach, then walks back.
        masterAction(bea, offClaim, GuildNetwork.SET_HALL, "");
        moveTo(bea, 3208, 8);
        assertTrue(messages(bea).contains("The guild hall must stand on land your guild has claimed."));
        assertNull(bees.hall());
        masterAction(bea, onClaim, GuildNetwork.SET_HALL, "");
        assertTrue(messages(bea).contains("Guild hall set at 3210, 65, 8."));
        assertEquals(new BlockPos(3210, 65, 8), bees.hall());

        cfg.resident_nitwit_chance = 0;
        tickTo(100);
        List<Mob> residents = staff("bosshunter_guild_resident");
        // One resident appears per check: a plain villager (nitwit chance 0) for which m_21532_
        // holds, standing on the guild's land.
        assertEquals(1, residents.size());
        Villager first = (Villager) residents.get(0);
        assertSame(VillagerProfession.f_35585_, first.m_7141_().m_35571_());
        assertTrue(first.m_21532_());
        assertSame(bees, Guilds.get(server).ownerOf(level, first.m_20183_()));
        cfg.resident_nitwit_chance = 1;
        host.tick(99); // checks run every 100 ticks, not every 60
        assertEquals(1, staff("bosshunter_guild_resident").size());
        host.tick();
        residents = staff("bosshunter_guild_resident");
        assertEquals(2, residents.size()); // the untagged master does not count
        assertTrue(residents.stream().anyMatch(v -> ((Villager) v).m_7141_().m_35571_() == VillagerProfession.f_35596_));
        tickTo(100);
        List<Mob> guards = staff("bosshunter_guild_guard");
        // Once the residents are full, the next check adds the guard, an iron golem for which
        // m_28876_ holds.
        assertEquals(1, guards.size());
        assertTrue(((IronGolem) guards.get(0)).m_28876_());
        tickTo(100); // quotas full (level 1: two residents, one guard)
        assertEquals(2, staff("bosshunter_guild_resident").size());
        assertEquals(1, staff("bosshunter_guild_guard").size());
        // a resident that wanders off the claims makes room for another
        moveTo(first, 3240, 8);
        tickTo(100);
        assertEquals(3, staff("bosshunter_guild_resident").size());
        // no member within 128 blocks: nothing spawns
        Guilds.get(server).addXp(server, bees, 200); // level 2: two guards
        moveTo(bea, 3350, 8); // 140 blocks off, the hall still loaded
        moveTo(max, 3350, 8);
        tickTo(100);
        // Still one guard although level 2 allows two, because no member is within range.
        assertEquals(1, staff("bosshunter_guild_guard").size());
        // with GuardVillagers present the guard is theirs, patrolling the hall
        host.load(dir, "guardvillagers");
        moveTo(max, 3208, 8);
        tickTo(100);
        List<Mob> two = staff("bosshunter_guild_guard");
        // With both members back in range the second guard appears, and its patrol point is the
        // hall.
        assertEquals(2, two.size());
        tallestegg.guardvillagers.entities.Guard guard = (tallestegg.guardvillagers.entities.Guard) two.stream()
                .filter(m -> !(m instanceof IronGolem)).findFirst().orElseThrow();
        assertEquals(bees.hall(), guard.getPatrolPos());
        assertTrue(guard.isPatrolling());
        // unclaiming the hall's chunk loses the hall
        panel(bea, GuildPanel.UNCLAIM, "", 200, 0);
        assertNull(bees.hall());
        assertTrue(messages(max).contains("The guild hall was lost with its chunk."));
    }

    @Test
    void residentsSpawnOnlyWhereTheHallCountsThem() {
        GuildConfig.Values cfg = GuildConfig.values;
        // Checks every 5 seconds, a quota of four residents, and no guards.
        cfg.zone_check_seconds = 5;
        cfg.residents_base = 4;
        cfg.residents_per_level = 0;
        cfg.guards_every_levels = 0;
        Guilds.Guild owls = found("Olga", "Owlery", 4808, 8); // chunk (300, 0)
        ServerPlayer olga = host.player("Olga");
        // Top level, so there are enough claims: the hall's chunk plus eight more makes 9.
        Guilds.get(server).addXp(server, owls, 40000);
        panel(olga, GuildPanel.CLAIM, "", 300, 0);
        masterAction(olga, master(4810, 8), GuildNetwork.SET_HALL, "");
        // eight claims 11 to 14 chunks east of the hall, past the 160 blocks counted around it,
        // kept loaded by a guildmate standing there
        ServerPlayer otto = host.login("Otto");
        host.command(olga, "/guild invite Otto");
        host.command(otto, "/guild accept");
        moveTo(olga, 5000, 8);
        moveTo(otto, 5000, 8);
        // Eight claims in chunks 311 to 314 on rows 0 and 1, made while the founder stands at x
        // 5000 to be within reach.
        for (int x = 311; x < 315; x++) for (int z = 0; z < 2; z++) panel(olga, GuildPanel.CLAIM, "", x, z);
        assertEquals(9, owls.claimCount());
        // The founder returns near the hall so that a member is close enough for spawning.
        moveTo(olga, 4808, 8);
        // Twenty checks, 2000 ticks, would leave room for more than four residents if the far
        // claims were counted.
        for (int check = 0; check < 20; check++) tickTo(100);
        List<Mob> residents = level.m_6443_(Mob.class, new net.minecraft.world.phys.AABB(4000, 0, -500, 6000, 300, 500),
                m -> m.getPersistentData().m_128471_("bosshunter_guild_resident"));
        assertEquals(4, residents.size());
        // m_146903_ shifted right by 4 must be 300, the hall's chunk, for every resident.
        for (Mob resident : residents) assertEquals(300, resident.m_146903_() >> 4);
    }
}

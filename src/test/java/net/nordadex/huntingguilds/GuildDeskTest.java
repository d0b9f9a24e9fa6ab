/*
 * Tests of the guild desk, each built at its own coordinates in the shared world so that
 * nearest-nitwit and nearby-desk searches see only that test's blocks and villagers. desk places a
 * desk together with chosen counts of floor, corner and side blocks, and villager spawns a level 1
 * villager with a given profession. use sets the held stack to three items, clears the player's
 * messages and right-clicks the desk. After each click, messages therefore hold only that click's
 * output, and the remaining count shows whether an item was used. The tests cover the
 * incomplete-desk report, who gets hired, how a hired villager is kept near its desk over ticks,
 * and how its job reaches clients.
 */
package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.host.Host;
import net.minecraftforge.registries.ForgeRegistries;
import net.nordadex.huntingguilds.skin.GuildJobLayer;
import net.nordadex.huntingguilds.skin.GuildJobSync;
import org.junit.jupiter.api.Test;

/** D1-D4: the guild desk build check, hiring a nitwit, the desk leash and the job on clients. */
class GuildDeskTest extends GameTest {
    /**
     * The desk row: the floor goes one block below at Y - 1, and villagers are spawned at Y.
     */
    static final int Y = 65;

    /** Places a desk with as many floor planks, corner barrels and side lanterns as asked. */
    static BlockPos desk(int x, int z, int floor, int barrels, int lanterns) {
        BlockPos pos = new BlockPos(x, Y, z);
        // Flag 3 updates neighbours and also sends the change to clients.
        level.setBlock(pos, GuildRegistry.GUILD_DESK.get().defaultBlockState(), 3);
        // n counts cells of the 5 by 5 grid in loop order, and only the first floor cells get a
        // block; 23 leaves two cells bare and 25 fills all of them.
        int n = 0;
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                if (n++ < floor) level.setBlock(pos.m_7918_(dx, -1, dz), Blocks.f_50741_.defaultBlockState(), 3);
        // Barrels and lanterns take the first entries of GuildDeskBlock.CORNERS and SIDES, so the
        // counts line up with the positions the desk itself checks, at most four each.
        for (int i = 0; i < barrels; i++)
            level.setBlock(pos.m_7918_(GuildDeskBlock.CORNERS[i][0], 0, GuildDeskBlock.CORNERS[i][1]), Blocks.f_50618_.defaultBlockState(), 3);
        for (int i = 0; i < lanterns; i++)
            level.setBlock(pos.m_7918_(GuildDeskBlock.SIDES[i][0], 0, GuildDeskBlock.SIDES[i][1]), Blocks.f_50681_.defaultBlockState(), 3);
        return pos;
    }

    static Villager villager(VillagerProfession profession, double x, double z) {
        Villager v = EntityType.f_20492_.m_20615_(level);
        v.m_34375_(new VillagerData(profession, 1));
        v.m_6034_(x, Y, z);
        level.m_7967_(v);
        return v;
    }

    /** The player's main-hand right-click on the desk, as the server runs it. */
    static InteractionResult use(ServerPlayer player, BlockPos pos, Item held) {
        // A null item keeps the current stack. Otherwise the stack is reset to 3, so a later count
        // of 3 means nothing was used and 2 means one item was taken.
        if (held != null) player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(held, 3));
        // Clearing first makes messages(player) the output of this click alone.
        player.received.clear();
        return click(player, pos, InteractionHand.MAIN_HAND);
    }

    static String jobKey(Villager v) {
        GuildJob job = GuildVillagers.job(v);
        // null means the villager has no guild job.
        return job == null ? null : job.key();
    }

    @Test
    void incompleteDeskReportsEachShortfallWithCounts() {
        ServerPlayer p = host.login("Dana");
        // A nitwit stands beside the bare desk to show that an incomplete desk hires no one.
        Villager nitwit = villager(VillagerProfession.f_35596_, 1.5, 41.5);
        BlockPos bare = desk(0, 40, 0, 0, 0);
        // The click is consumed even when the desk is incomplete.
        assertEquals(InteractionResult.CONSUME, use(p, bare, Items.f_42383_));
        // Each shortfall gets its own line with its have/need counts; parts that are already
        // complete are left out, as the next two desks show.
        assertEquals(List.of("The guild desk is incomplete:", " - Floor under the desk: 0/25 blocks",
                " - Barrels in the corners: 0/4", " - Lanterns on the sides: 0/4"), messages(p));

        BlockPos partial = desk(20, 40, 23, 3, 4);
        use(p, partial, Items.f_42383_);
        assertEquals(List.of("The guild desk is incomplete:", " - Floor under the desk: 23/25 blocks",
                " - Barrels in the corners: 3/4"), messages(p));
        BlockPos noLanterns = desk(40, 40, 25, 4, 1);
        use(p, noLanterns, Items.f_42383_);
        assertEquals(List.of("The guild desk is incomplete:", " - Lanterns on the sides: 1/4"), messages(p));
        // Nothing was hired and the held stack is still 3.
        assertNull(GuildVillagers.job(nitwit));
        assertEquals(3, p.m_21205_().m_41613_());
        host.logout(p);
    }

    @Test
    void completeDeskHiresTheNearestNitwitWithTheHeldItemsJob() {
        ServerPlayer p = host.login("Hugo");
        BlockPos pos = desk(0, -40, 25, 4, 4);
        // Candidates by distance from the desk: baby at 1 block, near at 2 and far at 4. The
        // farmer is close by but has another profession, and outside is 10 blocks away in z.
        Villager far = villager(VillagerProfession.f_35596_, 4.5, -40.5);
        Villager near = villager(VillagerProfession.f_35596_, 2.5, -40.5);
        Villager baby = villager(VillagerProfession.f_35596_, 1.5, -40.5);
        // baby is given -100 through m_146762_; it is nearer than near yet is not hired.
        baby.m_146762_(-100);
        Villager farmer = villager(VillagerProfession.f_35585_, 0.5, -39.5);
        Villager outside = villager(VillagerProfession.f_35596_, 0.5, -50.5);
        assertEquals(InteractionResult.CONSUME, use(p, pos, Items.f_42383_));
        assertEquals("The nearest Nitwit was hired as Hunter!", last(p));
        assertEquals("hunter", jobKey(near));
        assertEquals("Hunter", near.m_7770_().getString());
        assertFalse(near.m_6616_().isEmpty());
        assertTrue(near.m_21532_());
        assertEquals(pos, GuildVillagers.desk(near));
        // One job item is used: 3 becomes 2.
        assertEquals(2, p.m_21205_().m_41613_());
        for (Villager v : List.of(far, baby, farmer, outside)) assertNull(GuildVillagers.job(v));

        // The hired one is skipped next time; the next nearest is the one four blocks out.
        use(p, pos, Items.f_42009_);
        assertEquals("collector", jobKey(far));
        // Only the nitwit out of range is left: no_nitwit, nothing used.
        use(p, pos, Items.f_42522_);
        assertEquals(List.of("There is no Nitwit without a guild job nearby."), messages(p));
        assertEquals(3, p.m_21205_().m_41613_());
        host.logout(p);
    }

    @Test
    void eachJobItemGivesItsJobAndOtherItemsOnlyConfirm() {
        // Loads the bosshunter mod too, so its rare_soul item, looked up below, is registered.
        Host.load(dir, "bosshunter");
        ServerPlayer p = host.login("Ivy");
        p.setCreative(true);
        BlockPos pos = desk(-40, 0, 25, 4, 4);
        Item soul = ForgeRegistries.ITEMS.getValue(new ResourceLocation("bosshunter", "rare_soul"));
        Item chipped = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "chipped_anvil"));
        Item redBanner = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "red_banner"));
        // Parallel arrays: items[i] must hire jobs[i].
        Item[] items = {Items.f_42383_, Items.f_42009_, Items.f_42522_, soul, redBanner, chipped};
        String[] jobs = {"hunter", "collector", "explorer", "soul_merchant", "guild_master", "blacksmith"};
        for (int i = 0; i < items.length; i++) {
            // A fresh nitwit spawns at the same spot each round.
            Villager v = villager(VillagerProfession.f_35596_, -39.5, 1.5);
            use(p, pos, items[i]);
            assertEquals(jobs[i], jobKey(v), jobs[i]);
            if (i == 3) {   // BossHunter's rare soul: a Soul Merchant selling its empty soul keeper
                assertEquals("The nearest Nitwit was hired as Soul Merchant!", last(p));
                assertEquals("1 empty_soul_keeper", v.m_6616_().get(0).m_45368_().toString());
            }
            v.m_146870_();
        }
        // Creative: nothing was used.
        assertEquals(3, p.m_21205_().m_41613_());
        p.setCreative(false);
        Villager v = villager(VillagerProfession.f_35596_, -39.5, 1.5);
        // Items.f_42415_ is not a job item: the desk only confirms it is complete, nothing is used
        // and no one is hired.
        use(p, pos, Items.f_42415_);
        assertEquals(List.of("The guild desk is complete. Use a job item on it to hire a nearby Nitwit."), messages(p));
        assertEquals(3, p.m_21205_().m_41613_());
        assertNull(GuildVillagers.job(v));
        host.logout(p);
    }

    @Test
    void hiredVillagerIsHeldToItsDeskAndAdoptsANearbyOne() {
        // A bare desk, with no floor, barrels or lanterns, still holds an assigned villager.
        BlockPos pos = desk(40, 0, 0, 0, 0);
        Villager v = villager(VillagerProfession.f_35596_, 40.5, 10.5);
        GuildVillagers.assign(v, GuildJob.HUNTER, pos);
        // At 10 blocks from the desk, nothing is set: no walk target, and z stays at 10.5.
        host.tick(20);
        assertTrue(v.m_6274_().m_21952_(MemoryModuleType.f_26370_).isEmpty());
        assertEquals(10.5, v.m_20189_());
        assertTrue(v.m_21536_());

        // At 20 blocks the villager gets a walk target at the desk but is not moved.
        v.m_6034_(40.5, Y, 20.5);
        host.tick(20);
        WalkTarget walk = v.m_6274_().m_21952_(MemoryModuleType.f_26370_).orElseThrow();
        assertEquals(pos, walk.getTargetPos());
        assertEquals(20.5, v.m_20189_());

        // At 40 blocks it is brought back and ends within the 2 * 2 bound around the desk's centre
        // after 20 ticks.
        v.m_6034_(40.5, Y, 40.5);
        host.tick(20);
        assertTrue(v.m_20275_(40.5, Y, 0.5) <= 2 * 2, v.m_20183_().toString());

        // Once the desk block is removed, the villager drops its desk link but keeps its hunter
        // job.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        host.tick(20);
        assertNull(GuildVillagers.desk(v));
        assertFalse(v.m_21536_());
        assertEquals("hunter", jobKey(v));

        // A new desk 10 blocks away in x and 8 in z is adopted within 200 ticks.
        BlockPos other = desk(50, 8, 0, 0, 0);
        host.tick(200);
        assertEquals(other, GuildVillagers.desk(v));
    }

    @Test
    void clientsLearnTheJobOfHiredAndNewlyTrackedVillagers() {
        ServerPlayer p = host.login("Otto");
        BlockPos pos = desk(-40, -40, 25, 4, 4);
        Villager v = villager(VillagerProfession.f_35596_, -38.5, -39.5);
        host.tick();
        use(p, pos, Items.f_42383_);
        // GuildJobLayer keeps the client's job copy per entity id.
        assertEquals("hunter", GuildJobLayer.job(v.m_19879_()));
        List<RenderType> drawn = new ArrayList<>();
        // The buffer lambda records each RenderType it is asked for; the single hunter texture
        // means exactly one job layer was drawn.
        EntityRenderers.<Villager>renderer(EntityType.f_20492_).m_7392_(v, 0f, 0f, new PoseStack(), t -> {
            drawn.add(t);
            return null;
        }, 0);
        assertEquals(List.of(new ResourceLocation("huntingguilds", "textures/entity/job/hunter.png")),
                drawn.stream().map(RenderType::texture).toList());

        // An empty job clears the client's copy.
        v.getPersistentData().m_128473_("bosshunter_guild");
        GuildJobSync.changed(v);
        assertNull(GuildJobLayer.job(v.m_19879_()));

        // A player starting to track a hired villager is sent its job.
        GuildVillagers.assign(v, GuildJob.EXPLORER, pos);
        // The client copy is wiped by hand, so reading explorer after Pia logs in proves the job
        // was sent again when tracking started.
        GuildJobLayer.setJob(v.m_19879_(), "");
        host.logout(p);
        ServerPlayer q = host.login("Pia");
        assertEquals("explorer", GuildJobLayer.job(v.m_19879_()));
        host.logout(q);
    }
}

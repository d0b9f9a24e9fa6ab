/*
 * Stores, for the whole world, each player's mission boards keyed by villager, their personal and
 * pending missions, their job activity counters, and the parties that pool missions. Most
 * interaction runs through open, which sizes and rerolls a board from the villager's job and the
 * player's job level, then sends the offers and active missions to the client. take copies a board
 * offer into the personal or party pool and marks its slot taken. cancel and deliver remove that
 * copy and call release so the slot starts its cooldown. Kill and exploration hooks advance every
 * mission the player can see, and deliver takes the items, pays each recipient now or queues the
 * reward for onLogin, and raises job activity.
 */
package net.nordadex.huntingguilds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/** World-wide guild storage: one mission board per player and villager, the
 *  players' mission pools and job counters, and parties that share one pool. */
public class GuildData extends SavedData {

    /**
     * Name handed to the lookup in get, together with load and the constructor.
     */
    private static final String NAME = "bosshunter_guild";
    // slot offer state (these numbers are shipped to the client)
    public static final int STATE_AVAILABLE = 0;
    /**
     * A taken offer stays listed but cannot be taken again, because take returns early when
     * s.taken is set.
     */
    public static final int STATE_TAKEN = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_COOLDOWN = 3;

    /** Maximum distance to the villager for board actions. */
    private static final double REACH = 8.0;
    /** Party invites time out after 60 seconds. */
    private static final long INVITE_TICKS = 20L * 60;

    /** One board slot: the offered mission, whether someone took it, and the
     *  cooldown clock. A TAKEN offer stays on the board while its copy sits in
     *  the owner's pool. */
    public static class Slot {
        /**
         * Null while the slot cools down; only a non-null mission with taken false is accepted by
         * take.
         */
        @Nullable GuildMission mission;
        /**
         * Only meaningful while a mission is present; load forces it to false when no mission was
         * saved.
         */
        boolean taken;
        /**
         * Id of the copy that take put into a pool; release and fillBoard match pool missions
         * against this, not against the offer itself.
         */
        @Nullable UUID activeId;
        /**
         * Compared with System.currentTimeMillis, so the wall-clock cooldown keeps running while
         * the server is down.
         */
        long readyAt;                          // epoch ms when the slot rerolls
    }

    public static class Board {
        /**
         * Index order matters: slotTier gives later indices higher tiers, and the slot number sent
         * to take indexes this list directly.
         */
        final List<Slot> slots = new ArrayList<>();
    }

    public static class PlayerGuild {
        /**
         * Personal pool; missionsOf adds this only for its owner.
         */
        final List<GuildMission> active = new ArrayList<>();
        /**
         * Keyed by villager UUID, so two players visiting the same villager each get their own
         * offers and cooldowns.
         */
        final Map<UUID, Board> boards = new HashMap<>();
        /**
         * onLogin pays these at multiplier 1.0, so deliver applies the guild bonus with
         * withMultiplier before queuing.
         */
        final List<GuildMission> pending = new ArrayList<>();   // rewards waiting for the next login
        int completed;   // delivered missions
        // activity per job; this feeds the job levels
        final Map<String, Integer> jobs = new LinkedHashMap<>();
    }

    /** Up to party_size players sharing one mission pool. */
    public static class Party {
        /**
         * Random for a new party; load overwrites it with the saved id so the key in parties
         * matches.
         */
        UUID id = UUID.randomUUID();
        /**
         * Always one of members; removeMember promotes members.get(0) when the leader leaves.
         */
        UUID leader;
        /**
         * Insertion order is join order, which decides who becomes leader next and the order
         * partyInfo lists.
         */
        final List<UUID> members = new ArrayList<>();
        final Map<UUID, String> names = new LinkedHashMap<>();   // names as of joining
        /**
         * Shared pool: every member's missionsOf includes it, so any member's kills and finds
         * advance these missions.
         */
        final List<GuildMission> active = new ArrayList<>();
    }

    /**
     * expires is an absolute tick value, after which accept and pendingInvite treat the invite as
     * gone.
     */
    private record Invite(UUID party, long expires) {}

    /**
     * Entries are created lazily by player(), including by calls that only read, such as
     * missionsOf.
     */
    private final Map<UUID, PlayerGuild> players = new LinkedHashMap<>();
    /**
     * Keyed by party id; finding a player's party scans all of them in partyOf.
     */
    private final Map<UUID, Party> parties = new LinkedHashMap<>();
    /**
     * Keyed by the invited player, so a newer invite replaces an older one; m_7176_ never writes
     * this map, so invites do not survive a reload.
     */
    private final Map<UUID, Invite> invites = new HashMap<>();

    /**
     * Passes load and the constructor to the lookup, so callers get back either the saved instance
     * or a new empty one.
     */
    public static GuildData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(GuildData::load, GuildData::new, NAME);
    }

    // === jobs: one level ladder per trade ===

    private PlayerGuild player(UUID id) {
        // Creates an empty record on first touch, so callers never see null; the read-only
        // accessors use players.get instead, to avoid adding entries.
        return players.computeIfAbsent(id, k -> new PlayerGuild());
    }

    public int jobMissions(UUID player, GuildJob job) {
        PlayerGuild data = players.get(player);
        // A player with no record, or with no entry for this job, counts as 0 activity, which
        // levelFor turns into level 1.
        return data == null ? 0 : data.jobs.getOrDefault(job.key(), 0);
    }

    /** Level from accumulated trade activity — up to level 5. */
    public static int levelFor(int missions) {
        // Scans at most the first five thresholds and keeps the last index whose threshold is met,
        // as index + 1. With thresholds 0, 10, 30, 60 and 100, an activity of 35 matches levels 1,
        // 2 and 3, so the result is 3; below every threshold, or with an empty list, the result
        // stays at 1.
        List<Integer> levels = GuildConfig.values.levels;
        int level = 1;
        for (int i = 0; i < levels.size() && i < GuildVillagers.MAX_LEVEL; i++)
            if (missions >= levels.get(i)) level = i + 1;
        return level;
    }

    /** Activity required for the next job level — -1 at the top. */
    public static int nextFor(int missions) {
        List<Integer> levels = GuildConfig.values.levels;
        // The threshold at index level belongs to level + 1: at level 3 in the example above that
        // is 60. At level 5, or when the list has no entry past the current level, it returns -1.
        int level = levelFor(missions);
        return level < GuildVillagers.MAX_LEVEL && level < levels.size() ? levels.get(level) : -1;
    }

    /** The player's level in the given job. */
    public int jobLevel(UUID player, GuildJob job) {
        return levelFor(jobMissions(player, job));
    }

    /** Seeds the player's job counter once from the mission count stored on the villager. */
    private void migrateJob(UUID player, GuildJob job, Villager villager) {
        // Seeds the counter only while the job has no entry; after that the stored counter is used
        // and the villager's count is ignored.
        PlayerGuild data = player(player);
        if (!data.jobs.containsKey(job.key())) {
            data.jobs.put(job.key(), GuildVillagers.missions(villager));
            m_77762_();
        }
    }

    /** Adds activity and reports whether a level threshold was crossed. */
    public boolean addJobMissions(UUID player, GuildJob job, int amount) {
        PlayerGuild data = player(player);
        // Compares the level before and after the merge, so a jump over several thresholds reports
        // true once. With thresholds 0, 10 and 30, going from 8 to 13 moves level 1 to 2 and
        // returns true; going from 13 to 18 stays at 2 and returns false.
        int before = levelFor(data.jobs.getOrDefault(job.key(), 0));
        data.jobs.merge(job.key(), amount, Integer::sum);
        m_77762_();
        return levelFor(data.jobs.get(job.key())) > before;
    }

    public Map<String, Integer> jobs(UUID player) {
        PlayerGuild data = players.get(player);
        // Returns a copy, so callers cannot change the stored counters; an unknown player gets an
        // immutable empty map.
        return data == null ? Map.of() : new LinkedHashMap<>(data.jobs);
    }

    private static long day(MinecraftServer server) {
        // Integer division by 24000 turns the count into a whole day number, which open passes to
        // restock.
        return server.m_129783_().m_46468_() / 24000L;
    }

    /** Non-destructively answers whether a party invitation is waiting for the
     *  player, with the leader's name. */
    @Nullable
    public String pendingInvite(ServerPlayer player) {
        // Unlike accept, this leaves the invite in the map. It returns null when there is no
        // invite, when the party has since been dissolved, or when the expiry tick has passed; a
        // missing leader name shows as "?".
        Invite invite = invites.get(player.m_20148_());
        Party party = invite == null ? null : parties.get(invite.party);
        return party == null || invite.expires < player.f_8924_.m_129783_().m_46467_()
                ? null : party.names.getOrDefault(party.leader, "?");
    }

    /** Mission tier rises with the slot index and the job level: the first slot
     *  is always the easiest, the last one the hardest. */
    static int slotTier(int slot, int slots, int jobLevel) {
        // Integer arithmetic. With 3 slots and level 4, slot 0 gives 1 + 0 = 1, slot 1 gives 1 +
        // 4/3 = 2, and slot 2 gives 1 + 8/3 = 3. The tier never exceeds the level passed in, and a
        // slot count of 0 is treated as 1.
        return 1 + slot * jobLevel / Math.max(1, slots);
    }

    /** Sizes the board to the configured slot count, rolls missions into ready
     *  slots, and reports whether anything changed. */
    private boolean fillBoard(MinecraftServer server, UUID player, Board board, GuildJob job, int jobLevel, RandomSource rand) {
        // A configured count below 1 still yields one slot. Shrinking drops slots from the end,
        // taken offers there included.
        int count = Math.max(1, GuildConfig.values.mission_slots);
        boolean changed = false;
        while (board.slots.size() < count) { board.slots.add(new Slot()); changed = true; }
        while (board.slots.size() > count) { board.slots.remove(board.slots.size() - 1); changed = true; }
        // The pool is read once before the loop, and cooldowns started in this pass do not change
        // it.
        long now = System.currentTimeMillis();
        List<GuildMission> active = missionsOf(player);
        for (int i = 0; i < board.slots.size(); i++) {
            Slot slot = board.slots.get(i);
            // a TAKEN offer whose mission is no longer in the pool would stay
            // locked for good -- send it into cooldown instead
            if (slot.taken && slot.mission != null && active.stream().noneMatch(m -> m.id.equals(slot.activeId))) {
                // startCooldown moves readyAt ahead by the mission's cooldown, so the reroll check
                // below skips this slot in the same pass unless that cooldown is zero minutes.
                startCooldown(slot, now);
                changed = true;
            }
            // empty slots reroll once their cooldown has run out
            if (slot.mission == null && now >= slot.readyAt) {
                // The tier comes from the slot's index. A null from generate leaves the slot empty
                // and pushes readyAt a minute ahead, instead of retrying on every open.
                GuildMission mission = GuildMission.generate(server, job, slotTier(i, count, jobLevel), rand);
                if (mission != null) { slot.mission = mission; slot.taken = false; slot.activeId = null; }
                else slot.readyAt = now + 60_000;       // retry next minute
                changed = true;
            }
        }
        // open calls m_77762_ only when this is true.
        return changed;
    }

    /** Frees a finished slot into its own cooldown, taken from that mission. */
    private static void startCooldown(Slot slot, long now) {
        // A slot freed without a mission waits one minute. A mission with a 15-minute cooldown
        // sets readyAt to now + 900000 ms.
        long minutes = slot.mission == null ? 1 : slot.mission.cooldownMinutes();
        slot.mission = null;
        slot.taken = false;
        slot.activeId = null;
        slot.readyAt = now + minutes * 60_000L;
    }

    /** The active mission ended (cancelled or delivered). Finds its slot on any
     *  board and starts that slot's cooldown. */
    private void release(UUID missionId) {
        // Searches every player's boards, not only the caller's, because a party mission may have
        // been taken from another member's board. It stops at the first taken slot whose activeId
        // matches; if none matches, nothing changes and m_77762_ is not called.
        long now = System.currentTimeMillis();
        for (PlayerGuild data : players.values())
            for (Board board : data.boards.values())
                for (Slot slot : board.slots)
                    if (slot.taken && missionId.equals(slot.activeId)) {
                        startCooldown(slot, now);
                        m_77762_();
                        return;
                    }
    }

    // === parties ===

    @Nullable
    public Party partyOf(UUID player) {
        // A player is in at most one party, because createParty and accept refuse anyone who
        // already has one, so the first match is the only one.
        for (Party party : parties.values()) if (party.members.contains(player)) return party;
        return null;
    }

    /**
     * The size limit is at least 2, whatever the config holds.
     */
    private static int partySize() { return Math.max(2, GuildConfig.values.party_size); }

    public void createParty(ServerPlayer player) {
        // Refused if the player already belongs to a party; otherwise the creator becomes leader
        // and sole member, with the name read at this moment.
        if (partyOf(player.m_20148_()) != null) {
            player.m_213846_(Component.m_237115_("message.huntingguilds.party.already")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        Party party = new Party();
        party.leader = player.m_20148_();
        party.members.add(player.m_20148_());
        party.names.put(player.m_20148_(), player.m_36316_().getName());
        parties.put(party.id, party);
        m_77762_();
        player.m_213846_(Component.m_237115_("message.huntingguilds.party.created")
                .m_130940_(ChatFormatting.GREEN));
    }

    public void invite(ServerPlayer leader, ServerPlayer target) {
        Party party = partyOf(leader.m_20148_());
        // A leader without a party gets one created on the spot, so inviting also starts a party;
        // the second partyOf picks up the new party.
        if (party == null) { createParty(leader); party = partyOf(leader.m_20148_()); }
        if (party == null || !party.leader.equals(leader.m_20148_())) {
            leader.m_213846_(Component.m_237115_("message.huntingguilds.party.not_leader")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // Reference comparison with leader. Inviting oneself, or anyone already in a party, is
        // refused.
        if (target == leader || partyOf(target.m_20148_()) != null) {
            leader.m_213846_(Component.m_237110_("message.huntingguilds.party.target_busy",
                    target.m_5446_()).m_130940_(ChatFormatting.RED));
            return;
        }
        // Counts current members only. Open invites reserve no seat, so accept checks the size
        // again.
        if (party.members.size() >= partySize()) {
            leader.m_213846_(Component.m_237110_("message.huntingguilds.party.full", partySize())
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // Stores only the party id, so the invite lapses if that party is dissolved. Inviting the
        // same player again overwrites the expiry.
        invites.put(target.m_20148_(), new Invite(party.id, leader.f_8924_.m_129783_().m_46467_() + INVITE_TICKS));
        leader.m_213846_(Component.m_237110_("message.huntingguilds.party.invited", target.m_5446_()));
        target.m_213846_(Component.m_237110_("message.huntingguilds.party.invite", leader.m_5446_())
                .m_130940_(ChatFormatting.GOLD));
    }

    public void accept(ServerPlayer player) {
        // The invite is removed before any check, so a refused accept still uses it up.
        Invite invite = invites.remove(player.m_20148_());
        Party party = invite == null ? null : parties.get(invite.party);
        if (party == null || invite.expires < player.f_8924_.m_129783_().m_46467_()) {
            player.m_213846_(Component.m_237115_("message.huntingguilds.party.no_invite")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // Membership and size are checked again here, since either may have changed after the
        // invite was sent.
        if (partyOf(player.m_20148_()) != null || party.members.size() >= partySize()) {
            player.m_213846_(Component.m_237110_("message.huntingguilds.party.full", partySize())
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        party.members.add(player.m_20148_());
        party.names.put(player.m_20148_(), player.m_36316_().getName());
        m_77762_();
        // tell runs after the add, so the newcomer also gets the join message.
        tell(player.f_8924_, party, Component.m_237110_("message.huntingguilds.party.joined", player.m_5446_())
                .m_130940_(ChatFormatting.GREEN));
    }

    public void leave(ServerPlayer player) {
        Party party = partyOf(player.m_20148_());
        if (party == null) {
            player.m_213846_(Component.m_237115_("message.huntingguilds.party.none")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // The message goes out before removal, so the leaving player still receives it.
        tell(player.f_8924_, party, Component.m_237110_("message.huntingguilds.party.left", player.m_5446_())
                .m_130940_(ChatFormatting.YELLOW));
        removeMember(party, player.m_20148_());
    }

    public void kick(ServerPlayer leader, UUID target, String targetName) {
        Party party = partyOf(leader.m_20148_());
        // All invalid cases share the not_leader message: no party, caller not the leader, kicking
        // oneself, or a target outside the party. The shown name comes from the caller, not from
        // party.names.
        if (party == null || !party.leader.equals(leader.m_20148_()) || target.equals(leader.m_20148_())
                || !party.members.contains(target)) {
            leader.m_213846_(Component.m_237115_("message.huntingguilds.party.not_leader")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        tell(leader.f_8924_, party, Component.m_237110_("message.huntingguilds.party.kicked", targetName)
                .m_130940_(ChatFormatting.YELLOW));
        // The target need not be online; removal works on the UUID alone.
        removeMember(party, target);
    }

    private void removeMember(Party party, UUID member) {
        // When the last member leaves, the party and its shared missions are removed. Board slots
        // that held those missions go into cooldown the next time fillBoard finds them missing
        // from the pool; the same happens to a leaver's slots that held party missions.
        party.members.remove(member);
        party.names.remove(member);
        if (party.members.isEmpty()) parties.remove(party.id);
        else if (party.leader.equals(member)) party.leader = party.members.get(0);
        m_77762_();
    }

    /** read-only description of the player's party */
    public List<Component> partyInfo(UUID player) {
        // The header line shows members, size limit, shared missions and maxActive; then one line
        // per member follows in join order, with the leader tagged.
        List<Component> lines = new ArrayList<>();
        Party party = partyOf(player);
        if (party == null) {
            lines.add(Component.m_237115_("message.huntingguilds.party.none"));
            return lines;
        }
        lines.add(Component.m_237110_("message.huntingguilds.party.info",
                party.members.size(), partySize(), party.active.size(), maxActive(party))
                .m_130940_(ChatFormatting.GOLD));
        for (UUID member : party.members)
            lines.add(Component.m_237113_(" - " + party.names.getOrDefault(member, "?"))
                    .m_7220_(member.equals(party.leader)
                            ? Component.m_237115_("message.huntingguilds.party.leader").m_130940_(ChatFormatting.YELLOW)
                            : Component.m_237119_()));
        return lines;
    }

    private static void tell(MinecraftServer server, Party party, Component message) {
        // Offline members are skipped; nothing is queued for them.
        for (UUID member : party.members) {
            ServerPlayer online = server.m_6846_().m_11259_(member);
            if (online != null) online.m_213846_(message);
        }
    }

    // === player-side accessors ===

    /** A party may hold one more active mission per member beyond the first. */
    private static int maxActive(Party party) {
        // With max_active 3 and 4 members, the shared pool holds up to 6 missions. Members'
        // personal missions do not count here, because take checks party.active only.
        return GuildConfig.values.max_active + party.members.size() - 1;
    }

    /** own missions plus the party's shared pool */
    List<GuildMission> missionsOf(UUID player) {
        // Builds a new list on each call, so removing from it leaves the stored pools alone. The
        // missions inside are the stored objects, though, so progress written to them is kept.
        // Also creates a player record on first use.
        List<GuildMission> list = new ArrayList<>(player(player).active);
        Party party = partyOf(player);
        if (party != null) list.addAll(party.active);
        return list;
    }

    public void open(ServerPlayer player, Villager villager, boolean openScreen) {
        // Villagers without a guild job are ignored.
        GuildJob job = GuildVillagers.job(villager);
        if (job == null) return;
        GuildVillagers.restock(villager, day(player.f_8924_));
        PlayerGuild data = player(player.m_20148_());
        // Migration must run before the counter is read, or a first visit would show level 1
        // instead of the villager's stored count.
        migrateJob(player.m_20148_(), job, villager);
        int jobMissions = jobMissions(player.m_20148_(), job);
        int jobLevel = levelFor(jobMissions);
        Board board = data.boards.computeIfAbsent(villager.m_20148_(), u -> new Board());
        // The player's job level goes in, so slot tiers follow the player's standing in this
        // job.
        if (fillBoard(player.f_8924_, player.m_20148_(), board, job, jobLevel, villager.m_217043_())) m_77762_();
        Party party = partyOf(player.m_20148_());

        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Villager", villager.m_20148_());
        tag.m_128359_("Job", job.key());
        tag.m_128405_("Level", jobLevel);
        tag.m_128405_("Missions", jobMissions);
        tag.m_128405_("Next", nextFor(jobMissions));
        // Sends the limit of the pool that take would fill: the party's limit in a party,
        // otherwise the personal one.
        tag.m_128405_("MaxActive", party != null ? maxActive(party) : GuildConfig.values.max_active);
        if (party != null) {
            ListTag names = new ListTag();
            for (UUID member : party.members) names.add(StringTag.m_129297_(party.names.getOrDefault(member, "?")));
            tag.m_128365_("Party", names);
        }
        ListTag offerList = new ListTag();
        long now = System.currentTimeMillis();
        for (Slot s : board.slots) {
            CompoundTag t = new CompoundTag();
            // Every slot without a mission is sent as cooling down. With 1500 ms left, (1500 +
            // 999) / 1000 gives 2 seconds; the display never goes below 1.
            if (s.mission == null) {
                t.m_128405_("State", STATE_COOLDOWN);
                // remaining cooldown in whole seconds, rounded up
                t.m_128405_("Seconds", (int) Math.max(1, (s.readyAt - now + 999) / 1000));
            } else {
                t.m_128405_("State", s.taken ? STATE_TAKEN : STATE_AVAILABLE);
                // party members see the figures scaled to the party size
                GuildMission offer = party != null
                        ? s.mission.scaledFor(party.members.size()) : s.mission;
                // The offer on the board stays unscaled; only this preview and the copy take adds
                // to a pool are scaled.
                t.m_128365_("Mission", offer.save());
                t.m_128405_("Cooldown", (int) offer.cooldownMinutes());
            }
            offerList.add(t);
        }
        tag.m_128365_("Offers", offerList);

        // active missions with live progress and whether they can be handed in here
        ListTag missions = new ListTag();
        // Lists personal and party missions together; the Party flag tells the client which pool
        // each one sits in.
        for (GuildMission mission : missionsOf(player.m_20148_())) {
            CompoundTag t = new CompoundTag();
            t.m_128365_("Mission", mission.save());
            CompoundTag have = new CompoundTag();
            // For COLLECT, ready starts true; for MIXED it starts from completed. Each collect
            // target then ANDs in whether the inventory holds enough: a goal of 10 with 7 held
            // sends Have 7 and Ready false.
            boolean ready = mission.completed;
            if (mission.type == GuildMission.Type.COLLECT || mission.type == GuildMission.Type.MIXED) {
                ready = mission.type == GuildMission.Type.COLLECT || mission.completed;  // COLLECT done by having them
                for (Map.Entry<String, Integer> target : mission.targets.entrySet()) {
                    if (mission.kindOf(target.getKey()) != GuildMission.Type.COLLECT) continue;
                    int count = GuildMission.count(player, GuildMission.idOf(target.getKey()));
                    have.m_128405_(target.getKey(), count);
                    ready &= count >= target.getValue();
                }
            }
            t.m_128365_("Have", have);
            t.m_128379_("Ready", ready);
            // The same job match is required by deliver.
            t.m_128379_("HereJob", mission.job == job);
            t.m_128379_("Party", party != null && party.active.contains(mission));
            missions.add(t);
        }
        tag.m_128365_("Active", missions);
        // Migration, rerolls and m_77762_ have already run, so a fake player still changes the
        // board; only the packet is skipped.
        if (player instanceof FakePlayer) return;     // fake players get no screen
        // take, cancel and deliver call open with false after their changes.
        HuntingGuilds.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
                new GuildNetwork.Screen(tag, openScreen));
    }

    @Nullable
    private static Villager nearVillager(ServerPlayer player, UUID id) {
        // Returns the villager only if the id resolves to a Villager that passes m_6084_, has a
        // guild job, and whose m_20270_ distance to the player is at most REACH. Every board
        // action goes through this check.
        Entity entity = player.m_284548_().m_8791_(id);
        if (entity instanceof Villager v && v.m_6084_() && GuildVillagers.job(v) != null
                && v.m_20270_(player) <= REACH) return v;
        return null;
    }

    public void take(ServerPlayer player, UUID villagerId, int slot) {
        Villager villager = nearVillager(player, villagerId);
        PlayerGuild data = player(player.m_20148_());
        Board board = data.boards.get(villagerId);
        // These cases fail silently: a villager out of reach, no board for that villager (open has
        // not run for this player), or a slot index outside the board.
        if (villager == null || board == null || slot < 0 || slot >= board.slots.size()) return;
        Slot s = board.slots.get(slot);
        // Slots that are cooling down or already taken are ignored, which also stops a repeated
        // take of the same offer.
        if (s.mission == null || s.taken) return;
        Party party = partyOf(player.m_20148_());
        List<GuildMission> target = party != null ? party.active : data.active;
        // The limit matches the pool chosen above; with max_active 3 and a 2-member party it is 4.
        int max = party != null ? maxActive(party) : GuildConfig.values.max_active;
        if (target.size() >= max) {
            player.m_5661_(Component.m_237110_("message.huntingguilds.guild.too_many", max)
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        // Scaling by member count happens once, here; a solo player uses factor 1.
        GuildMission mission = s.mission.scaledFor(party != null ? party.members.size() : 1);
        s.taken = true;                       // the offer stays on the board, grayed out
        s.activeId = mission.id;
        target.add(mission);
        m_77762_();
        if (party != null)
            tell(player.f_8924_, party, Component.m_237110_("message.huntingguilds.party.mission_taken",
                    player.m_5446_(), GuildText.title(mission)).m_130940_(ChatFormatting.AQUA));
        else
            player.m_5661_(Component.m_237115_("message.huntingguilds.guild.taken"), true);
        // Rebuilds and resends the board so the client shows the slot as taken.
        open(player, villager, false);
    }

    public void cancel(ServerPlayer player, UUID villagerId, UUID missionId) {
        // Tries the personal pool first; a shared mission may be removed only by the leader.
        boolean removed = player(player.m_20148_()).active.removeIf(m -> m.id.equals(missionId));
        Party party = partyOf(player.m_20148_());
        if (!removed && party != null && party.active.stream().anyMatch(m -> m.id.equals(missionId))) {
            if (!party.leader.equals(player.m_20148_())) {
                player.m_5661_(Component.m_237115_("message.huntingguilds.party.only_leader_cancels")
                        .m_130940_(ChatFormatting.RED), true);
                return;
            }
            removed = party.active.removeIf(m -> m.id.equals(missionId));
            if (removed) tell(player.f_8924_, party, Component.m_237115_("message.huntingguilds.guild.cancelled"));
        }
        // Only a mission that was actually removed frees its slot and is saved.
        if (removed) {
            release(missionId);
            m_77762_();
            player.m_5661_(Component.m_237115_("message.huntingguilds.guild.cancelled"), true);
        }
        // The screen is refreshed even when nothing was removed, as long as the villager is in
        // reach.
        Villager villager = nearVillager(player, villagerId);
        if (villager != null) open(player, villager, false);
    }

    public void deliver(ServerPlayer player, UUID villagerId, UUID missionId) {
        // Looking the mission up through missionsOf lets any member hand in a party mission.
        Villager villager = nearVillager(player, villagerId);
        PlayerGuild data = player(player.m_20148_());
        Party party = partyOf(player.m_20148_());
        GuildMission mission = null;
        for (GuildMission m : missionsOf(player.m_20148_())) if (m.id.equals(missionId)) mission = m;
        // Returns silently if the villager is out of reach, the id is unknown, or the villager's
        // job differs from the mission's.
        if (villager == null || mission == null || mission.job != GuildVillagers.job(villager)) return;
        // MIXED needs its non-item part completed before the items are handed in
        if (mission.type == GuildMission.Type.MIXED && !mission.completed) return;
        // Every collect target is checked before any item is taken, so a shortfall leaves the
        // inventory untouched. Types without items must already be completed.
        if (mission.type == GuildMission.Type.COLLECT || mission.type == GuildMission.Type.MIXED) {
            for (Map.Entry<String, Integer> target : mission.targets.entrySet())
                if (mission.kindOf(target.getKey()) == GuildMission.Type.COLLECT
                        && GuildMission.count(player, GuildMission.idOf(target.getKey())) < target.getValue()) {
                    player.m_5661_(Component.m_237115_("message.huntingguilds.guild.missing_items")
                            .m_130940_(ChatFormatting.RED), true);
                    return;
                }
            // Effectively final alias so the lambda below can use the mission.
            GuildMission paid = mission;
            mission.targets.forEach((key, amount) -> {
                if (paid.kindOf(key) == GuildMission.Type.COLLECT) takeItems(player, GuildMission.idOf(key), amount);
            });
        } else if (!mission.completed) return;

        // remove reports whether the mission sat in the party pool, which decides who gets paid;
        // the personal list is tried only when it did not.
        boolean shared = party != null && party.active.remove(mission);
        if (!shared) data.active.remove(mission);
        release(mission.id);                       // the contract is fulfilled — its slot starts recovering now
        Guilds guilds = Guilds.get(player.f_8924_);
        // a party mission pays every member, a personal one only the deliverer
        List<UUID> recipients = shared ? party.members : List.of(player.m_20148_());
        // one guild credit per guild and delivery, however many members share it
        Set<Guilds.Guild> paidGuilds = new HashSet<>();
        // Each recipient uses their own guild multiplier. Online recipients are paid now. Offline
        // ones get a pending entry, with the multiplier applied by withMultiplier only when it
        // exceeds 1, since onLogin pays at 1.0.
        for (UUID recipient : recipients) {
            player(recipient).completed++;
            double multiplier = guilds.multiplier(recipient, villager);   // guild bonus, per recipient
            ServerPlayer online = player.f_8924_.m_6846_().m_11259_(recipient);
            if (online != null) reward(online, mission, multiplier);
            else player(recipient).pending.add(multiplier > 1 ? mission.withMultiplier(multiplier) : mission);
            Guilds.Guild guild = guilds.guildOf(recipient);
            // paidGuilds.add returns false for a guild already credited, so two members of one
            // guild lead to a single addMissionXp call.
            if (guild != null && paidGuilds.add(guild)) guilds.addMissionXp(player.f_8924_, recipient, villager, mission);
        }
        m_77762_();
        // villagerXp is added to each recipient's counter, and each addJobMissions call runs
        // m_77762_ itself; level-ups are announced only to recipients who are online.
        GuildJob job = GuildVillagers.job(villager);    // delivering raises each recipient's activity in this job
        if (job != null)
            for (UUID recipient : recipients)
                if (addJobMissions(recipient, job, mission.villagerXp())) {
                    ServerPlayer online = player.f_8924_.m_6846_().m_11259_(recipient);
                    if (online != null)
                        online.m_213846_(Component.m_237110_("message.huntingguilds.guild.level_up",
                                GuildVillagers.title(job, jobLevel(recipient, job))).m_130940_(ChatFormatting.GOLD));
                }
        // Sound and particles come from the villager, at 1.8 above its position.
        villager.m_5496_(SoundEvents.f_12509_, 1.0f, 1.0f);
        player.m_284548_().m_8767_(ParticleTypes.f_123748_,
                villager.m_20185_(), villager.m_20186_() + 1.8, villager.m_20189_(), 8, 0.4, 0.3, 0.4, 0.0);
        // Resends the board and the remaining missions.
        open(player, villager, false);
    }

    /** A player just logged in — pays out the rewards queued while they were offline. */
    public void onLogin(ServerPlayer player) {
        // Pays queued missions at multiplier 1.0 because deliver already applied any guild bonus;
        // the queue is cleared after all of them are paid.
        PlayerGuild data = players.get(player.m_20148_());
        if (data == null || data.pending.isEmpty()) return;
        for (GuildMission mission : data.pending) reward(player, mission, 1.0);
        data.pending.clear();
        m_77762_();
    }

    static void takeItems(ServerPlayer player, String itemId, int amount) {
        // An unknown id removes nothing. Needing 70 with stacks of 64 and 10 takes 64, then 6.
        // Stacks for which m_41768_ is true are skipped.
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
        if (item == null) return;
        int left = amount;
        // The new list holds the same stack objects, so m_41774_ changes the inventory itself; the
        // copy lets the stack from m_21206_ be appended.
        List<ItemStack> stacks = new ArrayList<>(player.m_150109_().f_35974_);
        stacks.add(player.m_21206_());
        for (ItemStack stack : stacks) {
            if (left <= 0) break;
            if (stack.m_150930_(item) && !stack.m_41768_()) {
                int used = Math.min(left, stack.m_41613_());
                stack.m_41774_(used);
                left -= used;
            }
        }
    }

    /** queues a mission's reward for the player's next login */
    public void addPending(UUID player, GuildMission mission) {
        // Queues the mission as given, with no multiplier applied.
        player(player).pending.add(mission);
        m_77762_();
    }

    /** pays a mission out: emeralds go to the pouch, items stack by their real
     *  max stack size, and a legendary mission adds a vault treasure */
    static void reward(ServerPlayer player, GuildMission mission, double multiplier) {
        // The bonus combines the caller's multiplier with the mission's own: 1.2 times 1.5 gives
        // 1.8, so 10 emeralds become 18.
        double bonus = multiplier * mission.multiplier;
        List<ItemStack> rewards = new ArrayList<>();
        int emeralds = (int) Math.round(mission.emeralds() * bonus);
        // Emeralds go to the pouch first; if toPouch returns false they are added as an item stack
        // instead.
        if (emeralds > 0 && !Emeralds.toPouch(player, emeralds))
            rewards.add(new ItemStack(Items.f_42616_, emeralds));
        Item reward = mission.extraReward();
        // the extra item only comes with non-legendary missions without their own item rewards
        if (reward != null && !mission.legend && mission.rewards.isEmpty()) rewards.add(new ItemStack(reward));
        // item rewards, scaled by the bonus
        mission.rewards.forEach((itemId, amount) -> {
            // Unknown ids and Items.f_41852_ are skipped; every other reward gives at least one
            // item. 100 with bonus 1.5 is 150, which splits by a max stack size of 64 into 64, 64
            // and 22.
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
            if (item == null || item == Items.f_41852_) return;
            int left = (int) Math.max(1, Math.round(amount * bonus));
            while (left > 0) {
                rewards.add(new ItemStack(item, Math.min(left, item.m_41459_())));
                left -= item.m_41459_();
            }
        });
        // A legendary mission draws one vault treasure and announces it to the whole server.
        if (mission.legend) {
            ItemStack treasure = GuildVault.pick(player.f_8924_, player.m_217043_());
            rewards.add(treasure);
            player.f_8924_.m_6846_().m_240416_(
                    Component.m_237110_("message.huntingguilds.guild.vault",
                            player.m_5446_(), treasure.m_41611_()).m_130940_(ChatFormatting.GOLD), false);
        }
        // Stacks that m_36054_ refuses are passed to m_36176_.
        for (ItemStack stack : rewards)
            if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        // Experience is scaled by the same bonus and rounded.
        player.m_6756_((int) Math.round(mission.xp() * bonus));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
                SoundSource.PLAYERS, 0.8f, 1.2f);
        player.m_213846_(Component.m_237110_("message.huntingguilds.guild.delivered",
                GuildText.title(mission)).m_130940_(ChatFormatting.GREEN));
    }

    /** counts a kill toward the player's own and the party's missions */
    public void onKill(ServerPlayer player, LivingEntity victim, DamageSource source) {
        // Runs over personal and party missions, so a kill by any member advances shared ones.
        // Entity types without a registry key are ignored.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_());
        if (id == null) return;
        Party party = partyOf(player.m_20148_());
        for (GuildMission mission : missionsOf(player.m_20148_())) {
            String key = mission.killKey(id.toString());
            // killKey picks the target that counts this entity. Completed missions, unmatched
            // types and kills that accepts rejects are skipped.
            if (mission.completed || key == null || !mission.accepts(player, victim, source)) continue;
            // Only a true result from addKill is saved and reported.
            if (!mission.addKill(id.toString())) continue;
            m_77762_();
            int done = mission.progress.getOrDefault(key, 0);
            // Reads the key killKey returned, so the message shows that target's count against its
            // goal.
            int needed = mission.targets.get(key);
            player.m_5661_(Component.m_237110_("message.huntingguilds.guild.progress",
                    victim.m_6095_().m_20676_(), done, needed), true);
            // The mission is completed once every target is done.
            if (mission.allDone()) complete(player.f_8924_, player.m_20148_(), party, mission);
        }
    }

    private static void complete(MinecraftServer server, UUID player, @Nullable Party party, GuildMission mission) {
        // Only sets the flag; payment waits for deliver. The message goes to the whole party for a
        // shared mission, otherwise only to the player, and only if online.
        mission.completed = true;
        Component message = Component.m_237110_("message.huntingguilds.guild.completed",
                GuildText.title(mission)).m_130940_(ChatFormatting.GREEN);
        if (party != null && party.active.contains(mission)) tell(server, party, message);
        else {
            ServerPlayer online = server.m_6846_().m_11259_(player);
            if (online != null) online.m_213846_(message);
        }
    }

    /** exploration legs don't report back — check for the named structure directly */
    public void checkExplore(ServerPlayer player) {
        // Each open EXPLORE target is tested against the structure lookup at the player's
        // position. A hit sets its progress to 1, which also stops further checks for that target.
        Party party = partyOf(player.m_20148_());
        for (GuildMission mission : missionsOf(player.m_20148_())) {
            if (mission.completed || !mission.hasFind()) continue;
            for (String target : mission.targets.keySet()) {
                if (mission.kindOf(target) != GuildMission.Type.EXPLORE || mission.progress.getOrDefault(target, 0) > 0) continue;
                // A structure id that does not resolve leaves the target open.
                Structure structure = GuildMission.structure(player.f_8924_, GuildMission.idOf(target));
                if (structure != null && player.m_284548_().m_215010_()
                        .m_220524_(player.m_20183_(), structure).m_73603_()) {
                    mission.progress.put(target, 1);
                    m_77762_();
                    player.m_5661_(Component.m_237110_("message.huntingguilds.guild.found",
                            GuildText.target(mission, target)).m_130940_(ChatFormatting.GREEN), true);
                }
            }
            // allDone is checked for every mission still carrying a find leg, even when nothing
            // was found in this call.
            if (mission.allDone()) complete(player.f_8924_, player.m_20148_(), party, mission);
        }
    }

    /** cheap gate for the exploration check: is any open exploration leg left at all? */
    public boolean hasExplore(UUID player) {
        // Same filter as the outer loop of checkExplore, so a false here means checkExplore would
        // do nothing.
        for (GuildMission mission : missionsOf(player))
            if (!mission.completed && mission.hasFind()) return true;
        return false;
    }

    // === persistence ===

    private static ListTag missionList(List<GuildMission> missions) {
        ListTag list = new ListTag();
        missions.forEach(m -> list.add(m.save()));
        return list;
    }

    private static void readMissions(ListTag list, List<GuildMission> into) {
        // Appends to the given list, so load passes freshly created lists.
        for (int i = 0; i < list.size(); i++) into.add(GuildMission.load(list.m_128728_(i)));
    }

    /**
     * Writes players with their counters, pools and boards, then the parties. The layout must
     * match load key for key; invites are not written.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        players.forEach((id, data) -> {
            CompoundTag p = new CompoundTag();
            p.m_128362_("Id", id);
            p.m_128405_("Completed", data.completed);
            CompoundTag jobs = new CompoundTag();
            // Each job key becomes an int entry in the Jobs compound.
            data.jobs.forEach(jobs::m_128405_);
            p.m_128365_("Jobs", jobs);
            p.m_128365_("Active", missionList(data.active));
            p.m_128365_("Pending", missionList(data.pending));
            ListTag boards = new ListTag();
            data.boards.forEach((vid, board) -> {
                CompoundTag b = new CompoundTag();
                b.m_128362_("Villager", vid);
                ListTag slots = new ListTag();
                for (Slot s : board.slots) {
                    CompoundTag t = new CompoundTag();
                    // Cooling slots are written without a Mission tag. ReadyAt is kept either way,
                    // so a cooldown continues after a reload.
                    if (s.mission != null) t.m_128365_("Mission", s.mission.save());
                    t.m_128379_("Taken", s.taken);
                    // ActiveId is written only when set, and load reads it only when present.
                    if (s.activeId != null) t.m_128362_("ActiveId", s.activeId);
                    t.m_128356_("ReadyAt", s.readyAt);
                    slots.add(t);
                }
                b.m_128365_("Slots", slots);
                boards.add(b);
            });
            p.m_128365_("Boards", boards);
            list.add(p);
        });
        tag.m_128365_("Players", list);

        ListTag partyList = new ListTag();
        parties.values().forEach(party -> {
            CompoundTag p = new CompoundTag();
            p.m_128362_("Id", party.id);
            p.m_128362_("Leader", party.leader);
            ListTag members = new ListTag();
            for (UUID m : party.members) {
                CompoundTag member = new CompoundTag();
                // Member ids use NbtUtils m_129226_ and are read back with m_129233_, unlike Id
                // and Leader; the two sides must change together.
                member.m_128365_("Id", NbtUtils.m_129226_(m));
                // A member without a recorded name is saved as "?".
                member.m_128359_("Name", party.names.getOrDefault(m, "?"));
                members.add(member);
            }
            p.m_128365_("Members", members);
            p.m_128365_("Active", missionList(party.active));
            partyList.add(p);
        });
        tag.m_128365_("Parties", partyList);
        return tag;
    }

    public static GuildData load(CompoundTag tag) {
        GuildData data = new GuildData();
        // List type 10 requests compound entries, matching what m_7176_ writes.
        ListTag list = tag.m_128437_("Players", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag p = list.m_128728_(i);
            PlayerGuild player = new PlayerGuild();
            player.completed = p.m_128451_("Completed");
            CompoundTag jobs = p.m_128469_("Jobs");
            for (String key : jobs.m_128431_()) player.jobs.put(key, jobs.m_128451_(key));
            readMissions(p.m_128437_("Active", 10), player.active);
            readMissions(p.m_128437_("Pending", 10), player.pending);
            ListTag boards = p.m_128437_("Boards", 10);
            for (int j = 0; j < boards.size(); j++) {
                CompoundTag b = boards.m_128728_(j);
                Board board = new Board();
                ListTag slots = b.m_128437_("Slots", 10);
                for (int k = 0; k < slots.size(); k++) {
                    CompoundTag t = slots.m_128728_(k);
                    Slot s = new Slot();
                    if (t.m_128441_("Mission")) s.mission = GuildMission.load(t.m_128469_("Mission"));
                    // A taken flag without a mission is dropped, so a slot is never both empty and
                    // taken.
                    s.taken = t.m_128471_("Taken") && s.mission != null;
                    if (t.m_128403_("ActiveId")) s.activeId = t.m_128342_("ActiveId");
                    s.readyAt = t.m_128454_("ReadyAt");
                    board.slots.add(s);
                }
                // Boards are keyed back by the villager UUID they were saved under.
                player.boards.put(b.m_128342_("Villager"), board);
            }
            data.players.put(p.m_128342_("Id"), player);
        }
        ListTag partyList = tag.m_128437_("Parties", 10);
        for (int i = 0; i < partyList.size(); i++) {
            CompoundTag p = partyList.m_128728_(i);
            Party party = new Party();
            // The saved id replaces the random one from the constructor.
            party.id = p.m_128342_("Id");
            party.leader = p.m_128342_("Leader");
            ListTag members = p.m_128437_("Members", 10);
            for (int j = 0; j < members.size(); j++) {
                UUID member = NbtUtils.m_129233_(members.m_128728_(j).m_128423_("Id"));
                party.members.add(member);
                party.names.put(member, members.m_128728_(j).m_128461_("Name"));
            }
            readMissions(p.m_128437_("Active", 10), party.active);
            // Parties saved without members are dropped, and their shared missions with them.
            if (!party.members.isEmpty()) data.parties.put(party.id, party);
        }
        return data;
    }
}

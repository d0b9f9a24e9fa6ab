/*
 * Keeps every guild on the server in one saved-data object: members and ranks, claimed chunks,
 * hall, banner, XP and missions. Commands and screen actions call the public methods with the
 * acting ServerPlayer. Each method checks membership and rank, changes the Guild, then tells
 * online members through tell. Claims live twice: in each Guild's per-dimension sets and in
 * claimIndex for lookup by chunk. claim and unclaim edit both, and load and removeGuild rebuild
 * the index from the sets. Missions move from daily offers to active (take), gain progress
 * (contribute, onKill), are flagged by checkComplete and paid by deliver.
 */
package net.nordadex.huntingguilds;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The guilds: membership, ranks, claimed chunks, halls, banners and guild
 * missions. One instance per server, kept in the overworld's saved data.
 *
 * Every change marks the data dirty with {@link #m_77762_()}.
 */
public class Guilds extends SavedData {
    /**
     * get looks the data up under this key, so a different value no longer finds what was stored
     * under the old one.
     */
    private static final String NAME = "bosshunter_guilds";
    // Persistent-data flags marking the mobs a hall has spawned, used to
    // count how many of each kind are present.
    private static final String RESIDENT_TAG = "bosshunter_guild_resident";
    /**
     * Both tags are written by spawn and read back by tickZones, which counts only tagged mobs
     * that also stand on the guild's claims. Untagged villagers or golems never count toward the
     * quotas.
     */
    private static final String GUARD_TAG = "bosshunter_guild_guard";
    // One minute to say yes before an invitation lapses.
    private static final long INVITE_TICKS = 1200L;
    /**
     * Upper bound for level(). MAX_LEVEL - 1 is also the divisor in maxClaims, so the value must
     * stay above 1.
     */
    public static final int MAX_LEVEL = 10;
    // Chunks from the player at which a claim may be made.
    public static final int CLAIM_REACH = 7;

    /**
     * How much authority a member has. The order is the order of power.
     */
    public enum Rank {
        /**
         * Declaration order is the authority order. atLeast compares ordinals, so LEADER (0)
         * outranks MEMBER (3), and reordering these constants changes every rank check.
         */
        LEADER,
        SUBLEADER,
        OFFICER,
        MEMBER;

        /** The storage/network name (LEADER lives on {@link Guild#leader}). */
        public String key() {
            // The same string is saved in NBT under "Rank", sent to the client in the screen tag
            // and used to build the "guild.huntingguilds.rank." translation key, so renaming a
            // constant changes all three.
            return name().toLowerCase(Locale.ROOT);
        }
        /**
         * A lower ordinal means more power. OFFICER.atLeast(SUBLEADER) is 2 <= 1, false;
         * SUBLEADER.atLeast(OFFICER) is 1 <= 2, true. Every rank is atLeast itself.
         */
        public boolean atLeast(Rank other) { return ordinal() <= other.ordinal(); }
        /** {@link #key()} inverted; an unknown name decays to MEMBER. */
        public static Rank byKey(String key) {
            // The comparison is exact and case-sensitive, so a stored "Officer" falls through to
            // MEMBER.
            for (Rank rank : values())
                if (rank.key().equals(key)) return rank;
            return MEMBER;
        }
    }

    /**
     * One guild. State is read through the methods below and changed only
     * from methods on {@link Guilds}, which keep the claim index in step.
     */
    public static class Guild {
        /**
         * Random at construction. load overwrites it with the stored id, and it is the key in the
         * guilds map and in Invite records.
         */
        UUID id = UUID.randomUUID();
        String name = "";
        /**
         * create puts the leader in members as well. transfer and removeMember move leadership and
         * delete the new leader's ranks entry.
         */
        UUID leader;
        // Explicit ranks only; anyone absent is a MEMBER. The leader is not in
        // here.
        final Map<UUID, Rank> ranks = new HashMap<>();
        /**
         * Kept in join order. removeMember takes the first element as fallback successor, and
         * guildOf searches these lists to find a player's guild.
         */
        final List<UUID> members = new ArrayList<>();
        // Last known names, for display only.
        final Map<UUID, String> names = new LinkedHashMap<>();
        /**
         * Only grows, because addXp clamps negative amounts to zero. level() derives the level
         * from it on every call rather than storing it.
         */
        int xp;
        /**
         * Null until setHall runs, and cleared when the hall's chunk is unclaimed. tickZones skips
         * guilds without one.
         */
        @Nullable BlockPos hall;
        /**
         * Meaningful only together with hall. setHall sets both, and save writes Dimension only
         * when hall is set.
         */
        ResourceKey<Level> dimension = Level.f_46428_;
        /**
         * An empty stack means no banner. save writes it, and open sends it, only when m_41619_ is
         * false.
         */
        ItemStack banner = ItemStack.f_41583_;
        // Claimed chunks, per dimension: the same chunk coordinate in the
        // Overworld and the Nether are two claims.
        final Map<ResourceKey<Level>, LongOpenHashSet> claims = new HashMap<>();
        /**
         * Missions taken from offers. take caps how many there are at guild_max_active.
         */
        final List<GuildMission> active = new ArrayList<>();
        long offersDay = -1; // the in-game day the offers were generated for
        /**
         * Regenerated in open whenever offersDay differs from the current day. A taken entry stays
         * in the list with its taken flag set, so the indexes the client sends back to take stay
         * valid.
         */
        final List<GuildMission> offers = new ArrayList<>();
        // Whether each offer has been taken, parallel to offers.
        final List<Boolean> taken = new ArrayList<>();

        public UUID id() { return id; }
        public String name() { return name; }
        public UUID leader() { return leader; }

        /** The member's rank; a player not in the guild reads as a plain MEMBER. */
        public Rank rankOf(UUID member) {
            // The leader is checked first because the leader has no ranks entry. Non-members also
            // read as MEMBER, so use can instead of this method when membership matters.
            if (member.equals(leader)) return Rank.LEADER;
            return members.contains(member) ? ranks.getOrDefault(member, Rank.MEMBER) : Rank.MEMBER;
        }
        /** True if the member holds the rank, or any rank above it. */
        public boolean can(UUID member, Rank needed) {
            // Membership is checked here because rankOf reports non-members as MEMBER. can(x,
            // MEMBER) is true exactly for members.
            return members.contains(member) && rankOf(member).atLeast(needed);
        }
        /** The member holding SUBLEADER, or null if there is none. */
        @Nullable
        public UUID subleader() {
            // Returns the first SUBLEADER in map order; entries for players no longer in members
            // are skipped. promote and transfer demote any sitting SUBLEADER before naming a new
            // one, so changes made through them leave at most one.
            for (var entry : ranks.entrySet())
                if (entry.getValue() == Rank.SUBLEADER && members.contains(entry.getKey())) return entry.getKey();
            return null;
        }
        public List<UUID> members() { return members; }
        public String memberName(UUID member) { return names.getOrDefault(member, "?"); }
        public ItemStack banner() { return banner; }
        @Nullable public BlockPos hall() { return hall; }
        public int xp() { return xp; }
        /** From the guild_levels thresholds, capped at MAX_LEVEL. */
        public int level() {
            // Entry i is the XP needed for level i + 1. With guild_levels [0, 100, 300] and xp
            // 150: i=0 gives 1, i=1 gives 2, and i=2 fails, so the result is 2. An empty list
            // gives 1, and the loop keeps going after a miss, so the last threshold met wins.
            List<Integer> levels = GuildConfig.values.guild_levels;
            int level = 1;
            for (int i = 0; i < levels.size() && i < MAX_LEVEL; i++)
                if (xp >= levels.get(i)) level = i + 1;
            return level;
        }
        /** XP bar target for members: -1 at the level cap. */
        public int nextLevelXp() {
            List<Integer> levels = GuildConfig.values.guild_levels;
            int level = level();
            // levels.get(level) is the threshold of the next level: at level 2 with [0, 100, 300]
            // it is 300. The result is -1 at MAX_LEVEL or when the list has no next entry, e.g.
            // level 3 with three entries.
            return level >= MAX_LEVEL || level >= levels.size() ? -1 : levels.get(level);
        }
        // The claim limit runs from claims_base at level 1 to claims_max at
        // MAX_LEVEL.
        public int claimCount() { int total = 0; for (var set : claims.values()) total += set.size(); return total; }
        public int maxClaims() {
            GuildConfig.Values config = GuildConfig.values;
            // Linear interpolation rounded to the nearest whole number. With claims_base 4 and
            // claims_max 40, level 5 gives 4 + round(4 * 36 / 9.0) = 20. Level 1 gives the base
            // and level 10 the max; dividing by a double keeps the fraction until rounding.
            return config.claims_base + (int) Math.round((level() - 1) * (config.claims_max - config.claims_base) / (double) (MAX_LEVEL - 1));
        }
        public LongSet claimsIn(ResourceKey<Level> dim) {
            // Callers get a read-only view or the shared empty set, never the live set. Claims
            // therefore change only through claim and unclaim, which also update claimIndex.
            LongOpenHashSet set = claims.get(dim);
            return set == null ? LongSets.EMPTY_SET : LongSets.unmodifiable(set);
        }
        /** The banner colour as 0xRRGGBB, or a colour derived from the id without a banner. */
        public int color() {
            // The pattern variable banner shadows the field inside this branch and refers to the
            // BannerItem, not the stack.
            if (banner.m_41720_() instanceof BannerItem banner) {
                float[] c = banner.m_40545_().m_41068_();
                // Float components in 0..1 are scaled and packed. (1.0, 0.5, 0.0) gives 255 << 16
                // | 127 << 8 | 0, because the int casts truncate.
                return (int) (c[0] * 255) << 16 | (int) (c[1] * 255) << 8 | (int) (c[2] * 255);
            }
            // Without a banner, the low 16 bits of the id's hash are scaled into 0..1 and passed
            // to Mth.m_14169_ with the fixed values 0.65 and 0.9. The id is saved, so the colour
            // is the same after a restart.
            return Mth.m_14169_(((id.hashCode() & 0xffff) / 65535f), 0.65f, 0.9f);
        }
        /** The reward bonus this guild's members get. */
        public int bonusPercent() {
            // Same bonus as multiplier, as a whole percentage. guild_bonus_per_level 0.05 at level
            // 3 gives round(0.05 * 2 * 100) = 10.
            return (int) Math.round(GuildConfig.values.guild_bonus_per_level * (level() - 1) * 100);
        }
    }

    /**
     * m_7176_ does not write invites, so they exist only in memory. expires is an absolute value
     * on the overworld clock read through m_46467_.
     */
    private record Invite(UUID guild, long expires) {}
    /**
     * Keyed by the invited player, so each player has at most one pending invite. A newer invite
     * replaces an older one, even from another guild.
     */
    private final Map<UUID, Invite> invites = new HashMap<>();

    /**
     * The guilds themselves, in creation order.
     */
    private final Map<UUID, Guild> guilds = new LinkedHashMap<>();
    /**
     * The claim lookup, rebuilt from the guilds rather than saved.
     */
    private final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<Guild>> claimIndex = new HashMap<>();

    /**
     * Loads or creates the instance through server.m_129783_() under NAME. load handles stored
     * data and the constructor handles a first run, so every caller shares one object.
     */
    public static Guilds get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(Guilds::load, Guilds::new, NAME);
    }

    public Collection<Guild> all() { return guilds.values(); }

    @Nullable
    public Guild guildOf(UUID player) {
        // Linear scan of every member list. create, invite and accept allow one guild per player,
        // so the first match is the only one.
        for (Guild guild : guilds.values())
            if (guild.members.contains(player)) return guild;
        return null;
    }

    /** The name of the guild that invited this player, if the invite has not expired. */
    @Nullable
    public String pendingInvite(ServerPlayer player) {
        // Expired invites are ignored here, not removed; accept removes them.
        Invite invite = invites.get(player.m_20148_());
        Guild guild = invite == null ? null : guilds.get(invite.guild);
        // Null when there is no invite, when the guild has since been removed, or when the expiry
        // has passed. An invite is still valid on its expiry tick itself.
        return guild != null && invite.expires >= player.f_8924_.m_129783_().m_46467_() ? guild.name : null;
    }

    /**
     * Tells every online member.
     */
    static void tell(MinecraftServer server, Guild guild, Component message) {
        // Offline members are skipped; nothing is queued for them.
        for (UUID member : guild.members) {
            ServerPlayer player = server.m_6846_().m_11259_(member);
            if (player != null) player.m_213846_(message);
        }
    }

    public void create(ServerPlayer player, String rawName) {
        // Trimmed before the length check, so "  ab  " is rejected as two characters.
        String name = rawName.trim();
        if (guildOf(player.m_20148_()) != null) {
            player.m_213846_(Component.m_237115_("message.huntingguilds.guilds.already").m_130940_(ChatFormatting.RED));
            return;
        }
        // Three to twenty-four characters inclusive.
        if (name.length() < 3 || name.length() > 24) {
            player.m_213846_(Component.m_237115_("message.huntingguilds.guilds.bad_name").m_130940_(ChatFormatting.RED));
            return;
        }
        // Names must be unique, ignoring case.
        for (Guild other : guilds.values())
            if (other.name.toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT))) {
                player.m_213846_(Component.m_237115_("message.huntingguilds.guilds.name_taken").m_130940_(ChatFormatting.RED));
                return;
            }
        int cost = GuildConfig.values.guild_create_cost;
        // Emeralds are counted before any are taken, so a player who is short loses nothing. When
        // the f_35937_ ability flag is set, there is neither check nor payment.
        if (!player.m_150110_().f_35937_ && GuildMission.count(player, "minecraft:emerald") < cost) {
            player.m_213846_(Component.m_237110_("message.huntingguilds.guilds.cost", cost).m_130940_(ChatFormatting.RED));
            return;
        }
        // All the earlier checks return before this point, so items are taken only when the guild
        // will really be created.
        if (!player.m_150110_().f_35937_) GuildData.takeItems(player, "minecraft:emerald", cost);
        Guild guild = new Guild();
        guild.name = name;
        guild.leader = player.m_20148_();
        guild.members.add(player.m_20148_());
        guild.names.put(player.m_20148_(), player.m_36316_().getName());
        // The new guild is keyed by its random id. The founder goes into members but not into
        // ranks.
        guilds.put(guild.id, guild);
        m_77762_();
        // Announced through the server's player list, not just to the new guild.
        player.f_8924_.m_6846_().m_240416_(Component.m_237110_("message.huntingguilds.guilds.created", player.m_5446_(), name).m_130940_(ChatFormatting.GOLD), false);
    }

    public void invite(ServerPlayer actor, ServerPlayer target) {
        // Inviting needs OFFICER or above.
        Guild guild = guildOf(actor.m_20148_());
        if (guild == null || !guild.can(actor.m_20148_(), Rank.OFFICER)) {
            actor.m_213846_(Component.m_237115_("message.huntingguilds.guilds.not_rank").m_130940_(ChatFormatting.RED));
            return;
        }
        // One guild per player.
        if (target == actor || guildOf(target.m_20148_()) != null) {
            actor.m_213846_(Component.m_237110_("message.huntingguilds.guilds.target_busy", target.m_5446_()).m_130940_(ChatFormatting.RED));
            return;
        }
        // The cap is checked here as well as on accept.
        if (guild.members.size() >= GuildConfig.values.guild_size) {
            actor.m_213846_(Component.m_237110_("message.huntingguilds.guilds.full", GuildConfig.values.guild_size).m_130940_(ChatFormatting.RED));
            return;
        }
        // Expiry is the current clock plus INVITE_TICKS. Inviting again resets the window and
        // replaces an invite from another guild.
        invites.put(target.m_20148_(), new Invite(guild.id, actor.f_8924_.m_129783_().m_46467_() + INVITE_TICKS));
        actor.m_213846_(Component.m_237110_("message.huntingguilds.guilds.invited", target.m_5446_()));
        target.m_213846_(Component.m_237110_("message.huntingguilds.guilds.invite", actor.m_5446_(), guild.name).m_130940_(ChatFormatting.GOLD));
    }

    public void accept(ServerPlayer player) {
        // Removed up front, so any failure below also uses up the invite and the player needs a
        // new one.
        Invite invite = invites.remove(player.m_20148_());
        Guild guild = invite == null ? null : guilds.get(invite.guild);
        // Covers a missing invite, a guild that no longer exists and an expiry that has passed.
        if (guild == null || invite.expires < player.f_8924_.m_129783_().m_46467_()) {
            player.m_213846_(Component.m_237115_("message.huntingguilds.guilds.no_invite").m_130940_(ChatFormatting.RED));
            return;
        }
        // Being in a guild already and a full guild both send the "full" message. The size is
        // checked again because the guild may have filled since the invite was sent.
        if (guildOf(player.m_20148_()) != null || guild.members.size() >= GuildConfig.values.guild_size) {
            player.m_213846_(Component.m_237110_("message.huntingguilds.guilds.full", GuildConfig.values.guild_size).m_130940_(ChatFormatting.RED));
            return;
        }
        guild.members.add(player.m_20148_());
        guild.names.put(player.m_20148_(), player.m_36316_().getName());
        m_77762_();
        tell(player.f_8924_, guild, Component.m_237110_("message.huntingguilds.guilds.joined", player.m_5446_(), guild.name).m_130940_(ChatFormatting.GREEN));
    }

    public void leave(ServerPlayer player) {
        Guild guild = guildOf(player.m_20148_());
        if (guild == null) {
            player.m_213846_(Component.m_237115_("message.huntingguilds.guilds.none").m_130940_(ChatFormatting.RED));
            return;
        }
        // Broadcast before leaving, so the player is still among the recipients.
        tell(player.f_8924_, guild, Component.m_237110_("message.huntingguilds.guilds.left", player.m_5446_()).m_130940_(ChatFormatting.YELLOW));
        // removeMember handles leader succession and the removal of an emptied guild.
        removeMember(player.f_8924_, guild, player.m_20148_());
    }

    /** SUBLEADER or above; only members ranked below the actor can be kicked. */
    public void kick(ServerPlayer actor, UUID target, String targetName) {
        Guild guild = guildOf(actor.m_20148_());
        // The actor must be SUBLEADER or LEADER and the target strictly below, since atLeast holds
        // for equal ranks. A LEADER can kick a SUBLEADER, but a SUBLEADER cannot kick another.
        // Self-kicks and non-members get the same refusal.
        if (guild == null || !guild.can(actor.m_20148_(), Rank.SUBLEADER) || target.equals(actor.m_20148_())
                || !guild.members.contains(target) || guild.rankOf(target).atLeast(guild.rankOf(actor.m_20148_()))) {
            actor.m_213846_(Component.m_237115_("message.huntingguilds.guilds.not_rank").m_130940_(ChatFormatting.RED));
            return;
        }
        // Sent before the removal so the kicked player, if online, still receives it.
        tell(actor.f_8924_, guild, Component.m_237110_("message.huntingguilds.guilds.kicked", targetName).m_130940_(ChatFormatting.YELLOW));
        removeMember(actor.f_8924_, guild, target);
    }

    /**
     * The leader hands leadership to another member and becomes SUBLEADER.
     * Only the leader may call it, and only on a member.
     */
    public void transfer(ServerPlayer leader, UUID target) {
        Guild guild = guildOf(leader.m_20148_());
        // Only the current leader may transfer, and only to another member.
        if (guild == null || !guild.leader.equals(leader.m_20148_()) || target.equals(leader.m_20148_())
                || !guild.members.contains(target)) {
            leader.m_213846_(Component.m_237115_("message.huntingguilds.guilds.not_leader").m_130940_(ChatFormatting.RED));
            return;
        }
        UUID old = guild.leader;
        guild.ranks.remove(target); // the leader carries no rank record
        // Must run before the put below. In the other order the old leader's new SUBLEADER entry
        // would itself be turned into OFFICER.
        guild.ranks.replaceAll((uuid, rank) -> rank == Rank.SUBLEADER ? Rank.OFFICER : rank); // the SUBLEADER seat empties..
        guild.ranks.put(old, Rank.SUBLEADER); // ..and the old leader takes it
        // Leadership is written last, so the rank lines above act on the old holder.
        guild.leader = target;
        m_77762_();
        tell(leader.f_8924_, guild, Component.m_237110_("message.huntingguilds.guilds.new_leader", guild.names.getOrDefault(target, "?")).m_130940_(ChatFormatting.GOLD));
    }

    /**
     * SUBLEADER or above: steps {@code target} up or down one rank.
     * Promote: MEMBER → OFFICER → SUBLEADER.
     * Demote: SUBLEADER → OFFICER → MEMBER.
     * Only the leader may promote to or demote from SUBLEADER.
     */
    public void promote(ServerPlayer actor, UUID target, boolean up) {
        Guild guild = guildOf(actor.m_20148_());
        // Non-members and self-targets are refused before any rank is read.
        if (guild == null || !guild.members.contains(target) || target.equals(actor.m_20148_())) {
            actor.m_213846_(Component.m_237115_("message.huntingguilds.guilds.not_rank").m_130940_(ChatFormatting.RED));
            return;
        }
        // The actor must be at least SUBLEADER and strictly above the target. A SUBLEADER can act
        // on a MEMBER or OFFICER, and a LEADER on anyone else.
        Rank mine = guild.rankOf(actor.m_20148_());
        Rank theirs = guild.rankOf(target);
        // Only promote those below and only if you're SUBLEADER+.
        if (theirs.atLeast(mine) || !mine.atLeast(Rank.SUBLEADER)) {
            actor.m_213846_(Component.m_237115_("message.huntingguilds.guilds.not_rank").m_130940_(ChatFormatting.RED));
            return;
        }
        // next equals theirs at the ends of the ladder, that is promoting a SUBLEADER or demoting
        // a MEMBER, and the check below refuses it.
        Rank next = up
                ? (theirs == Rank.MEMBER ? Rank.OFFICER : theirs == Rank.OFFICER ? Rank.SUBLEADER : theirs)
                : (theirs == Rank.SUBLEADER ? Rank.OFFICER : theirs == Rank.OFFICER ? Rank.MEMBER : theirs);
        // Any move into or out of SUBLEADER needs the LEADER. A SUBLEADER promoting an OFFICER
        // gets next == SUBLEADER and is refused, while promoting a MEMBER to OFFICER goes through.
        if (next == theirs || ((next == Rank.SUBLEADER || theirs == Rank.SUBLEADER) && mine != Rank.LEADER)) {
            actor.m_213846_(Component.m_237115_("message.huntingguilds.guilds.not_rank").m_130940_(ChatFormatting.RED));
            return;
        }
        // The seat holds one player. Promoting a new SUBLEADER first turns the current holder into
        // an OFFICER.
        if (next == Rank.SUBLEADER) guild.ranks.replaceAll((uuid, rank) -> rank == Rank.SUBLEADER ? Rank.OFFICER : rank);
        // MEMBER is stored by deleting the entry, matching rankOf's default and save, which writes
        // no Rank for it.
        if (next == Rank.MEMBER) guild.ranks.remove(target);
        else guild.ranks.put(target, next);
        m_77762_();
        tell(actor.f_8924_, guild, Component.m_237110_("message.huntingguilds.guilds.rank_changed", guild.memberName(target), Component.m_237115_("guild.huntingguilds.rank." + next.key())).m_130940_(ChatFormatting.AQUA));
    }

    /** Leader-only: removes the guild and its claims. */
    public void disband(ServerPlayer leader) {
        Guild guild = guildOf(leader.m_20148_());
        // Compares guild.leader directly; no SUBLEADER may disband.
        if (guild == null || !guild.leader.equals(leader.m_20148_())) {
            leader.m_213846_(Component.m_237115_("message.huntingguilds.guilds.not_leader").m_130940_(ChatFormatting.RED));
            return;
        }
        // Sent before the removal, while members are still listed.
        tell(leader.f_8924_, guild, Component.m_237110_("message.huntingguilds.guilds.disbanded", guild.name).m_130940_(ChatFormatting.RED));
        removeGuild(guild);
    }

    private void removeGuild(Guild guild) {
        guilds.remove(guild.id);
        // Emptying the sets and rebuilding removes this guild's chunks from claimIndex. Invites
        // that name the removed id become dead, because pendingInvite and accept look the guild up
        // and get null.
        guild.claims.clear();
        rebuildIndex();
        m_77762_();
    }

    /**
     * The one path out of a guild for a single player, used by leaving and
     * being kicked. An emptied guild is removed; a departing leader is
     * succeeded by the SUBLEADER, or else the first remaining member.
     */
    private void removeMember(MinecraftServer server, Guild guild, UUID member) {
        // The member leaves all three maps first, so subleader() below cannot choose the departing
        // player and the empty check sees the final count.
        guild.members.remove(member);
        guild.names.remove(member);
        guild.ranks.remove(member);
        // The last member leaving removes the guild together with its claims.
        if (guild.members.isEmpty()) {
            removeGuild(guild);
            return;
        }
        if (guild.leader.equals(member)) {
            UUID successor = guild.subleader();
            // Example: the leader leaves with no SUBLEADER, and members [leader, A, B] become [A,
            // B], so A leads.
            guild.leader = successor != null ? successor : guild.members.get(0);
            // A promoted SUBLEADER loses its ranks entry, which empties the SUBLEADER seat and
            // keeps save from writing a Rank for the leader.
            guild.ranks.remove(guild.leader); // the new leader carries no rank record
            tell(server, guild, Component.m_237110_("message.huntingguilds.guilds.new_leader", guild.names.getOrDefault(guild.leader, "?")).m_130940_(ChatFormatting.GOLD));
        }
        m_77762_();
    }

    /** The /hunt guild report. */
    public List<Component> info(UUID player) {
        List<Component> lines = new ArrayList<>();
        Guild guild = guildOf(player);
        // Players in no guild get one line.
        if (guild == null) {
            lines.add(Component.m_237115_("message.huntingguilds.guilds.none"));
            return lines;
        }
        lines.add(Component.m_237110_("message.huntingguilds.guilds.info", guild.name, guild.level(), guild.members.size(), GuildConfig.values.guild_size).m_130940_(ChatFormatting.GOLD));
        lines.add(Component.m_237110_("message.huntingguilds.guilds.claims_info", guild.claimCount(), guild.maxClaims()).m_130940_(ChatFormatting.GRAY));
        lines.add(guild.hall == null ? Component.m_237115_("message.huntingguilds.guilds.no_hall").m_130940_(ChatFormatting.GRAY)
                : Component.m_237110_("message.huntingguilds.guilds.hall", guild.hall.m_123341_(), guild.hall.m_123342_(), guild.hall.m_123343_()).m_130940_(ChatFormatting.GRAY));
        StringBuilder line = new StringBuilder();
        // Names joined with ", " in member order, with "*" after the leader, e.g. "Alex*, Sam".
        // Unknown names show as "?".
        for (UUID member : guild.members)
            line.append(line.length() == 0 ? "" : ", ").append(guild.names.getOrDefault(member, "?")).append(member.equals(guild.leader) ? "*" : "");
        lines.add(Component.m_237113_(line.toString()));
        return lines;
    }

    /**
     * Sets the guild banner from a copy of the banner the player holds.
     */
    public void setBanner(ServerPlayer player) {
        Guild guild = guildOf(player.m_20148_());
        if (guild == null || !guild.can(player.m_20148_(), Rank.SUBLEADER)) {
            player.m_213846_(Component.m_237115_("message.huntingguilds.guilds.not_rank").m_130940_(ChatFormatting.RED));
            return;
        }
        ItemStack held = player.m_21205_();
        // Anything that is not a BannerItem is refused before any change.
        if (!(held.m_41720_() instanceof BannerItem)) {
            player.m_5661_(Component.m_237115_("message.huntingguilds.guilds.hold_banner").m_130940_(ChatFormatting.RED), true);
            return;
        }
        // A one-item copy made by m_255036_(1) is stored. Nothing is taken from the player, and
        // later changes to the held stack leave the guild's banner alone.
        guild.banner = held.m_255036_(1);
        m_77762_();
        tell(player.f_8924_, guild, Component.m_237110_("message.huntingguilds.guilds.banner_set", guild.name).m_130940_(ChatFormatting.GOLD));
    }

    // ---- Claims ----

    /**
     * Rebuilds the chunk to guild lookup from the guilds' own records. Called
     * after every load and removal.
     */
    private void rebuildIndex() {
        // Cleared first so chunks of removed guilds disappear. Each chunk maps to the guild that
        // lists it; if two guilds listed the same chunk, the later one in creation order would
        // win.
        claimIndex.clear();
        for (Guild guild : guilds.values())
            guild.claims.forEach((dim, chunks) -> {
                Long2ObjectOpenHashMap<Guild> index = claimIndex.computeIfAbsent(dim, d -> new Long2ObjectOpenHashMap<>());
                LongIterator iterator = chunks.iterator();
                while (iterator.hasNext()) index.put(iterator.nextLong(), guild);
            });
    }

    @Nullable
    public Guild ownerAt(ResourceKey<Level> dim, long chunk) {
        // Null both for a dimension with no claims at all and for an unclaimed chunk.
        var index = claimIndex.get(dim);
        return index == null ? null : index.get(chunk);
    }

    @Nullable
    public Guild ownerOf(Level level, BlockPos pos) {
        // >> 4 is an arithmetic shift, so negative coordinates round down: x = -1 is chunk -1 and
        // x = -17 is chunk -2, the chunks those blocks are in.
        return ownerAt(level.m_46472_(), ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
    }

    public boolean contains(Guild guild, Level level, BlockPos pos) {
        // Identity comparison: true only when this exact Guild owns the chunk. A null guild
        // matches every unclaimed chunk.
        return ownerOf(level, pos) == guild;
    }

    public boolean claim(ServerPlayer player, int chunkX, int chunkZ) {
        Guild guild = guildOf(player.m_20148_());
        // Claiming needs OFFICER or above.
        if (guild == null || !guild.can(player.m_20148_(), Rank.OFFICER)) {
            player.m_5661_(Component.m_237115_("message.huntingguilds.guilds.not_rank").m_130940_(ChatFormatting.RED), true);
            return false;
        }
        // Only chunks within CLAIM_REACH of the player's own chunk.
        ChunkPos here = player.m_146902_();
        // The reach is a square, not a circle. From chunk (10, -3), chunk (17, 4) is in reach and
        // (18, -3) is not. Out-of-reach attempts return false without a message.
        if (Math.abs(chunkX - here.f_45578_) > CLAIM_REACH || Math.abs(chunkZ - here.f_45579_) > CLAIM_REACH)
            return false;
        ResourceKey<Level> dim = player.m_9236_().m_46472_();
        long chunk = ChunkPos.m_45589_(chunkX, chunkZ);
        Guild owner = ownerAt(dim, chunk);
        // A chunk this guild already holds fails silently; one held by another guild names that
        // owner.
        if (owner != null) {
            if (owner != guild)
                player.m_5661_(Component.m_237110_("message.huntingguilds.guilds.claim_taken", owner.name).m_130940_(ChatFormatting.RED), true);
            return false;
        }
        // Checked after ownership, so an occupied chunk reports its owner
        // rather than the limit.
        if (guild.claimCount() >= guild.maxClaims()) {
            player.m_5661_(Component.m_237110_("message.huntingguilds.guilds.claim_limit", guild.maxClaims()).m_130940_(ChatFormatting.RED), true);
            return false;
        }
        // Both structures change together. claimIndex is not saved, so the per-guild set is what
        // survives a restart.
        guild.claims.computeIfAbsent(dim, d -> new LongOpenHashSet()).add(chunk);
        claimIndex.computeIfAbsent(dim, d -> new Long2ObjectOpenHashMap<>()).put(chunk, guild);
        m_77762_();
        player.m_5661_(Component.m_237110_("message.huntingguilds.guilds.claimed", guild.claimCount(), guild.maxClaims()).m_130940_(ChatFormatting.GREEN), true);
        return true;
    }

    public boolean unclaim(ServerPlayer player, int chunkX, int chunkZ) {
        Guild guild = guildOf(player.m_20148_());
        // Fails silently without the rank, or when the chunk is not held by this guild in the
        // player's current dimension.
        if (guild == null || !guild.can(player.m_20148_(), Rank.OFFICER)) return false;
        ResourceKey<Level> dim = player.m_9236_().m_46472_();
        long chunk = ChunkPos.m_45589_(chunkX, chunkZ);
        LongOpenHashSet set = guild.claims.get(dim);
        if (set == null || !set.remove(chunk)) return false;
        // The index entry goes together with the set entry.
        var index = claimIndex.get(dim);
        if (index != null) index.remove(chunk);
        // Unclaiming the hall's own chunk removes the hall.
        if (guild.hall != null && guild.dimension == dim && new ChunkPos(guild.hall).m_45588_() == chunk) {
            // The hall's chunk, as a long, is compared with the unclaimed one, and the dimension
            // must match too, so the same coordinates in another dimension leave the hall in
            // place.
            guild.hall = null;
            tell(player.f_8924_, guild, Component.m_237115_("message.huntingguilds.guilds.hall_lost").m_130940_(ChatFormatting.YELLOW));
        }
        m_77762_();
        player.m_5661_(Component.m_237110_("message.huntingguilds.guilds.unclaimed", guild.claimCount(), guild.maxClaims()).m_130940_(ChatFormatting.YELLOW), true);
        return true;
    }

    /**
     * Sets the hall at the master's position, which must be on one of the
     * guild's claimed chunks.
     */
    public void setHall(ServerPlayer player, Villager master) {
        Guild guild = guildOf(player.m_20148_());
        if (guild == null || !guild.can(player.m_20148_(), Rank.SUBLEADER)) {
            player.m_213846_(Component.m_237115_("message.huntingguilds.guilds.not_rank").m_130940_(ChatFormatting.RED));
            return;
        }
        // The check uses the master's level and position, not the player's.
        ServerLevel level = (ServerLevel) master.m_9236_();
        BlockPos pos = master.m_20183_();
        // The hall must sit on land this guild holds; an unclaimed chunk fails too, because
        // contains needs an exact owner match.
        if (!contains(guild, level, pos)) {
            player.m_213846_(Component.m_237115_("message.huntingguilds.guilds.claim_first").m_130940_(ChatFormatting.RED));
            return;
        }
        // Position and dimension are set together; tickZones and unclaim read both.
        guild.hall = pos.m_7949_();
        guild.dimension = level.m_46472_();
        m_77762_();
        tell(player.f_8924_, guild, Component.m_237110_("message.huntingguilds.guilds.hall_set", pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_130940_(ChatFormatting.GREEN));
    }

    /**
     * The reward multiplier for a member whose villager stands on the
     * guild's land: a flat bonus per guild level.
     */
    public double multiplier(UUID player, Villager master) {
        Guild guild = guildOf(player);
        // 1.0 for players in no guild or at villagers off their guild's land.
        if (guild == null || !contains(guild, master.m_9236_(), master.m_20183_()))
            return 1.0;
        // guild_bonus_per_level 0.05 at level 3 gives 1.1, the bonus bonusPercent shows as 10.
        return 1.0 + GuildConfig.values.guild_bonus_per_level * (guild.level() - 1);
    }

    /**
     * Guild XP for a mission turned in at a villager on the guild's land.
     */
    public void addMissionXp(MinecraftServer server, UUID player, Villager master, GuildMission mission) {
        Guild guild = guildOf(player);
        if (guild == null || !contains(guild, master.m_9236_(), master.m_20183_())) return;
        // A legend mission gives the flat guild_legend_xp; any other gives guild_xp_per_tier times
        // its tier, e.g. 5 per tier at tier 3 gives 15.
        addXp(server, guild, mission.legend ? GuildConfig.values.guild_legend_xp
                : GuildConfig.values.guild_xp_per_tier * mission.tier);
    }

    /** A level-up is announced to every online member. */
    public void addXp(MinecraftServer server, Guild guild, int amount) {
        int before = guild.level();
        // Negative amounts add nothing.
        guild.xp += Math.max(0, amount);
        m_77762_();
        // Levels are compared before and after, so one call that crosses several thresholds sends
        // a single message with the final level and claim limit.
        if (guild.level() > before)
            tell(server, guild, Component.m_237110_("message.huntingguilds.guilds.level_up", guild.name, guild.level(), guild.maxClaims()).m_130940_(ChatFormatting.GOLD));
    }

    // ---- The master's screen ----

    public void open(ServerPlayer player, Villager master, boolean openScreen) {
        Guild guild = guildOf(player.m_20148_());
        // One NBT snapshot for the client screen; the Guild section is added only for players in a
        // guild.
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Villager", master.m_20148_());
        tag.m_128405_("CreateCost", GuildConfig.values.guild_create_cost);
        // ZoneOf names whichever guild owns the master's chunk, even for a player in no guild.
        Guild owner = ownerOf(master.m_9236_(), master.m_20183_());
        if (owner != null) tag.m_128359_("ZoneOf", owner.name);
        GuildData.Party party = GuildData.get(player.f_8924_).partyOf(player.m_20148_());
        tag.m_128379_("InParty", party != null);
        if (guild != null) {
            // Offers are regenerated once per in-game day.
            long day = player.f_8924_.m_129783_().m_46468_() / 24000L;
            // Offers regenerate on the first open of a new day, by any member at any master. Until
            // then every member sees the same list and taken flags.
            if (guild.offersDay != day) {
                guild.offersDay = day;
                guild.offers.clear();
                guild.taken.clear();
                for (int i = 0; i < GuildConfig.values.guild_offers; i++) {
                    // Uses the master's random source and the current guild level. A null mission
                    // is skipped, so fewer than guild_offers offers can appear.
                    GuildMission mission = GuildMission.generateGuild(player.f_8924_, guild.level(), master.m_217043_());
                    // taken gets an entry only for an added offer, keeping the two lists the same
                    // length, as take and save assume.
                    if (mission != null) { guild.offers.add(mission); guild.taken.add(false); }
                }
                m_77762_();
            }
            CompoundTag g = new CompoundTag();
            g.m_128359_("Name", guild.name);
            g.m_128405_("Level", guild.level());
            g.m_128405_("Xp", guild.xp);
            g.m_128405_("Next", guild.nextLevelXp());
            g.m_128405_("Members", guild.members.size());
            g.m_128405_("MaxMembers", GuildConfig.values.guild_size);
            // These flags come from the viewing player's rank and match the checks in take
            // (OFFICER) and setHall (SUBLEADER).
            g.m_128379_("Leader", guild.leader.equals(player.m_20148_()));
            g.m_128359_("Rank", guild.rankOf(player.m_20148_()).key());
            g.m_128379_("CanTake", guild.can(player.m_20148_(), Rank.OFFICER));
            g.m_128379_("CanHall", guild.can(player.m_20148_(), Rank.SUBLEADER));
            g.m_128405_("Bonus", guild.bonusPercent());
            g.m_128405_("Claims", guild.claimCount());
            g.m_128405_("MaxClaims", guild.maxClaims());
            if (!guild.banner.m_41619_()) g.m_128365_("Banner", guild.banner.m_41739_(new CompoundTag()));
            if (guild.hall != null)
                g.m_128359_("Hall", guild.hall.m_123341_() + ", " + guild.hall.m_123342_() + ", " + guild.hall.m_123343_());
            // Identity comparison of the master's chunk owner with the player's own guild.
            g.m_128379_("HereIsZone", owner == guild);
            ListTag offers = new ListTag();
            // Sent in list order, so the index the client returns to take is the position here.
            for (int i = 0; i < guild.offers.size(); i++) {
                CompoundTag o = new CompoundTag();
                o.m_128405_("State", guild.taken.get(i) ? 1 : 0); // 1 taken, 0 open
                o.m_128365_("Mission", guild.offers.get(i).save());
                offers.add(o);
            }
            g.m_128365_("Offers", offers);
            ListTag active = new ListTag();
            for (GuildMission mission : guild.active) {
                CompoundTag m = new CompoundTag();
                m.m_128365_("Mission", mission.save());
                CompoundTag have = new CompoundTag();
                // For COLLECT missions, Have carries how many of each target item the viewing
                // player holds now, counted by GuildMission.count.
                if (mission.type == GuildMission.Type.COLLECT)
                    for (String item : mission.targets.keySet())
                        have.m_128405_(item, GuildMission.count(player, item));
                m.m_128365_("Have", have);
                active.add(m);
            }
            g.m_128365_("Active", active);
            g.m_128405_("MaxActive", GuildConfig.values.guild_max_active);
            tag.m_128365_("Guild", g);
        }
        // No packet for fake players.
        if (player instanceof FakePlayer) return;
        // A FakePlayer gets no packet, though offers may already have been regenerated above.
        HuntingGuilds.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new GuildNetwork.MasterScreen(tag, openScreen));
    }

    // ---- Actions from the master's screen ----

    public void take(ServerPlayer player, int index) {
        Guild guild = guildOf(player.m_20148_());
        // Bad indexes, offers already taken and players in no guild return silently; rank and
        // capacity failures get a message.
        if (guild == null || index < 0 || index >= guild.offers.size() || guild.taken.get(index)) return;
        if (!guild.can(player.m_20148_(), Rank.OFFICER)) {
            player.m_5661_(Component.m_237115_("message.huntingguilds.guilds.not_rank").m_130940_(ChatFormatting.RED), true);
            return;
        }
        // guild_max_active limits how many missions run at once.
        if (guild.active.size() >= GuildConfig.values.guild_max_active) {
            player.m_5661_(Component.m_237110_("message.huntingguilds.guild.too_many", GuildConfig.values.guild_max_active).m_130940_(ChatFormatting.RED), true);
            return;
        }
        guild.taken.set(index, true); // claim the offer so it cannot be taken twice
        GuildMission mission = guild.offers.get(index);
        guild.active.add(mission);
        m_77762_();
        // The participant numbers are always sent; the config flag only chooses the message key.
        tell(player.f_8924_, guild, Component.m_237110_(GuildConfig.values.guild_participants_required
                ? "message.huntingguilds.guilds.mission_taken" : "message.huntingguilds.guilds.mission_taken_optional",
                player.m_5446_(), mission.minParticipants, Math.round(GuildConfig.values.guild_participants_bonus * 100)).m_130940_(ChatFormatting.AQUA));
    }

    public void contribute(ServerPlayer player, UUID mission) {
        Guild guild = guildOf(player.m_20148_());
        GuildMission active = find(guild, mission);
        // Only active, incomplete COLLECT missions of the player's own guild take items; find
        // returns null for a null guild.
        if (active == null || active.type != GuildMission.Type.COLLECT || active.completed) return;
        int given = 0;
        for (var target : active.targets.entrySet()) {
            // needed is what is still missing. Target 32 with progress 20 leaves 12: holding 5
            // takes 5, holding 20 takes 12. Targets already met give zero or less and are skipped.
            int needed = target.getValue() - active.progress.getOrDefault(target.getKey(), 0);
            int has = GuildMission.count(player, target.getKey());
            int take = Math.min(needed, has);
            if (take <= 0) continue;
            GuildData.takeItems(player, target.getKey(), take);
            // Progress grows only by what was taken from the inventory.
            active.progress.merge(target.getKey(), take, Integer::sum);
            given += take;
        }
        // When nothing was given, the player is not recorded as a contributor.
        if (given <= 0) {
            player.m_5661_(Component.m_237115_("message.huntingguilds.guild.missing_items").m_130940_(ChatFormatting.RED), true);
            return;
        }
        // deliver pays every listed contributor who is still in the guild.
        active.contributors.add(player.m_20148_());
        m_77762_();
        player.m_5661_(Component.m_237110_("message.huntingguilds.guilds.contributed", given), true);
        // May flag the mission completed and tell the guild.
        checkComplete(player.f_8924_, guild, active);
    }

    /**
     * Counts a member's kill toward the guild's active missions that accept it.
     */
    public void onKill(ServerPlayer player, LivingEntity victim, DamageSource source) {
        Guild guild = guildOf(player.m_20148_());
        // Players in no guild, or guilds with no active missions, return at once.
        if (guild == null || guild.active.isEmpty()) return;
        // The victim type's registry key, used as a string such as "minecraft:zombie" in the
        // mission checks below.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_());
        if (id == null) return;
        for (GuildMission mission : guild.active) {
            // Every matching active mission is checked, so one kill can advance several missions.
            if (mission.completed || mission.killKey(id.toString()) == null) continue;
            if (!mission.accepts(player, victim, source)) continue;
            // A false result means the kill did not count, so the player is not added as a
            // contributor for it.
            if (!mission.addKill(id.toString())) continue;
            mission.contributors.add(player.m_20148_());
            m_77762_();
            checkComplete(player.f_8924_, guild, mission);
        }
    }

    /**
     * Marks a mission completed once all its targets are done and enough
     * members have taken part, and tells the guild.
     */
    private void checkComplete(MinecraftServer server, Guild guild, GuildMission mission) {
        // An already completed mission returns at once, so the guild hears the ready message only
        // once.
        if (mission.completed || !mission.allDone() || !mission.enoughParticipants()) return;
        mission.completed = true;
        m_77762_();
        tell(server, guild, Component.m_237115_("message.huntingguilds.guilds.mission_ready").m_130940_(ChatFormatting.GOLD));
    }

    public void deliver(ServerPlayer player, UUID mission) {
        Guild guild = guildOf(player.m_20148_());
        GuildMission active = find(guild, mission);
        if (active == null) return;
        // Checks the conditions again instead of reading completed. The message shows the counts
        // when only participants are lacking, and not_done otherwise.
        if (!active.allDone() || !active.enoughParticipants()) {
            player.m_5661_((active.allDone()
                            ? Component.m_237110_("message.huntingguilds.guilds.not_ready", active.contributors.size(), active.minParticipants)
                            : Component.m_237115_("message.huntingguilds.guilds.not_done")).m_130940_(ChatFormatting.RED), true);
            return;
        }
        // Removed before payout. The matching offer keeps its taken flag, so it cannot be taken
        // again the same day.
        guild.active.remove(active);
        GuildData data = GuildData.get(player.f_8924_);
        // Every contributor still in the guild is paid, not only the one
        // delivering.
        for (UUID member : active.contributors) {
            // Contributors who have left or been kicked are skipped.
            if (!guild.members.contains(member)) continue;
            // Each payee gets a separate copy through a save and load round trip, so one member's
            // legend roll never touches another's.
            GuildMission copy = GuildMission.load(active.save());
            // Rolled once per member against guild_vault_chance; with 0.1 each payee has its own
            // ten percent chance.
            copy.legend = player.m_217043_().m_188500_() < GuildConfig.values.guild_vault_chance;
            ServerPlayer online = player.f_8924_.m_6846_().m_11259_(member);
            // Online members are paid at once with multiplier 1.0; others have the copy queued
            // through GuildData.addPending.
            if (online != null) GuildData.reward(online, copy, 1.0);
            else data.addPending(member, copy); // offline: kept as a pending reward
        }
        // A flat guild_mission_xp per delivery, which may announce a level-up.
        addXp(player.f_8924_, guild, GuildConfig.values.guild_mission_xp);
        m_77762_();
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1f, 1f);
        tell(player.f_8924_, guild, Component.m_237110_("message.huntingguilds.guilds.mission_done", guild.name).m_130940_(ChatFormatting.GOLD));
    }

    @Nullable
    private static GuildMission find(@Nullable Guild guild, UUID id) {
        // A null guild gives null, so callers can pass guildOf's result straight in.
        if (guild == null) return null;
        for (GuildMission mission : guild.active)
            if (mission.id.equals(id)) return mission;
        return null;
    }

    // ---- Zones ----

    public void tickZones(MinecraftServer server) {
        // Each call spawns at most one mob per guild, so quotas fill over repeated calls.
        for (Guild guild : guilds.values()) {
            if (guild.hall == null) continue;
            ServerLevel level = server.m_129880_(guild.dimension);
            // Skips a hall whose dimension is missing or whose position fails m_46805_.
            if (level == null || !level.m_46805_(guild.hall)) continue;
            // Staff only spawn while a member is within 128 blocks of the hall.
            boolean active = false;
            for (UUID member : guild.members) {
                ServerPlayer player = server.m_6846_().m_11259_(member);
                if (player != null && player.m_9236_() == level && player.m_20183_().m_123314_(guild.hall, 128))
                    active = true;
            }
            if (!active) continue;
            int guildLevel = guild.level();
            GuildConfig.Values cfg = GuildConfig.values;
            // Example: residents_base 2, residents_per_level 1 and residents_max 6 at level 7 give
            // min(6, 8) = 6.
            int residents = Math.min(cfg.residents_max, cfg.residents_base + cfg.residents_per_level * (guildLevel - 1));
            // Integer division. With guards_every_levels 3, levels 1 and 2 get no guards and level
            // 7 gets 2. Zero or less disables guards and avoids dividing by zero.
            int guards = cfg.guards_every_levels <= 0 ? 0 : guildLevel / cfg.guards_every_levels;
            // Counting covers a box around the hall grown by 160, 96 and 160, and only mobs on
            // this guild's claims count. Tagged mobs that wander off the claims therefore make
            // room for new ones.
            AABB area = new AABB(guild.hall).m_82377_(160, 96, 160);
            int haveResidents = level.m_6443_(Villager.class, area, v ->
                    v.getPersistentData().m_128471_(RESIDENT_TAG) && contains(guild, level, v.m_20183_())).size();
            int haveGuards = level.m_6443_(Mob.class, area, m ->
                    m.getPersistentData().m_128471_(GUARD_TAG) && contains(guild, level, m.m_20183_())).size();
            // At most one spawn per guild per call, residents first.
            if (haveResidents < residents) spawn(level, guild, area, EntityType.f_20492_, RESIDENT_TAG);
            else if (haveGuards < guards) spawn(level, guild, area, guardType(), GUARD_TAG);
        }
    }

    /**
     * The GuardVillagers guard, resolved by id when that mod is loaded;
     * otherwise the vanilla iron golem.
     */
    @SuppressWarnings("unchecked")
    private static EntityType<? extends Mob> guardType() {
        // Resolved every time a guard spawns.
        if (ModList.get().isLoaded("guardvillagers")) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(
                    new ResourceLocation("guardvillagers", "guard"));
            // A missing or wrong lookup falls through to the golem, including a result equal to
            // EntityType.f_20510_.
            if (type != null && type != EntityType.f_20510_)
                return (EntityType<? extends Mob>) type;
        }
        return EntityType.f_20460_;
    }

    /** Sets a GuardVillagers guard to patrol the hall, by reflection to avoid a compile-time dependency. */
    private static void patrol(Mob guard, BlockPos hall) {
        try {
            // Methods are looked up by name on each call. If either is missing or throws, the
            // exception is swallowed; if only the second fails, the patrol position is set but
            // patrolling is not.
            guard.getClass().getMethod("setPatrolPos", BlockPos.class).invoke(guard, hall);
            guard.getClass().getMethod("setPatrolling", boolean.class).invoke(guard, true);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Methods not available: the guard still spawns, just without a patrol.
        }
    }

    /**
     * Spawns one mob at a random open spot on a loaded chunk the guild has claimed, inside the area
     * tickZones counts; up to 8 tries.
     */
    private void spawn(ServerLevel level, Guild guild, AABB area, EntityType<? extends Mob> type, String tag) {
        // Only claims in the level being spawned into are candidates.
        LongOpenHashSet chunks = guild.claims.get(level.m_46472_());
        if (chunks == null || chunks.isEmpty()) return;
        // Copied into an array so a chunk can be picked by random index.
        long[] all = chunks.toLongArray();
        for (int tries = 0; tries < 8; tries++) {
            // Each try picks a claimed chunk uniformly; a chunk failing m_7232_ uses up a try.
            ChunkPos chunk = new ChunkPos(all[level.m_213780_().m_188503_(all.length)]);
            if (!level.m_7232_(chunk.f_45578_, chunk.f_45579_)) continue;
            int x = chunk.m_45604_() + level.m_213780_().m_188503_(16);
            int z = chunk.m_45605_() + level.m_213780_().m_188503_(16);
            // y is the top of the MOTION_BLOCKING_NO_LEAVES heightmap for that column, so the spot
            // lies on the surface.
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            // The spot must lie in the counted area, the ground below must pass m_280296_ with an
            // empty fluid state, and the three blocks from pos upward must be free. Any failure
            // uses a try, and after eight failures nothing spawns this call.
            BlockState ground = level.m_8055_(pos.m_7495_());
            if (!area.m_82393_(x + 0.5, y, z + 0.5) || !ground.m_280296_() || !ground.m_60819_().m_76178_()
                    || !level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()
                    || !level.m_8055_(pos.m_6630_(2)).m_60795_())
                continue;
            // If the type cannot be created, the attempt ends without further tries.
            Mob mob = type.m_20615_(level);
            if (mob == null) return;
            mob.m_7678_(x + 0.5, y, z + 0.5, level.m_213780_().m_188501_() * 360, 0);
            // Finalized with MobSpawnType.EVENT before the tag is set.
            mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
            // This tag is what tickZones counts.
            mob.getPersistentData().m_128379_(tag, true);
            mob.m_21530_(); // never despawns
            // Golems get m_28887_(true); other guard types get patrol toward the hall.
            if (mob instanceof IronGolem golem) golem.m_28887_(true);
            else if (GUARD_TAG.equals(tag))
                patrol(mob, guild.hall);
            // Residents start without a job, or as nitwits by chance.
            if (mob instanceof Villager villager && RESIDENT_TAG.equals(tag)) {
                // resident_nitwit_chance 0.2 makes about one resident in five a nitwit; the rest
                // get profession f_35585_.
                boolean nitwit = level.m_213780_().m_188500_() < GuildConfig.values.resident_nitwit_chance;
                villager.m_34375_(villager.m_7141_().m_35565_(
                        nitwit ? VillagerProfession.f_35596_ : VillagerProfession.f_35585_));
            }
            // Added to the level only after all setup is done.
            level.m_7967_(mob);
            return;
        }
    }

    // ---- Saved data ----

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // One compound per guild goes under "Guilds"; invites and claimIndex are not written.
        ListTag list = new ListTag();
        for (Guild guild : guilds.values()) {
            CompoundTag g = new CompoundTag();
            g.m_128362_("Id", guild.id);
            g.m_128359_("Name", guild.name);
            g.m_128362_("Leader", guild.leader);
            ListTag members = new ListTag();
            for (UUID member : guild.members) {
                CompoundTag m = new CompoundTag();
                // Ids are written through NbtUtils and read back in load with the matching
                // NbtUtils call.
                m.m_128365_("Id", NbtUtils.m_129226_(member));
                // Stored alongside the id for display.
                m.m_128359_("Name", guild.names.getOrDefault(member, "?"));
                // The leader normally has no entry, so load gives the leader none either.
                Rank rank = guild.ranks.get(member); // MEMBER is the default: keep it implicit
                if (rank != null && rank != Rank.MEMBER) m.m_128359_("Rank", rank.key());
                members.add(m);
            }
            g.m_128365_("Members", members);
            g.m_128405_("Xp", guild.xp);
            if (guild.hall != null) {
                // Hall and Dimension are written together, only when a hall exists.
                g.m_128365_("Hall", NbtUtils.m_129224_(guild.hall));
                g.m_128359_("Dimension", guild.dimension.m_135782_().toString());
            }
            if (!guild.banner.m_41619_()) g.m_128365_("Banner", guild.banner.m_41739_(new CompoundTag()));
            // One LongArrayTag per dimension, keyed by the dimension's location string; empty sets
            // are left out.
            CompoundTag claims = new CompoundTag();
            guild.claims.forEach((dim, chunks) -> {
                if (!chunks.isEmpty())
                    claims.m_128365_(dim.m_135782_().toString(), new LongArrayTag(chunks.toLongArray()));
            });
            g.m_128365_("Claims", claims);
            ListTag active = new ListTag();
            for (GuildMission mission : guild.active) active.add(mission.save());
            g.m_128365_("Active", active);
            // Saved so a restart on the same day keeps the offers and taken flags instead of
            // regenerating them.
            g.m_128356_("OffersDay", guild.offersDay);
            ListTag offers = new ListTag();
            // Each offer compound is the mission's own save with a Taken flag added.
            for (int i = 0; i < guild.offers.size(); i++) {
                CompoundTag o = guild.offers.get(i).save();
                o.m_128379_("Taken", guild.taken.get(i));
                offers.add(o);
            }
            g.m_128365_("Offers", offers);
            list.add(g);
        }
        tag.m_128365_("Guilds", list);
        return tag;
    }

    public static Guilds load(CompoundTag tag) {
        Guilds data = new Guilds();
        // 10 is the NBT compound tag type, so entries of any other type are skipped.
        ListTag list = tag.m_128437_("Guilds", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag g = list.m_128728_(i);
            Guild guild = new Guild();
            // The stored id replaces the constructor's random one, so ids and the colours derived
            // from them stay stable across restarts.
            guild.id = g.m_128342_("Id");
            guild.name = g.m_128461_("Name");
            guild.leader = g.m_128342_("Leader");
            // Members keep their saved order, so the first member is still the fallback successor.
            ListTag members = g.m_128437_("Members", 10);
            for (int j = 0; j < members.size(); j++) {
                UUID member = NbtUtils.m_129233_(members.m_128728_(j).m_128423_("Id"));
                guild.members.add(member);
                guild.names.put(member, members.m_128728_(j).m_128461_("Name"));
                // A rank is set only when stored; unknown keys become MEMBER through byKey.
                if (members.m_128728_(j).m_128441_("Rank"))
                    guild.ranks.put(member, Rank.byKey(members.m_128728_(j).m_128461_("Rank")));
            }
            guild.xp = g.m_128451_("Xp");
            if (g.m_128441_("Hall")) {
                guild.hall = NbtUtils.m_129239_(g.m_128469_("Hall"));
                // A dimension name that fails to parse falls back to Level.f_46428_, the same
                // default a new Guild has.
                ResourceLocation dim = ResourceLocation.m_135820_(g.m_128461_("Dimension"));
                guild.dimension = dim == null ? Level.f_46428_ : ResourceKey.m_135785_(Registries.f_256858_, dim);
            }
            if (g.m_128441_("Banner")) guild.banner = ItemStack.m_41712_(g.m_128469_("Banner"));
            CompoundTag claims = g.m_128469_("Claims");
            for (String key : claims.m_128431_()) {
                ResourceLocation dim = ResourceLocation.m_135820_(key);
                // A claims key that does not parse is dropped with all its chunks.
                if (dim != null)
                    guild.claims.put(ResourceKey.m_135785_(Registries.f_256858_, dim),
                            new LongOpenHashSet(claims.m_128467_(key)));
            }
            ListTag active = g.m_128437_("Active", 10);
            for (int j = 0; j < active.size(); j++)
                guild.active.add(GuildMission.load(active.m_128728_(j)));
            guild.offersDay = g.m_128454_("OffersDay");
            ListTag offers = g.m_128437_("Offers", 10);
            // Offers and taken are filled together so the two lists stay parallel.
            for (int j = 0; j < offers.size(); j++) {
                guild.offers.add(GuildMission.load(offers.m_128728_(j)));
                guild.taken.add(offers.m_128728_(j).m_128471_("Taken"));
            }
            // A guild with no members is not loaded.
            if (!guild.members.isEmpty()) data.guilds.put(guild.id, guild);
        }
        // Rebuilt from the loaded sets, because the index itself is never saved.
        data.rebuildIndex();
        return data;
    }
}

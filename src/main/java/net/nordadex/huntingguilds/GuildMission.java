/*
 * Models one bounty contract as a map of target keys to required amounts, with per-key kill
 * progress, an optional condition, contributors and item rewards. The static generators read
 * GuildConfig.values pools and fill targets through pick and fillHunt, then scale the amounts with
 * harder. At runtime a kill is first checked with accepts, then counted by addKill, and allDone
 * reports completion. Rewards and cooldowns are read from the live config on every call. Both copy
 * methods round-trip through save and load, so a field that save does not write is lost in a copy.
 */
package net.nordadex.huntingguilds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.registries.ForgeRegistries;

/** One bounty contract. */
public class GuildMission {

    /**
     * These prefixes are added only to the keys of a MIXED contract, so kills, items and locations
     * can share one targets map; single-job contracts store bare ids.
     */
    public static final String KILL = "kill:";
    public static final String ITEM = "item:";
    public static final String FIND = "find:";

    public enum Type { HUNT, COLLECT, EXPLORE, MIXED }

    /** A situational condition on a contract; taking one raises the reward. */
    public enum Condition { NONE, NIGHT, DEEP, FAR, MELEE }

    /**
     * A fresh random id is replaced by load whenever the tag carries one; scaledFor then assigns a
     * new id to its copy, while withMultiplier keeps the saved one.
     */
    public UUID id = UUID.randomUUID();
    public GuildJob job = GuildJob.HUNTER;
    public Type type = Type.HUNT;
    public int tier = 1;
    public boolean legend;
    /** True for the guild-master joint contract (needs guild_min_participants). */
    public boolean guild;
    /** Party multiplier; 1 = plain solo. */
    public double multiplier = 1.0;
    /**
     * Read only for guild contracts. save writes it only when guild is true, and participantBonus
     * treats 0 as having no target.
     */
    public int minParticipants;

    /** Players who contributed to this contract. */
    public final Set<UUID> contributors = new LinkedHashSet<>();
    public boolean completed;

    /** Optional environmental condition the contract is issued under. */
    public Condition condition = Condition.NONE;
    /**
     * Insertion order is kept, so save writes the targets in the order they were generated and
     * load rebuilds that same order.
     */
    public final Map<String, Integer> targets = new LinkedHashMap<>();   // key -> amount
    /**
     * Keys with no entry read as 0 through getOrDefault everywhere, and load restores only counts
     * above zero.
     */
    public final Map<String, Integer> progress = new LinkedHashMap<>();  // key -> done (HUNT/kills)
    /** Soul-merchant rewards (item registry id -> count). */
    public final Map<String, Integer> rewards = new LinkedHashMap<>();

    // ---- helpers ----

    public Type kindOf(String key) {
        // Single-job contracts report their own type for every key; only MIXED inspects the
        // prefix, and any key that starts with neither kill: nor item: counts as EXPLORE.
        if (type != Type.MIXED) return type;
        return key.startsWith(KILL) ? Type.HUNT : key.startsWith(ITEM) ? Type.COLLECT : Type.EXPLORE;
    }

    /**
     * The plain id without the Soul Merchant's {@code kill:}/{@code item:}/{@code find:}
     * prefix (for the single-job missions this is a no-op since those keys carry no prefix).
     */
    public static String idOf(String key) {
        // Cuts at the first colon only when a known prefix is present, e.g.
        // "kill:minecraft:zombie" has its colon at 4 and yields "minecraft:zombie"; a bare
        // "minecraft:zombie" is returned whole.
        int colon = key.indexOf(':');
        return key.startsWith(KILL) || key.startsWith(ITEM) || key.startsWith(FIND)
                ? key.substring(colon + 1) : key;
    }

    /** Map a kill to a target key, or null if it wasn't asked for. */
    @Nullable
    public String killKey(String entityId) {
        // In a MIXED contract the entity id is prefixed before the lookup, while HUNT matches it
        // bare; COLLECT and EXPLORE contracts always yield null.
        String key = type == Type.MIXED ? KILL + entityId : entityId;
        return (type == Type.HUNT || type == Type.MIXED) && targets.containsKey(key) ? key : null;
    }

    public boolean hasItems() {
        for (String key : targets.keySet()) if (kindOf(key) == Type.COLLECT) return true;
        return false;
    }

    public boolean hasFind() {
        for (String key : targets.keySet()) if (kindOf(key) == Type.EXPLORE) return true;
        return false;
    }

    /** Record a kill toward its target; false if it wasn't asked for or is already complete. */
    public boolean addKill(String entityId) {
        String key = killKey(entityId);
        if (key == null) return false;
        // killKey returns only keys present in targets, so this lookup always finds an amount.
        int amount = targets.get(key);
        int done = progress.getOrDefault(key, 0);
        // Kills beyond the amount are refused, so progress never passes the target: with amount 3
        // and done 3 the call returns false and nothing changes.
        if (done >= amount) return false;
        progress.put(key, done + 1);
        return true;
    }

    /** True if the active condition lets this kill progress the contract. */
    public boolean accepts(ServerPlayer player, LivingEntity victim, DamageSource source) {
        // This check never touches progress; the caller must still call addKill for the kill to
        // count.
        GuildConfig.Values c = GuildConfig.values;
        return switch (condition) {
            case NONE -> true;
            case NIGHT -> victim.m_9236_().m_46462_();
            case DEEP -> victim.m_20186_() < c.condition_deep_y;
            case FAR -> {
                BlockPos spawn = victim.m_9236_().m_220360_();
                double dx = victim.m_20185_() - spawn.m_123341_();
                double dz = victim.m_20189_() - spawn.m_123343_();
                // The distance is compared in squared form: with condition_far_distance 100 the
                // limit is 10000, and dx 60, dz 80 gives 3600 + 6400 = 10000, which passes because
                // the test is >=.
                yield dx * dx + dz * dz >= (double) c.condition_far_distance * c.condition_far_distance;
            }
            // The source's entity must be this very player object, compared by reference, and the
            // source must not carry the DamageTypeTags.f_268524_ tag.
            case MELEE -> source.m_7640_() == player
                    && !source.m_269533_(DamageTypeTags.f_268524_);
        };
    }

    /** True when every target's progress is met; a mixed contract's item targets are skipped. */
    public boolean allDone() {
        // An empty targets map counts as done. Only MIXED skips item keys; in every other type
        // each key, including COLLECT keys, needs progress at least equal to its amount.
        for (var e : targets.entrySet()) {
            if (type == Type.MIXED && kindOf(e.getKey()) == Type.COLLECT) continue;
            if (progress.getOrDefault(e.getKey(), 0) < e.getValue()) return false;
        }
        return true;
    }

    public int emeralds() {
        // The flat legend reward applies only outside guild contracts, so a guild contract always
        // uses the tier table.
        int base = legend && !guild
                ? GuildConfig.values.legend_emeralds
                : GuildConfig.tierValue(GuildConfig.values.reward_emeralds, tier);
        // The base goes through rewardFactor, e.g. a base of 20 with a condition bonus of 0.25
        // becomes 25.
        return scaled(base);
    }

    public int xp() {
        int base = legend && !guild
                ? GuildConfig.values.legend_xp
                : GuildConfig.tierValue(GuildConfig.values.reward_xp, tier);
        return scaled(base);
    }

    /** Reward multiplier from taking an active (non-trivial) condition, and for a guild contract
     *  from {@code guild_participants_bonus} once the party size is met. */
    public double rewardFactor() {
        // The two bonuses multiply: a condition bonus of 0.25 with a participant bonus of 0.5
        // gives 1.25 × 1.5 = 1.875. The multiplier field does not enter this factor.
        double f = condition == Condition.NONE ? 1.0 : 1.0 + GuildConfig.values.condition_reward_bonus;
        if (participantBonus()) f *= 1.0 + GuildConfig.values.guild_participants_bonus;
        return f;
    }

    /** True when a guild contract met its participation target (drives the larger reward,
     *  {@code guild_participants_bonus}). */
    public boolean participantBonus() {
        // A minParticipants of 0 never earns the bonus, however many players contributed.
        return guild && minParticipants > 0 && contributors.size() >= minParticipants;
    }

    private int scaled(int base) {
        // Math.round rounds halves upward: a base of 20 at factor 1.875 gives 37.5, which becomes
        // 38.
        return (int) Math.round(base * rewardFactor());
    }

    /** Optional extra reward item for this contract (by tier), or null. */
    @Nullable
    public Item extraReward() {
        List<String> extra = GuildConfig.values.reward_extra;
        // The tier index is clamped into the list, so tier 7 against three entries reads index 2
        // and tier 0 reads index 0; an empty entry means no extra item.
        String id = extra.isEmpty() ? "" : extra.get(Math.max(0, Math.min(extra.size() - 1, tier - 1)));
        return id.isEmpty() ? null : ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id));
    }

    /**
     * A copy scaled to the size of the hunting party. Solo → unchanged; EXPLORE (a location)
     * is unchanged. The copy gets a new id.
     */
    public GuildMission scaledFor(int party) {
        // The NBT round-trip gives the copy its own targets, progress and contributors
        // collections, and any recorded progress carries over.
        GuildMission copy = GuildMission.load(save());
        copy.id = UUID.randomUUID();
        if (party <= 1 || type == Type.EXPLORE) return copy;
        // The factor grows by party_scale for each member beyond one: a scale of 0.5 with a party
        // of 3 gives 2.0. Math.ceil rounds fractions up, so 3 × 1.5 = 4.5 becomes 5.
        double f = 1.0 + GuildConfig.values.party_scale * (party - 1);
        copy.targets.replaceAll((k, v) -> (int) Math.ceil(v * f));
        return copy;
    }

    /** Per-contract cooldown the villager runs after issuing it. */
    public long cooldownMinutes() {
        // Unlike emeralds and xp, the legend cooldown applies whenever legend is set, guild or
        // not.
        return legend ? GuildConfig.values.legend_cooldown_minutes
                : GuildConfig.tierValue(GuildConfig.values.mission_cooldown_minutes, tier);
    }

    public int villagerXp() {
        return legend ? 5 : 1;
    }

    // ---- generation ----

    /**
     * The Guild Master's joint contract: bounties beyond any one hunter, meant for
     * several distinct players ({@code guild_min_participants}) — see {@link #guild}.
     */
    @Nullable
    public static GuildMission generateGuild(MinecraftServer server, int guildLevel, RandomSource random) {
        GuildConfig.Values c = GuildConfig.values;
        GuildMission m = new GuildMission();
        m.job = GuildJob.GUILD_MASTER;
        m.guild = true;
        m.tier = 5;
        // The clamp means a configured 0 or negative value still requires one participant.
        m.minParticipants = Math.max(1, c.guild_min_participants);
        boolean ok;
        // The drawn value chooses the variant: 0 is a points hunt, 1 is boss kills and any other
        // value is a collect contract.
        int variant = random.m_188503_(3);
        if (variant == 0) {
            m.type = Type.HUNT;
            // Points grow per guild level as base + perLevel × (level − 1), so level 1 gets the
            // base alone; harder then applies the difficulty.
            ok = fillHunt(m, harder(c.guild_hunt_points + c.guild_hunt_points_per_level * (guildLevel - 1)), random);
            // A condition is rolled only for this points hunt, and only once its targets were
            // filled.
            if (ok && random.m_188500_() < c.guild_condition_chance) m.condition = randomCondition(random);
        } else if (variant == 1) {
            // A worthier bounty than the Hunter's boss kills (more kills).
            m.type = Type.HUNT;
            ok = pick(m, bossTargets(), 2, random, id -> ForgeRegistries.ENTITY_TYPES.containsKey(id));
            // Every chosen boss gets the same count, replacing pick's amounts: kills 2 at guild
            // level 7 gives 2 + 7/3 = 4 with integer division; at difficulty 3 that is 4 × 1.5 =
            // 6.
            m.targets.replaceAll((k, v) -> Math.max(1, (int) Math.ceil(
                    (c.guild_boss_kills + guildLevel / 3) * Math.max(1.0, c.mission_difficulty / 2.0))));
        } else {
            // The harder collector tiers.
            m.type = Type.COLLECT;
            var tiers = c.missions.getOrDefault(GuildJob.COLLECTOR.key(), List.of());
            List<GuildConfig.Target> pool = new ArrayList<>();
            // The pool holds the last two collector tiers, or all of them when fewer than two
            // exist.
            for (int i = Math.max(0, tiers.size() - 2); i < tiers.size(); i++) pool.addAll(tiers.get(i));
            ok = pick(m, pool, 2, random, id -> ForgeRegistries.ITEMS.containsKey(id));
            // The amount is multiplied first and then scaled: 8 × factor 2 = 16, and at difficulty
            // 1.5 that becomes 24. A factor below 1 counts as 1.
            m.targets.replaceAll((k, v) -> harder(v * Math.max(1, c.guild_collect_factor)));
        }
        // A null result means pick found no usable id. The boss branch still rewrites its counts
        // first, but that map is empty when pick fails.
        return ok ? m : null;
    }

    /** Copy with a party multiplier set. */
    public GuildMission withMultiplier(double multiplier) {
        GuildMission copy = GuildMission.load(save());
        copy.multiplier = multiplier;
        return copy;
    }

    /** True when a guild contract has the required distinct participants. */
    public boolean enoughParticipants() {
        // Passes for non-guild contracts or when the requirement is switched off. Unlike
        // participantBonus, a minParticipants of 0 lets any contributor count pass.
        return !guild
                || !GuildConfig.values.guild_participants_required
                || contributors.size() >= minParticipants;
    }

    /** Scale a generated amount by {@code mission_difficulty}. */
    static int harder(int amount) {
        // The difficulty is floored at 0.1 and the result at 1: an amount of 7 at difficulty 1.2
        // gives 8.4, which rounds up to 9.
        return Math.max(1, (int) Math.ceil(amount * Math.max(0.1, GuildConfig.values.mission_difficulty)));
    }

    private static Condition randomCondition(RandomSource r) {
        List<Condition> options = new ArrayList<>();
        // Configured names match without regard to case. Unknown names and NONE are dropped; if
        // nothing remains, the contract stays under NONE.
        for (String name : GuildConfig.values.conditions) {
            try {
                Condition cond = Condition.valueOf(name.toUpperCase(Locale.ROOT));
                if (cond != Condition.NONE) options.add(cond);
            } catch (IllegalArgumentException ignored) { }
        }
        return options.isEmpty() ? Condition.NONE : options.get(r.m_188503_(options.size()));
    }

    /** Generate a contract for a job, or null if its pool is unusable. */
    @Nullable
    public static GuildMission generate(MinecraftServer server, GuildJob job, int tier, RandomSource r) {
        // Guild master contracts come only from generateGuild.
        if (job == GuildJob.GUILD_MASTER) return null;
        GuildConfig.Values c = GuildConfig.values;
        GuildMission m = new GuildMission();
        m.job = job;
        m.tier = tier;
        // Legend status can only be rolled at tier 5 or above.
        m.legend = tier >= 5 && r.m_188500_() < c.legend_chance;

        if (job == GuildJob.HUNTER) {
            m.type = Type.HUNT;
            // A plain points hunt is used for non-legend contracts when the tier is below
            // hunt_boss_level or the boss roll fails; short-circuiting means the boss chance is
            // rolled only at qualifying tiers.
            if (!m.legend && (tier < c.hunt_boss_level || !(r.m_188500_() < c.hunt_boss_chance))) {
                if (!fillHunt(m, harder(GuildConfig.tierValue(c.hunt_points, tier)), r)) return null;
                if (r.m_188500_() < GuildConfig.tierDouble(c.condition_chance, tier)) m.condition = randomCondition(r);
                return m;
            }
            // A legend draws from legend_missions; otherwise from the boss list, whose 1..1
            // entries give one kill. Either way exactly one target is picked.
            List<GuildConfig.Target> bosses = m.legend ? c.legend_missions.getOrDefault(job.key(), List.of())
                    : bossTargets();
            return pick(m, bosses, 1, r, id -> ForgeRegistries.ENTITY_TYPES.containsKey(id)) ? m : null;
        }

        if (job == GuildJob.SOUL_MERCHANT) {
            return generateSouls(server, m, tier, r) ? m : null;
        }

        m.type = job == GuildJob.EXPLORER ? Type.EXPLORE : Type.COLLECT;
        List<GuildConfig.Target> tiers;
        if (m.legend) {
            tiers = c.legend_missions.getOrDefault(job.key(), List.of());
        } else {
            var all = c.missions.getOrDefault(job.key(), List.of());
            // The tier is clamped to the configured tier lists, as in extraReward.
            tiers = all.isEmpty() ? List.of() : all.get(Math.max(0, Math.min(all.size() - 1, tier - 1)));
        }
        // An explore contract always has one target; collect contracts add a random value from r
        // to a base of 2 at tier 3 and above, 1 below.
        int amount = m.type == Type.EXPLORE ? 1 : (tier >= 3 ? 2 : 1) + r.m_188503_(2);
        // Explore ids are checked against the server's own registry lookup, items against the
        // Forge item registry.
        boolean filled = m.type == Type.EXPLORE
                ? pick(m, tiers, amount, r, id -> server.m_206579_().m_175515_(Registries.f_256944_).m_7804_(id))
                : pick(m, tiers, amount, r, id -> ForgeRegistries.ITEMS.containsKey(id));
        if (!filled) return null;
        // Legend collect amounts stay as configured; only normal tiers are scaled by difficulty.
        if (m.type == Type.COLLECT && !m.legend) {
            m.targets.replaceAll((k, v) -> harder(v));
        }
        return m;
    }

    // ---- Soul Merchant: a MIXED multi-step errand ----

    private static boolean generateSouls(MinecraftServer server, GuildMission m, int tier, RandomSource r) {
        GuildConfig.Values c = GuildConfig.values;
        // Scratch missions collect each step's targets, which are then copied into m under the
        // matching prefix.
        m.type = Type.MIXED;

        GuildMission hunt = new GuildMission();
        // The hunt uses the points of the next tier, capped at 5. A failed hunt aborts the whole
        // errand, while the item and find steps are optional.
        if (!fillHunt(hunt, harder(GuildConfig.tierValue(c.hunt_points, Math.min(5, tier + 1))), r)) return false;
        hunt.targets.forEach((k, v) -> m.targets.put(KILL + k, v));

        List<GuildConfig.Target> tiers;
        if (m.legend) {
            tiers = c.legend_missions.getOrDefault(GuildJob.SOUL_MERCHANT.key(), List.of());
        } else {
            var all = c.missions.getOrDefault(GuildJob.SOUL_MERCHANT.key(), List.of());
            tiers = all.isEmpty() ? List.of() : all.get(Math.max(0, Math.min(all.size() - 1, tier - 1)));
        }
        GuildMission items = new GuildMission();
        // Two item targets at tier 3 and above or for a legend, otherwise one; legend amounts are
        // left unscaled.
        if (pick(items, tiers, tier >= 3 || m.legend ? 2 : 1, r, id -> ForgeRegistries.ITEMS.containsKey(id))) {
            items.targets.forEach((k, v) -> m.targets.put(ITEM + k, m.legend ? v : harder(v)));
        }

        if (tier >= 2 || m.legend) {
            var exTiers = c.missions.getOrDefault(GuildJob.EXPLORER.key(), List.of());
            if (!exTiers.isEmpty()) {
                GuildMission find = new GuildMission();
                // A legend reads explorer tier 5, clamped like the others. The location amount is
                // then forced to 1.
                List<GuildConfig.Target> t = exTiers.get(Math.max(0, Math.min(exTiers.size() - 1, (m.legend ? 5 : tier) - 1)));
                if (pick(find, t, 1, r, id -> server.m_206579_().m_175515_(Registries.f_256944_).m_7804_(id))) {
                    find.targets.forEach((k, v) -> m.targets.put(FIND + k, 1));
                }
            }
        }

        if (r.m_188500_() < GuildConfig.tierDouble(c.condition_chance, tier)) m.condition = randomCondition(r);

        List<List<GuildConfig.Target>> rewardTiers = c.soul_rewards;
        var reward = rewardTiers.isEmpty() ? List.<GuildConfig.Target>of()
                : rewardTiers.get(Math.max(0, Math.min(rewardTiers.size() - 1, (m.legend ? rewardTiers.size() : tier) - 1)));
        for (GuildConfig.Target t : reward) {
            if (t.id == null || !ForgeRegistries.ITEMS.containsKey(ResourceLocation.m_135820_(t.id))) continue;
            // Unregistered ids are skipped. Each count is min plus a random extra of up to max −
            // min, and merge sums entries that repeat an id.
            m.rewards.merge(t.id, t.min + (t.max > t.min ? r.m_188503_(t.max - t.min + 1) : 0), Integer::sum);
        }
        return true;
    }

    private static List<GuildConfig.Target> bossTargets() {
        List<GuildConfig.Target> out = new ArrayList<>();
        // Every configured boss becomes a fixed 1..1 target.
        for (String boss : GuildConfig.values.bosses) out.add(new GuildConfig.Target(boss, 1, 1));
        return out;
    }

    /** Fill {@code m.targets} from a tier pool (filtered to known ids). Returns success. */
    private static boolean pick(GuildMission m, List<GuildConfig.Target> pool, int amount,
                                RandomSource r, Predicate<ResourceLocation> exists) {
        List<GuildConfig.Target> usable = new ArrayList<>();
        for (GuildConfig.Target t : pool) {
            // Null, unparsable or unregistered ids are filtered out before any choice is made.
            if (t.id != null && ResourceLocation.m_135820_(t.id) != null && exists.test(ResourceLocation.m_135820_(t.id))) {
                usable.add(t);
            }
        }
        if (usable.isEmpty()) return false;
        // Choice is without replacement; a pool smaller than amount yields fewer targets but still
        // reports success.
        for (int i = 0; i < amount && !usable.isEmpty(); i++) {
            GuildConfig.Target chosen = usable.remove(r.m_188503_(usable.size()));
            // Amounts fall between min and max inclusive and are clamped to at least 1; a repeated
            // id in the pool overwrites the earlier entry.
            int needed = chosen.min + (chosen.max > chosen.min ? r.m_188503_(chosen.max - chosen.min + 1) : 0);
            m.targets.put(chosen.id, Math.max(1, needed));
        }
        return true;
    }

    /**
     * Fill {@code m.targets} with mob_points creatures summing to at least {@code points},
     * using one to three distinct creatures.
     */
    private static boolean fillHunt(GuildMission m, int points, RandomSource r) {
        GuildConfig.Values c = GuildConfig.values;
        // Capping a single mob's worth forces a mix of kills: 40 points with divisor 4 excludes
        // mobs worth more than 10. A divisor below 1 counts as 1.
        int cap = Math.max(1, points / Math.max(1, c.max_points_divisor)); // upper bound on a single mob's points
        List<String> pool = new ArrayList<>();
        c.mob_points.forEach((id, pts) -> {
            if (pts > 0 && pts <= cap && ForgeRegistries.ENTITY_TYPES.containsKey(ResourceLocation.m_135820_(id))) pool.add(id);
        });
        if (pool.isEmpty()) return false;
        // One to three distinct creatures are chosen, never more than the pool holds.
        int want = 1 + r.m_188503_(Math.min(3, pool.size()));
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < want; i++) chosen.add(pool.remove(r.m_188503_(pool.size())));
        int filled = 0;
        for (String id : chosen) {
            // Each chosen creature starts with one kill, so all of them appear even if the first
            // already covers the points.
            m.targets.put(id, 1);
            filled += c.mob_points.get(id);
        }
        // Random chosen creatures get one more kill until the points are met. With 10 points and
        // chosen mobs worth 3 and 4, the start is 7 and one more 3-point kill reaches 10. Every
        // pool entry is worth more than 0, so the loop ends.
        while (filled < points) {
            String id = chosen.get(r.m_188503_(chosen.size()));
            m.targets.merge(id, 1, Integer::sum);
            filled += c.mob_points.get(id);
        }
        return true;
    }

    // ---- runtime helpers ----

    @Nullable
    public static Structure structure(MinecraftServer server, String id) {
        var rl = ResourceLocation.m_135820_(id);
        // An unparsable id yields null before the registry lookup.
        return rl == null ? null : server.m_206579_().m_175515_(Registries.f_256944_).m_7745_(rl);
    }

    public static int count(Player player, String itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
        if (item == null) return 0;
        int total = 0;
        // Only the main list and the offhand are counted; stacks passing the m_41768_ check are
        // skipped.
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_150930_(item) && !s.m_41768_()) total += s.m_41613_();
        }
        ItemStack off = player.m_21206_();
        if (off.m_150930_(item) && !off.m_41768_()) total += off.m_41613_();
        return total;
    }

    // ---- persistence ----

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Job", job.key());
        tag.m_128359_("Type", type.name());
        tag.m_128405_("Tier", tier);
        tag.m_128379_("Legend", legend);
        tag.m_128379_("Completed", completed);
        // Optional fields are written only when they differ from the defaults, which load restores
        // when the key is absent.
        if (condition != Condition.NONE) tag.m_128359_("Condition", condition.name());
        if (multiplier != 1.0) tag.m_128347_("Multiplier", multiplier);
        // Contributors are saved only for guild contracts, so a non-guild contract loses them in a
        // copy.
        if (guild) {
            tag.m_128379_("Guild", true);
            tag.m_128405_("MinParticipants", minParticipants);
            ListTag who = new ListTag();
            contributors.forEach(u -> who.add(NbtUtils.m_129226_(u)));
            tag.m_128365_("Contributors", who);
        }
        if (!rewards.isEmpty()) {
            CompoundTag rw = new CompoundTag();
            rewards.forEach(rw::m_128405_);
            tag.m_128365_("Rewards", rw);
        }

        ListTag list = new ListTag();
        targets.forEach((key, amount) -> {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Id", key);
            t.m_128405_("Amount", amount);
            // Progress is folded into each target entry; progress for a key outside targets is not
            // saved.
            t.m_128405_("Done", progress.getOrDefault(key, 0));
            list.add(t);
        });
        tag.m_128365_("Targets", list);
        return tag;
    }

    public static GuildMission load(CompoundTag tag) {
        GuildMission m = new GuildMission();
        if (tag.m_128403_("Id")) m.id = tag.m_128342_("Id");
        GuildJob job = GuildJob.byKey(tag.m_128461_("Job"));
        // An unknown job falls back to HUNTER, and an unreadable type to HUNT.
        m.job = job == null ? GuildJob.HUNTER : job;
        try { m.type = Type.valueOf(tag.m_128461_("Type")); } catch (IllegalArgumentException e) { m.type = Type.HUNT; }
        // A missing tier reads as 0 and is raised to 1.
        m.tier = Math.max(1, tag.m_128451_("Tier"));
        m.legend = tag.m_128471_("Legend");
        m.completed = tag.m_128471_("Completed");
        // A missing or unknown condition name becomes NONE.
        try { m.condition = tag.m_128441_("Condition") ? Condition.valueOf(tag.m_128461_("Condition")) : Condition.NONE; }
        catch (IllegalArgumentException e) { m.condition = Condition.NONE; }
        if (tag.m_128441_("Multiplier")) m.multiplier = tag.m_128459_("Multiplier");
        m.guild = tag.m_128471_("Guild");
        m.minParticipants = tag.m_128451_("MinParticipants");
        ListTag who = tag.m_128437_("Contributors", 11);
        for (int i = 0; i < who.size(); i++) m.contributors.add(NbtUtils.m_129233_(who.get(i)));
        CompoundTag rw = tag.m_128469_("Rewards");
        for (String key : rw.m_128431_()) m.rewards.put(key, rw.m_128451_(key));

        ListTag list = tag.m_128437_("Targets", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            m.targets.put(t.m_128461_("Id"), t.m_128451_("Amount"));
            // Only positive counts are stored, matching the getOrDefault reads elsewhere.
            if (t.m_128451_("Done") > 0) m.progress.put(t.m_128461_("Id"), t.m_128451_("Done"));
        }
        return m;
    }
}

/*
 * Keeps each hired villager's guild state (job, settled mission count, desk position and last
 * restock day) in one compound under TAG in its persistent data, and builds everything else from
 * that state and GuildConfig. The level is never stored; it is recomputed from the mission count
 * against the configured thresholds every time it is needed. assign writes a fresh compound and
 * then refresh sets the title and trades; addMissions calls refresh again only when the computed
 * level changes. Trades come from the configured list for the job, plus a seeded draw of rare
 * weapons for blacksmiths, taken from a registry scan that is cached. keepNearDesk holds a
 * villager to its desk by walking or teleporting it, and adopts a nearby desk when it has none.
 */
package net.nordadex.huntingguilds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.nordadex.huntingguilds.skin.GuildJobSync;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reads and writes the guild tags a villager gets when hired.
 */
public final class GuildVillagers {

    /**
     * Key of the guild compound in the entity's persistent data; every read and write in this
     * class goes through it.
     */
    private static final String TAG = "bosshunter_guild";
    /**
     * Upper bound on the level no matter how many thresholds the config lists.
     */
    public static final int MAX_LEVEL = 5;

    private GuildVillagers() {
    }

    /**
     * Callers that change the result put it back under TAG afterwards, so a write lands in
     * persistent data whether or not this read returned the stored instance.
     */
    private static CompoundTag data(Entity entity) {
        return entity.getPersistentData().m_128469_(TAG);
    }

    /** Whether the entity is a hireable adult nitwit villager. */
    public static boolean isNitwit(Entity entity) {
        return entity instanceof Villager villager && !villager.m_6162_()
            && villager.m_7141_().m_35571_() == VillagerProfession.f_35596_;
    }

    @Nullable
    public static GuildJob job(Entity entity) {
        // Anything that is not a Villager has no job even if it carries the tag.
        return entity instanceof Villager ? GuildJob.byKey(data(entity).m_128461_("Job")) : null;
    }

    public static int missions(Entity entity) {
        return data(entity).m_128451_("Missions");
    }

    /**
     * Keeps the highest 1-based index whose threshold is met; with levels [0, 5, 15, 30, 50] and
     * 17 missions, indexes 0 to 2 pass, giving level 3. Only the first MAX_LEVEL entries are read,
     * and an empty list yields level 1.
     */
    public static int level(Entity entity) {
        List<Integer> levels = GuildConfig.values.levels;
        int done = missions(entity);
        int level = 1;
        for (int i = 0; i < levels.size() && i < MAX_LEVEL; i++) {
            if (done >= levels.get(i)) {
                level = i + 1;
            }
        }
        return level;
    }

    /** The mission count the next level waits on, or -1 when at the top. */
    public static int nextLevelAt(Entity entity) {
        List<Integer> levels = GuildConfig.values.levels;
        int level = level(entity);
        // levels.get(i) is the threshold for level i + 1, so indexing by the current level gives
        // the next one: at level 3 with the list above this returns 30. A list shorter than
        // MAX_LEVEL also ends the climb early.
        return level < MAX_LEVEL && level < levels.size() ? levels.get(level) : -1;
    }

    /** Gives a villager a guild job, makes it persistent and refreshes its title and trades. */
    public static void assign(Villager villager, GuildJob job, @Nullable BlockPos desk) {
        // A new compound replaces any earlier guild data, so reassigning a job drops the mission
        // count and restock day.
        CompoundTag data = new CompoundTag();
        data.m_128359_("Job", job.key());
        if (desk != null) {
            data.m_128356_("Desk", desk.m_121878_());
        }
        villager.getPersistentData().m_128365_(TAG, data);
        villager.m_21530_();
        refresh(villager);
        GuildJobSync.changed(villager);
    }

    /** Records a settled mission and re-dresses the villager when it levels up. */
    public static boolean addMissions(Villager villager, int amount) {
        // The level is taken before the count changes so a crossing can be detected; adding 3 to
        // 13 missions with a threshold of 15 moves level 2 to 3 and rebuilds title and trades.
        int before = level(villager);
        CompoundTag data = data(villager);
        data.m_128405_("Missions", data.m_128451_("Missions") + amount);
        villager.getPersistentData().m_128365_(TAG, data);
        if (level(villager) == before) {
            return false;
        }
        refresh(villager);
        return true;
    }

    /** The villager's display title: its job and a star rank. */
    public static MutableComponent title(GuildJob job, int level) {
        return Component.m_237115_("guild.huntingguilds.job." + job.key())
            .m_130946_(" ").m_7220_(Component.m_237113_("★".repeat(level)).m_130940_(ChatFormatting.GOLD));
    }

    /**
     * Rebuilds a villager's offers for its level. Offers it has already used keep
     * their uses, so levelling up cannot be spent down for free.
     */
    public static void tradesFor(Villager villager, int level) {
        GuildJob job = job(villager);
        if (job == null || job == GuildJob.GUILD_MASTER) {
            return;
        }
        // Offers are matched by first cost and result; each fresh offer that matches an old one is
        // advanced once per use the old one recorded, and only the first match counts. Offers with
        // no match start unused.
        MerchantOffers live = villager.m_6616_();
        MerchantOffers fresh = trades(villager, job, level);
        for (MerchantOffer offer : fresh) {
            for (MerchantOffer old : live) {
                if (ItemStack.m_150942_(old.m_45368_(), offer.m_45368_())
                    && ItemStack.m_150942_(old.m_45352_(), offer.m_45352_())) {
                    for (int i = 0; i < old.m_45371_(); i++) {
                        offer.m_45374_();
                    }
                    break;
                }
            }
        }
        // The live list is changed in place rather than replaced, so other holders of the
        // villager's offers list see the new offers.
        live.clear();
        live.addAll(fresh);
    }

    public static MutableComponent title(Entity entity) {
        GuildJob job = job(entity);
        int level = level(entity);
        // Same text as title(job, level), but falls back to the "none" key for an entity without a
        // job.
        return Component.m_237115_("guild.huntingguilds.job." + (job == null ? "none" : job.key()))
            .m_130946_(" ").m_7220_(Component.m_237113_("★".repeat(level)).m_130940_(ChatFormatting.GOLD));
    }

    /** Re-applies the title and trades for the villager's current job and level. */
    public static void refresh(Villager villager) {
        GuildJob job = job(villager);
        if (job == null) {
            return;
        }
        villager.m_6593_(Component.m_237115_("guild.huntingguilds.job." + job.key()));
        // The custom name is the job only, while the star rank is built separately by title.
        villager.m_20340_(false);
        // Other jobs go through tradesFor, so offers already used keep their uses.
        if (job != GuildJob.GUILD_MASTER) {
            tradesFor(villager, level(villager));
            return;
        }
        villager.m_6616_().clear();
        villager.m_6616_().addAll(trades(villager, job, level(villager)));
    }

    public static void setGuildMasterTrades(Villager master, int guildLevel, ItemStack banner) {
        master.m_6616_().clear();
        // A guild level of zero or less leaves the master with no offers at all.
        if (guildLevel <= 0) {
            return;
        }
        for (MerchantOffer offer : trades(master, GuildJob.GUILD_MASTER, guildLevel)) {
            // A configured banner result is swapped for a copy of the given banner with the
            // configured count; cost, second cost and remaining fields are carried over. An empty
            // banner stack keeps the configured result.
            if (!banner.m_41619_() && offer.m_45368_().m_41720_() instanceof BannerItem) {
                offer = new MerchantOffer(offer.m_45352_(), offer.m_45364_(),
                    banner.m_255036_(offer.m_45368_().m_41613_()), offer.m_45373_(),
                    offer.m_45379_(), offer.m_45378_());
            }
            master.m_6616_().add(offer);
        }
    }

    /** The desk the villager is posted at, if any. */
    @Nullable
    public static BlockPos desk(Entity entity) {
        CompoundTag data = data(entity);
        return data.m_128441_("Desk") ? BlockPos.m_122022_(data.m_128454_("Desk")) : null;
    }

    /**
     * Passing null removes the key, which makes desk() return null and lets keepNearDesk search
     * for a new desk.
     */
    public static void setDesk(Villager villager, @Nullable BlockPos desk) {
        CompoundTag data = data(villager);
        if (desk == null) {
            data.m_128473_("Desk");
        } else {
            data.m_128356_("Desk", desk.m_121878_());
        }
        villager.getPersistentData().m_128365_(TAG, data);
    }

    /**
     * Keeps a guild villager near its desk, walking it back or teleporting it when
     * it strays too far. How far it may stray is the config's leash, at least 4.
     * A villager without a desk looks for one nearby now and then.
     */
    public static void keepNearDesk(Villager villager) {
        // Villagers without a job, and those in any of the three states tested here, are left
        // alone for this call.
        if (job(villager) == null || villager.m_5803_() || villager.m_20159_() || villager.m_21523_()) {
            return;
        }
        Level level = villager.m_9236_();
        BlockPos desk = desk(villager);
        if (desk == null) {
            // The 25×9×25 search is only run when f_19797_ is a multiple of 200, not on every
            // call.
            if (villager.f_19797_ % 200 == 0) {
                BlockPos found = findDesk(level, villager.m_20183_());
                if (found != null) {
                    setDesk(villager, found);
                }
            }
            return;
        }
        // Checking the block in an unloaded chunk could not tell whether the desk still exists, so
        // the post is kept and nothing else happens.
        if (!level.m_46749_(desk)) {
            return; // the desk's chunk is not loaded
        }
        if (!level.m_8055_(desk).m_60713_(GuildRegistry.GUILD_DESK.get())) {
            setDesk(villager, null); // the desk is gone, drop the post
            villager.m_147271_();
            return;
        }
        // A configured leash of 2 is raised to 4; the comparisons below work on squared distances,
        // so leash 4 accepts up to 16.
        int leash = Math.max(4, GuildConfig.values.villager_leash);
        villager.m_21446_(desk, leash);
        double distance = villager.m_20275_(desk.m_123341_() + 0.5, desk.m_123342_(), desk.m_123343_() + 0.5);
        if (distance <= leash * leash) {
            return;
        }
        // With leash 10, a villager 15 blocks away (225) is over 100 but not over 400, so it walks
        // back; at 25 blocks (625) it is teleported. If no stand spot exists it is left where it
        // is for this call.
        if (distance > (2.0 * leash) * (2.0 * leash)) {
            BlockPos spot = standSpot(level, desk);
            if (spot != null) {
                villager.m_21573_().m_26573_();
                villager.m_6021_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
            }
            return;
        }
        villager.m_6274_().m_21879_(MemoryModuleType.f_26370_, new WalkTarget(desk, 0.6F, 2));
    }

    /** The nearest guild desk around a villager that has no post yet. */
    @Nullable
    private static BlockPos findDesk(Level level, BlockPos center) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // Scans 12 blocks out horizontally and 4 vertically; the strict less-than keeps the first
        // of several equally near desks.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-12, -4, -12), center.m_7918_(12, 4, 12))) {
            if (level.m_8055_(pos).m_60713_(GuildRegistry.GUILD_DESK.get())
                && pos.m_123331_(center) < bestDistance) {
                best = pos.m_7949_();
                bestDistance = pos.m_123331_(center);
            }
        }
        return best;
    }

    /** A safe floor to set a villager back on, next to its desk. */
    @Nullable
    private static BlockPos standSpot(Level level, BlockPos desk) {
        // Looks at the 3×3 ring at desk height and one level above, skipping the desk itself; the
        // first position with two clear blocks and solid ground under it wins.
        for (BlockPos pos : BlockPos.m_121940_(desk.m_7918_(-1, 0, -1), desk.m_7918_(1, 1, 1))) {
            if (!pos.equals(desk) && level.m_8055_(pos).m_60795_()
                && level.m_8055_(pos.m_7494_()).m_60795_()
                && level.m_8055_(pos.m_7495_()).m_280296_()) {
                return pos.m_7949_();
            }
        }
        return null;
    }

    /**
     * Refills a villager's stock once per in-game day; the day of the last
     * restock is kept in its guild tag.
     */
    public static void restock(Villager villager, long day) {
        CompoundTag data = data(villager);
        // Calling again with the same day value does nothing, so callers can invoke this every
        // tick.
        if (data.m_128454_("Restock") == day) {
            return;
        }
        data.m_128356_("Restock", day);
        villager.getPersistentData().m_128365_(TAG, data);
        villager.m_6616_().forEach(MerchantOffer::m_45372_);
    }

    private static MerchantOffers trades(Villager villager, GuildJob job, int level) {
        MerchantOffers offers = new MerchantOffers();
        for (GuildConfig.Trade trade : GuildConfig.values.trades.getOrDefault(job.key(), List.of())) {
            // A trade is offered at its own level and every higher one; the fifth argument scales
            // as 2 × the trade level, e.g. 6 for a level-3 trade.
            if (trade.level > level) {
                continue;
            }
            ItemStack cost = stack(trade.cost, trade.cost_count);
            ItemStack costB = stack(trade.cost_b, trade.cost_b_count);
            ItemStack result = enchant(stack(trade.result, trade.result_count), trade.enchantments);
            // Trades whose cost or result item id is missing, unknown or has a non-positive count
            // are dropped rather than offered as empty stacks; the second cost may stay empty.
            if (!cost.m_41619_() && !result.m_41619_()) {
                offers.add(new MerchantOffer(cost, costB, result, trade.max_uses, 2 * trade.level, 0.05F));
            }
        }
        if (job == GuildJob.BLACKSMITH) {
            int count = GuildConfig.tierValue(GuildConfig.values.blacksmith_weapons, level);
            List<Item> pool = new ArrayList<>(rareWeapons());
            // A smith's wares are stable per villager, not a different roll on
            // every server restart; the level is folded in so leveling up can
            // bring something new.
            RandomSource random = RandomSource.m_216335_(villager.m_20148_().getLeastSignificantBits() + level);
            for (int i = 0; i < count && !pool.isEmpty(); i++) {
                // Removing each pick from the pool keeps weapons from repeating, and the count is
                // capped by the pool size; the same villager and level always draw the same
                // weapons.
                offers.add(weaponOffer(pool.remove(random.m_188503_(pool.size()))));
            }
        }
        return offers;
    }

    private static ItemStack enchant(ItemStack stack, @Nullable Map<String, Integer> enchantments) {
        if (stack.m_41619_() || enchantments == null) {
            return stack;
        }
        // Unknown enchantment ids are skipped one at a time, so the remaining entries still apply.
        enchantments.forEach((id, level) -> {
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(ResourceLocation.m_135820_(id));
            if (enchantment == null) {
                return;
            }
            if (stack.m_150930_(Items.f_42690_)) {
                EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(enchantment, level));
            } else {
                stack.m_41663_(enchantment, level);
            }
        });
        return stack;
    }

    private static ItemStack stack(String id, int count) {
        if (id == null || id.isEmpty() || count <= 0) {
            return ItemStack.f_41583_;
        }
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id));
        // An unknown item id must not become a villager selling air.
        return item == null || item == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(item, count);
    }

    /** Priced from the damage the item itself reports, so a modded sword is judged fairly. */
    private static MerchantOffer weaponOffer(Item weapon) {
        // Base 1.0 plus a +7 modifier gives 8.0, which lands in the middle tier: 10 of f_42415_
        // and 48 of f_42616_. At 11.0 and above it is 2 of f_42418_ and 64; below 8.0 it is 4 of
        // f_41912_ and 32. Each offer has one use.
        double damage = damage(weapon);
        ItemStack material = damage >= 11.0 ? new ItemStack(Items.f_42418_, 2)
            : damage >= 8.0 ? new ItemStack(Items.f_42415_, 10) : new ItemStack(Items.f_41912_, 4);
        int emeralds = damage >= 11.0 ? 64 : damage >= 8.0 ? 48 : 32;
        return new MerchantOffer(material, new ItemStack(Items.f_42616_, emeralds), new ItemStack(weapon), 1, 20, 0.05F);
    }

    private static double damage(Item item) {
        double total = 1.0; // base attack damage
        // Only ADDITION modifiers for the main hand count; multiplying modifiers are ignored.
        for (AttributeModifier modifier : item.m_7167_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                total += modifier.m_22218_();
            }
        }
        return total;
    }

    /**
     * Filled on the first rareWeapons() call and never cleared, so blacklist or registry changes
     * after that point are not seen.
     */
    @Nullable
    private static List<Item> rareWeapons;

    /**
     * Every registered, non-blacklisted weapon that is rare or epic, or a strong
     * non-vanilla one. Computed once and cached.
     */
    public static synchronized List<Item> rareWeapons() {
        if (rareWeapons != null) {
            return rareWeapons;
        }
        List<Item> list = new ArrayList<>();
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            if (id == null || blacklisted(id)) {
                continue;
            }
            // Sword, axe, trident and projectile weapons always qualify as weapons; other tiered
            // items need a computed damage of at least 6.
            boolean weapon = item instanceof SwordItem || item instanceof AxeItem
                || item instanceof TridentItem || item instanceof ProjectileWeaponItem
                || item instanceof TieredItem && damage(item) >= 6;
            if (!weapon) {
                continue;
            }
            Rarity rarity = new ItemStack(item).m_41791_();
            if (rarity == Rarity.RARE || rarity == Rarity.EPIC
                || (!id.m_135827_().equals("minecraft") && damage(item) >= 8)) {
                list.add(item);
            }
        }
        rareWeapons = list;
        return list;
    }

    private static boolean blacklisted(ResourceLocation id) {
        for (String entry : GuildConfig.values.blacksmith_blacklist) {
            // An entry matches either the full "namespace:path" id or "namespace:*", which blocks
            // every item of that namespace.
            if (entry.equals(id.toString())
                || entry.endsWith(":*") && entry.substring(0, entry.length() - 2).equals(id.m_135827_())) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Lists the guild jobs, each with a string key that byKey looks up and that the desk uses to build
 * translation keys. forItem decides which job a handed item awards, and icon gives a display item
 * for each job. Both use soulItem, which looks up the mod soul item at call time.
 */
package net.nordadex.huntingguilds;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.ForgeRegistries;

/** Guild jobs and the items that award them. */
public enum GuildJob {
    HUNTER("hunter"),
    COLLECTOR("collector"),
    EXPLORER("explorer"),
    SOUL_MERCHANT("soul_merchant"),
    BLACKSMITH("blacksmith"),
    GUILD_MASTER("guild_master");

    private final String key;

    GuildJob(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }

    @Nullable
    public static GuildJob byKey(String key) {
        for (GuildJob job : values()) {
            if (job.key.equals(key)) return job;
        }
        return null;
    }

    /** The job decided by the item handed over, or null if the item awards none. */
    @Nullable
    public static GuildJob forItem(ItemStack stack) {
        // The order of tests matters because the first match wins. Swords are matched by class, so
        // any SwordItem subclass counts, and a stack carrying both tags gets GUILD_MASTER because
        // that tag is tested first.
        if (stack.m_41720_() instanceof SwordItem) return HUNTER;
        if (stack.m_150930_(Items.f_42009_)) return COLLECTOR;
        if (stack.m_150930_(Items.f_42522_)) return EXPLORER;
        if (stack.m_150930_(soulItem())) return SOUL_MERCHANT;
        if (stack.m_204117_(ItemTags.f_13191_)) return GUILD_MASTER;
        if (stack.m_204117_(ItemTags.f_13141_)) return BLACKSMITH;
        return null;
    }

    /** bosshunter's rare soul if it is registered, a vanilla item otherwise. */
    public static Item soulItem() {
        // The registry is looked up on every call. The fallback is used when the lookup returns
        // null or the item compared on the next line.
        Item rare = ForgeRegistries.ITEMS.getValue(new ResourceLocation("bosshunter", "rare_soul"));
        return (rare == null || rare == Items.f_41852_) ? Items.f_151049_ : rare;
    }

    /** The item that represents this job, as a fresh stack each call. */
    public ItemStack icon() {
        // The switch covers all six constants, so a new constant without a case will not compile.
        // COLLECTOR, EXPLORER and SOUL_MERCHANT show the same items that forItem accepts for them.
        return switch (this) {
            case HUNTER -> new ItemStack(Items.f_42383_);
            case COLLECTOR -> new ItemStack(Items.f_42009_);
            case EXPLORER -> new ItemStack(Items.f_42522_);
            case SOUL_MERCHANT -> new ItemStack(soulItem());
            case BLACKSMITH -> new ItemStack(Items.f_42146_);
            case GUILD_MASTER -> new ItemStack(Items.f_42660_);
        };
    }
}

// Stand-in for Minecraft 1.20.1's ItemStack (plain host for the mod's tests): count, damage, enchantments, NBT.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {

    /** EMPTY: the shared empty stack. */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** of: reads {id, Count, tag}; an unknown id gives an air stack (empty). */
    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.tryParse(nbt.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, nbt.getInt("Count"));
        if (nbt.contains("tag", Tag.TAG_COMPOUND)) {
            stack.tag = nbt.getCompound("tag").copy();
        }
        return stack;
    }

    /** save: writes {id, Count, tag} into the given compound and returns it. */
    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(m_41720_());
        nbt.putString("id", id == null ? "minecraft:air" : id.toString());
        nbt.putByte("Count", (byte) count);
        if (tag != null) {
            nbt.put("tag", tag.copy());
        }
        return nbt;
    }

    /** getItem: AIR for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    /** copy: an independent stack with a copied tag. */
    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) {
            copy.tag = tag.copy();
        }
        return copy;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int count) {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    /** getTag (nullable) */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** getDamageValue */
    public int m_41773_() {
        // Negative stored damage reads as 0 here, whereas Forge's getDamage returns the stored
        // Damage value unclamped.
        return tag == null ? 0 : Math.max(0, tag.getInt("Damage"));
    }

    /** isDamageableItem */
    public boolean m_41763_() {
        // The Unbreakable tag is ignored here; vanilla reports an item as not damageable when its
        // tag has Unbreakable set to true.
        return !m_41619_() && m_41720_().m_41465_();
    }

    /** isDamaged */
    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    /** enchant: appends {id, lvl} to the Enchantments list. */
    public void m_41663_(Enchantment enchantment, int level) {
        ListTag list = m_41784_().getList("Enchantments", Tag.TAG_COMPOUND);
        list.add(Enchantment.entry(enchantment, level));
        tag.put("Enchantments", list);
    }

    /** isEnchanted */
    public boolean m_41793_() {
        return tag != null && !tag.getList("Enchantments", Tag.TAG_COMPOUND).isEmpty();
    }

    /** is(Item) */
    public boolean m_150930_(Item item) {
        return m_41720_() == item;
    }

    /** is(TagKey) */
    public boolean m_204117_(TagKey<Item> tagKey) {
        return BuiltInRegistries.ITEM.isInTag(tagKey, m_41720_());
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) {
            return false;
        }
        if (a.m_41619_() && b.m_41619_()) {
            return true;
        }
        return Objects.equals(a.tag, b.tag);
    }

    /** getRarity */
    public Rarity m_41791_() {
        return m_41720_().m_41460_(this);
    }

    /** getHoverName (official name, used by the mod) */
    public Component getHoverName() {
        // A custom name under display.Name is ignored, while vanilla shows it in place of the
        // item's translated name.
        return m_41720_().m_7626_(this);
    }

    /** getDisplayName: "[name]" in the rarity colour. */
    public Component m_41611_() {
        // Unlike vanilla, no hover event showing the item is attached, a custom name is not set in
        // italics, and the rarity colour is applied even to an empty stack.
        MutableComponent text = Component.m_237113_("[").m_7220_(getHoverName()).m_130946_("]");
        return text.m_130940_(m_41791_().f_43022_);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}

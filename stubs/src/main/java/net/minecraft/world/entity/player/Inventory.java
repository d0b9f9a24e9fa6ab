// Stand-in for Minecraft 1.20.1's Inventory: 36 main slots (0-8 hotbar), 4 armor, 1 offhand, selected slot; NBT save and load.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    /** items: main slots (a NonNullList in the game) */
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.f_41583_));
    /** armor: feet, legs, chest, head */
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    /** offhand */
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** getSelected: the main hand stack */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** getFreeSlot: first empty main slot, or -1 */
    public int m_36050_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * add: merges into matching stacks (main hand, offhand, then main slots), then fills free slots. The given
     * stack keeps what did not fit; true when all of it went in (creative players take everything).
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_41768_()) {
            int slot = m_36050_();
            if (slot >= 0) {
                f_35974_.set(slot, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
            if (f_35978_.m_150110_().f_35937_) {
                stack.m_41764_(0);
                return true;
            }
            return false;
        }
        mergeInto(stack, f_35974_, f_35977_);
        mergeInto(stack, f_35976_, 0);
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            mergeInto(stack, f_35974_, i);
        }
        while (!stack.m_41619_()) {
            int slot = m_36050_();
            if (slot < 0) {
                break;
            }
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(slot, stack.m_255036_(moved));
            stack.m_41774_(moved);
        }
        if (!stack.m_41619_() && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
        }
        return stack.m_41619_();
    }

    /** save: each non-empty stack with its Slot (main 0-35, armor 100-103, offhand 150) */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < 41; i++) {
            ItemStack stack = i < 36 ? f_35974_.get(i) : i < 40 ? f_35975_.get(i - 36) : f_35976_.get(0);
            if (stack.m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            tag.putByte("Slot", (byte) (i < 36 ? i : i < 40 ? i - 36 + 100 : 150));
            list.add(stack.m_41739_(tag));
        }
        return list;
    }

    /** load: clears the slots, then puts each saved stack back in its Slot */
    public void m_36035_(ListTag list) {
        for (List<ItemStack> l : List.of(f_35974_, f_35975_, f_35976_)) Collections.fill(l, ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.getByte("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (slot < 36) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, stack);
            else if (slot == 150) f_35976_.set(0, stack);
        }
    }

    private static void mergeInto(ItemStack stack, List<ItemStack> list, int slot) {
        if (stack.m_41619_() || slot < 0 || slot >= list.size()) {
            return;
        }
        ItemStack there = list.get(slot);
        if (there.m_41619_() || !ItemStack.m_150942_(there, stack)) {
            return;
        }
        int moved = Math.min(stack.m_41613_(), there.m_41741_() - there.m_41613_());
        if (moved > 0) {
            there.m_41769_(moved);
            stack.m_41774_(moved);
        }
    }

    /** countItem: how many of the item the main slots, armor and offhand hold */
    public int m_18947_(net.minecraft.world.item.Item item) {
        int total = 0;
        for (List<ItemStack> list : List.of(f_35974_, f_35975_, f_35976_)) {
            for (ItemStack stack : list) {
                if (stack.m_150930_(item)) {
                    total += stack.m_41613_();
                }
            }
        }
        return total;
    }
}

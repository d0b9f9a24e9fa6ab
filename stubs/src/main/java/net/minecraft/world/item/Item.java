// Stand-in for Minecraft 1.20.1's Item (plain host for the mod's tests): stack size, durability, rarity, name.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Item implements ItemLike {

    /** Builder of an item's fixed values. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;

        /** stacksTo */
        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }

        /** durability: also makes the item unstackable */
        public Properties m_41503_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
    }

    /** asItem */
    @Override
    public Item m_5456_() {
        return this;
    }

    /** getMaxStackSize */
    public int m_41459_() {
        return maxStackSize;
    }

    /** canBeDepleted: has durability */
    public boolean m_41465_() {
        return maxDamage > 0;
    }

    /** getDefaultAttributeModifiers: none for a plain item. */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    /** useOn: using the item on a block face does nothing for a plain item. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** use: using the item in the air does nothing for a plain item. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /**
     * getPlayerPOVHitResult: the first block face along the player's view within 5 blocks of its eyes; every
     * block but air and fluids is a full cube, and fluids count only with SOURCE_ONLY.
     */
    protected static BlockHitResult m_41435_(Level level, Player player, ClipContext.Fluid fluid) {
        double pitch = Math.toRadians(player.m_146909_()), yaw = Math.toRadians(-player.m_146908_());
        double[] from = {player.m_20185_(), player.m_20188_(), player.m_20189_()};
        double[] step = {Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        int[] block = new int[3];
        double[] next = new double[3];
        for (int i = 0; i < 3; i++) {
            block[i] = (int) Math.floor(from[i]);
            double edge = step[i] > 0 ? block[i] + 1 - from[i] : from[i] - block[i];
            next[i] = step[i] == 0 ? Double.MAX_VALUE : edge / Math.abs(step[i]);
        }
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        while (true) {
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            double t = next[axis];
            Vec3 at = new Vec3(from[0] + step[0] * t, from[1] + step[1] * t, from[2] + step[2] * t);
            block[axis] += step[axis] > 0 ? 1 : -1;
            next[axis] += 1 / Math.abs(step[axis]);
            BlockPos pos = new BlockPos(block[0], block[1], block[2]);
            Direction face = faces[axis][step[axis] > 0 ? 1 : 0];
            if (t > 5) return BlockHitResult.m_82426_(at, face, pos);
            BlockState state = level.m_8055_(pos);
            boolean liquid = !state.m_60819_().m_76178_();
            if (liquid ? fluid == ClipContext.Fluid.SOURCE_ONLY : !state.m_60795_()) return new BlockHitResult(at, face, pos, false);
        }
    }

    /** Prefix of the translation key ("item" or "block"). */
    protected String descriptionKind() {
        return "item";
    }

    /** getDescriptionId: item.namespace.path */
    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            String key = descriptionKind() + "." + (id == null ? "minecraft.unregistered" : id.getNamespace() + "." + id.getPath());
            descriptionId = key;
        }
        return descriptionId;
    }

    /** getDescriptionId(ItemStack) */
    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    /** getName(ItemStack): the translated name */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    /** getRarity(ItemStack): enchanted stacks are one tier higher (common/uncommon become rare). */
    public Rarity m_41460_(ItemStack stack) {
        if (!stack.m_41793_()) {
            return rarity;
        }
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "unregistered_item" : id.getPath();
    }
}

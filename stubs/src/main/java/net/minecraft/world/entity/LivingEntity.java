// Stand-in for Minecraft 1.20.1's LivingEntity (plain host for the mod's tests): health, hurt and death
// (posting LivingDeathEvent), tick (posting LivingTickEvent), held items and armor, brain.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private float maxHealth;
    private float health;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.maxHealth = type.maxHealth() > 0 ? type.maxHealth() : 20.0F;
        this.health = maxHealth;
    }

    // ---- health ----

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth: clamped to 0..max */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
    }

    /** getMaxHealth */
    public float m_21233_() {
        return maxHealth;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    /** hurt: takes the damage; reaching 0 health dies. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || dead || health <= 0.0F || amount <= 0.0F) {
            return false;
        }
        m_21153_(health - amount);
        if (health <= 0.0F) {
            m_6667_(source);
        }
        return true;
    }

    /** die: posts LivingDeathEvent (cancelling keeps the entity alive as it is); non-players are then removed. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
        if (!(this instanceof Player)) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    /** kill: dies from generic damage */
    public void m_6074_() {
        m_6469_(net.minecraft.world.damagesource.DamageSources.generic(), Float.MAX_VALUE);
    }

    // ---- age, sleep ----

    /** isBaby */
    public boolean m_6162_() {
        return false;
    }

    /** isSleeping */
    public boolean m_5803_() {
        return false;
    }

    // ---- items ----

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    /** getArmorValue: armor points of the worn armor */
    public int m_21230_() {
        int total = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR && m_6844_(slot).m_41720_() instanceof ArmorItem armor
                && armor.m_40402_() == slot) {
                total += armor.m_40404_();
            }
        }
        return total;
    }

    // ---- AI ----

    /** getBrain */
    public Brain<?> m_6274_() {
        return brain;
    }

    // ---- ticking ----

    /** tick: posts LivingTickEvent; cancelling skips the rest of the tick. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
    }
}

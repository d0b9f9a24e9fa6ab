// Stand-in helper (no Minecraft counterpart): the main-hand attack damage modifier map weapons report.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

final class WeaponModifiers {
    /**
     * Derived from a name, unlike vanilla Item, whose attack damage modifier UUID is a fixed
     * constant.
     */
    static final UUID BASE_ATTACK_DAMAGE = UUID.nameUUIDFromBytes("weapon attack damage".getBytes());

    private WeaponModifiers() {
    }

    static Multimap<Attribute, AttributeModifier> attack(EquipmentSlot slot, double amount) {
        if (slot != EquipmentSlot.MAINHAND) {
            return ImmutableMultimap.of();
        }
        return ImmutableMultimap.of(Attributes.f_22281_,
            new AttributeModifier(BASE_ATTACK_DAMAGE, "Weapon modifier", amount, AttributeModifier.Operation.ADDITION));
    }
}

// Stand-in for the optional BossHunter mod's registration: the items, enchantment and creatures the mod names, registered when the host installs it.
package net.nordadex.bosshunter;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

public final class BossHunter {
    private static boolean registered;

    private BossHunter() {
    }

    /** Host: registers BossHunter's items, its soul_binding enchantment and its two creatures once. */
    public static synchronized void register() {
        if (registered) return;
        registered = true;
        for (String id : List.of("common_soul", "rare_soul", "epic_soul", "dragon_scale", "unliving_soul", "empty_soul_keeper"))
            BuiltInRegistries.ITEM.register(new ResourceLocation("bosshunter", id), new Item(new Item.Properties()));
        BuiltInRegistries.ENCHANTMENT.register(new ResourceLocation("bosshunter", "soul_binding"), new Enchantment(5));
        for (String id : List.of("corrupted_baby_dragon", "the_unliving"))
            BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation("bosshunter", id),
                    EntityType.Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20712_(id));
    }
}

// Stand-in for Minecraft 1.20.1's EntityType: the entity ids the mod and its default config name, kept as data
// (class, category, size, max health), registered into BuiltInRegistries.ENTITY_TYPE (default minecraft:pig).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {

    /** Makes a new entity of a type. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private float maxHealth = 20.0F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** build (the id is given by registration) */
        public EntityType<T> m_20712_(String id) {
            // The id argument is ignored, and every built type gets 20 max health, since the
            // builder has no way to set it.
            return new EntityType<>(factory, category, width, height, maxHealth);
        }
    }

    private static final Map<String, EntityType<?>> BY_PATH = new HashMap<>();

    /*
     * One type a line: id, kind (monster, villager, iron_golem, pig, player, item), width, height, max health.
     */
    private static final String DATA = """
        pig pig 0.9 0.9 10
        villager villager 0.6 1.95 20
        iron_golem iron_golem 1.4 2.7 100
        player player 0.6 1.8 20
        item item 0.25 0.25 0
        zombie monster 0.6 1.95 20
        husk monster 0.6 1.95 20
        drowned monster 0.6 1.95 20
        zombie_villager monster 0.6 1.95 20
        zombified_piglin monster 0.6 1.95 20
        skeleton monster 0.6 1.99 20
        stray monster 0.6 1.99 20
        wither_skeleton monster 0.7 2.4 20
        spider monster 1.4 0.9 16
        cave_spider monster 0.7 0.5 12
        creeper monster 0.6 1.7 20
        slime monster 2.04 2.04 16
        magma_cube monster 2.04 2.04 16
        phantom monster 0.9 0.5 20
        silverfish monster 0.4 0.3 8
        enderman monster 0.6 2.9 40
        witch monster 0.6 1.95 26
        pillager monster 0.6 1.95 24
        vindicator monster 0.6 1.95 24
        evoker monster 0.6 1.95 24
        ravager monster 1.95 2.2 100
        hoglin monster 1.3965 1.4 40
        piglin monster 0.6 1.95 16
        piglin_brute monster 0.6 1.95 50
        guardian monster 0.85 0.85 30
        elder_guardian monster 1.9975 1.9975 80
        blaze monster 0.6 1.8 20
        ghast monster 4.0 4.0 10
        shulker monster 1.0 1.0 30
        wither monster 0.9 3.5 300
        warden monster 0.9 2.9 500
        ender_dragon monster 16.0 8.0 200
        """;

    static {
        for (String line : DATA.strip().split("\n")) {
            String[] f = line.trim().split("\\s+");
            EntityFactory<?> factory = switch (f[1]) {
                case "pig" -> (EntityFactory<Pig>) Pig::new;
                case "villager" -> (EntityFactory<Villager>) Villager::new;
                case "iron_golem" -> (EntityFactory<IronGolem>) IronGolem::new;
                case "item" -> (EntityFactory<ItemEntity>) ItemEntity::new;
                case "player" -> null;
                // Each monster id becomes a plain Monster, while Minecraft gives each of these
                // types its own entity class.
                default -> (EntityFactory<Monster>) Monster::new;
            };
            MobCategory category = switch (f[1]) {
                case "monster" -> MobCategory.MONSTER;
                case "pig", "iron_golem" -> MobCategory.CREATURE;
                default -> MobCategory.MISC;
            };
            EntityType<?> type = new EntityType<>(factory, category, Float.parseFloat(f[2]), Float.parseFloat(f[3]),
                Float.parseFloat(f[4]));
            BY_PATH.put(f[0], type);
            BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation("minecraft", f[0]), type);
        }
    }

    /** IRON_GOLEM */
    @SuppressWarnings("unchecked")
    public static final EntityType<IronGolem> f_20460_ = (EntityType<IronGolem>) BY_PATH.get("iron_golem");
    /** VILLAGER */
    @SuppressWarnings("unchecked")
    public static final EntityType<Villager> f_20492_ = (EntityType<Villager>) BY_PATH.get("villager");
    /** PIG */
    @SuppressWarnings("unchecked")
    public static final EntityType<Pig> f_20510_ = (EntityType<Pig>) BY_PATH.get("pig");
    /** PLAYER */
    @SuppressWarnings("unchecked")
    public static final EntityType<Player> f_20532_ = (EntityType<Player>) BY_PATH.get("player");
    /** ITEM */
    @SuppressWarnings("unchecked")
    public static final EntityType<ItemEntity> f_20461_ = (EntityType<ItemEntity>) BY_PATH.get("item");

    @Nullable
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float maxHealth;

    @SuppressWarnings("unchecked")
    private EntityType(@Nullable EntityFactory<?> factory, MobCategory category, float width, float height, float maxHealth) {
        this.factory = (EntityFactory<T>) factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }

    /** create(Level): a new entity not yet in the level (add it with level.m_7967_); null if not creatable */
    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    /** create(CompoundTag, Level): a new entity of the tag's id, loaded from the tag; empty for an unknown id */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.tryParse(tag.m_128461_("id"));
        Entity entity = id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id) ? null : BuiltInRegistries.ENTITY_TYPE.get(id).m_20615_(level);
        if (entity != null) entity.m_20258_(tag);
        return Optional.ofNullable(entity);
    }

    /** getDescriptionId: entity.namespace.path */
    public String m_20675_() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        // Minecraft gives entity.unregistered_sadface when the type has no key and turns slashes
        // in the path into dots; this stub does neither.
        return "entity." + (id == null ? "minecraft.unregistered" : id.getNamespace() + "." + id.getPath());
    }

    /** getDescription */
    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    /** getDescription (official name, used by the mod) */
    public Component getDescription() {
        return m_20676_();
    }

    /** getWidth */
    public float width() {
        return width;
    }

    /** getHeight */
    public float height() {
        return height;
    }

    /** Max health living entities of this type start with. */
    public float maxHealth() {
        return maxHealth;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}

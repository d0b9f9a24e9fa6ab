// Stand-in for Minecraft 1.20.1's LootDataManager (plain host for the mod's tests): a few vanilla-like loot
// tables kept as data (own simplified pools; ids the item registry lacks become empty entries).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.TagEntry;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

/**
 * Serves a fixed set of tables built lazily from VANILLA on first use, where the game's manager
 * fills its tables on a resource reload.
 */
public class LootDataManager {
    /** {table id, pool, pool...}; a pool is "rolls entry:weight ...", rolls "n" or "min-max";
     *  "empty:w" is a weighted nothing, "#ns:path:w" an item tag entry. */
    private static final String[][] VANILLA = {
            {"chests/simple_dungeon",
                    "1-3 saddle:20 golden_apple:15 enchanted_golden_apple:2 music_disc_otherside:2 music_disc_13:15 music_disc_cat:15 name_tag:20 golden_horse_armor:10 iron_horse_armor:15 diamond_horse_armor:5 enchanted_book:10",
                    "1-4 iron_ingot:10 gold_ingot:5 bread:20 wheat:20 bucket:10 redstone:15 coal:15 melon_seeds:10 pumpkin_seeds:10 beetroot_seeds:10",
                    "3 bone:10 gunpowder:10 rotten_flesh:10 string:10"},
            {"chests/desert_pyramid",
                    "2-4 diamond:5 iron_ingot:15 gold_ingot:15 emerald:15 bone:25 spider_eye:25 rotten_flesh:25 saddle:20 iron_horse_armor:15 golden_horse_armor:10 diamond_horse_armor:5 enchanted_book:20 golden_apple:20 enchanted_golden_apple:2 empty:15",
                    "4 bone:10 gunpowder:10 rotten_flesh:10 string:10 sand:10"},
            {"chests/abandoned_mineshaft",
                    "1 golden_apple:20 enchanted_golden_apple:1 name_tag:30 enchanted_book:10 iron_pickaxe:5 empty:5",
                    "2-4 iron_ingot:10 gold_ingot:5 redstone:5 lapis_lazuli:5 diamond:3 coal:10 bread:15 glow_berries:15 melon_seeds:10 pumpkin_seeds:10 beetroot_seeds:10",
                    "3 rail:20 powered_rail:5 detector_rail:5 activator_rail:5 torch:15"},
            {"chests/buried_treasure",
                    "1 heart_of_the_sea:1",
                    "5-8 iron_ingot:20 gold_ingot:10 tnt:5",
                    "1-3 emerald:5 diamond:5 prismarine_crystals:5",
                    "0-1 leather_chestplate:1 iron_sword:1",
                    "2 cooked_cod:1 cooked_salmon:1"},
            {"chests/end_city_treasure",
                    "2-6 diamond:5 iron_ingot:10 gold_ingot:15 emerald:2 beetroot_seeds:5 saddle:3 iron_horse_armor:1 golden_horse_armor:1 diamond_horse_armor:1 diamond_sword:3 diamond_boots:3 diamond_chestplate:3 diamond_pickaxe:3 iron_sword:3 iron_chestplate:3 iron_pickaxe:3",
                    "1 empty:14 netherite_upgrade_smithing_template:1"},
            {"chests/ancient_city",
                    "5-10 music_disc_otherside:1 compass:2 sculk_catalyst:2 name_tag:2 diamond_hoe:2 lead:2 diamond_horse_armor:2 saddle:2 music_disc_13:2 music_disc_cat:2 diamond_leggings:2 enchanted_book:3 sculk:3 sculk_sensor:3 candle:3 amethyst_shard:3 experience_bottle:3 glow_berries:3 iron_leggings:3 echo_shard:4 disc_fragment_5:4 potion:5 book:5 bone:5 soul_torch:5 coal:7",
                    "1 empty:75 ward_armor_trim_smithing_template:4 silence_armor_trim_smithing_template:1"},
            {"chests/stronghold_library",
                    "2-10 book:20 paper:20 map:1 compass:1 enchanted_book:10"},
            {"chests/woodland_mansion",
                    "1-3 lead:20 golden_apple:15 enchanted_golden_apple:2 music_disc_13:15 music_disc_cat:15 name_tag:20 chainmail_chestplate:10 diamond_hoe:15 diamond_chestplate:5 enchanted_book:10",
                    "1-4 iron_ingot:10 gold_ingot:5 bread:20 wheat:20 bucket:10 redstone:15 coal:15 melon_seeds:10 pumpkin_seeds:10 beetroot_seeds:10",
                    "3 bone:10 gunpowder:10 rotten_flesh:10 string:10"},
            {"chests/bastion_treasure",
                    "1 netherite_ingot:2 ancient_debris:10 netherite_scrap:8 diamond_sword:5 diamond_chestplate:6 diamond_helmet:5 diamond_leggings:5 diamond_boots:5 diamond:5 gold_block:10 crying_obsidian:8",
                    "3-4 spectral_arrow:1 gold_block:1 gold_ingot:1 iron_ingot:1 crying_obsidian:1 quartz:1 gilded_blackstone:1 magma_cream:1"},
            {"chests/shipwreck_treasure",
                    "3-6 iron_ingot:90 gold_ingot:10 emerald:40 diamond:5 experience_bottle:5",
                    "2-5 iron_nugget:50 gold_nugget:10 lapis_lazuli:20"},
            {"chests/village/village_weaponsmith",
                    "3-8 diamond:3 iron_ingot:10 gold_ingot:5 bread:15 apple:15 iron_pickaxe:5 iron_sword:5 iron_chestplate:5 iron_helmet:5 iron_leggings:5 iron_boots:5 obsidian:5 oak_sapling:5 saddle:3 iron_horse_armor:1 golden_horse_armor:1 diamond_horse_armor:1"},
            {"chests/village/village_plains_house",
                    "3-8 gold_nugget:1 dandelion:2 poppy:1 potato:10 bread:10 apple:10 book:1 feather:1 emerald:2 oak_sapling:5"},
            {"entities/zombie",
                    "1 rotten_flesh:1",
                    "1 iron_ingot:1 carrot:1 potato:1"},
            {"gameplay/fishing",
                    "1 cod:60 salmon:25 tropical_fish:2 pufferfish:13"},
    };

    private Map<ResourceLocation, LootTable> tables;

    public synchronized Collection<ResourceLocation> getKeys(LootDataType<?> type) {
        // The type argument is ignored: every built table id comes back, where the game's getKeys
        // returns only that type's keys.
        return new ArrayList<>(tables().keySet());
    }

    public synchronized LootTable getLootTable(ResourceLocation id) {
        return tables().getOrDefault(id, LootTable.EMPTY);
    }

    private Map<ResourceLocation, LootTable> tables() {
        if (tables == null) {
            tables = new LinkedHashMap<>();
            for (String[] table : VANILLA) {
                List<LootPool> pools = new ArrayList<>();
                for (int i = 1; i < table.length; i++) pools.add(pool(table[i]));
                tables.put(new ResourceLocation("minecraft", table[0]), new LootTable(pools));
            }
        }
        return tables;
    }

    private static LootPool pool(String spec) {
        String[] parts = spec.trim().split("\\s+");
        NumberProvider rolls;
        int dash = parts[0].indexOf('-');
        if (dash > 0) rolls = UniformGenerator.between(Float.parseFloat(parts[0].substring(0, dash)),
                Float.parseFloat(parts[0].substring(dash + 1)));
        else rolls = ConstantValue.exactly(Float.parseFloat(parts[0]));
        List<LootPoolEntryContainer> entries = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            String entry = parts[i];
            int colon = entry.lastIndexOf(':');
            int weight = Integer.parseInt(entry.substring(colon + 1));
            String id = entry.substring(0, colon);
            if (id.equals("empty")) {
                entries.add(new EmptyLootItem(weight));
            } else if (id.startsWith("#")) {
                // Tag entries are always built with expand true, where the game reads expand from
                // the table data.
                entries.add(new TagEntry(TagKey.create(Registries.ITEM, new ResourceLocation(id.substring(1))), true, weight));
            } else {
                ResourceLocation rl = new ResourceLocation("minecraft", id);
                // An id the item registry lacks keeps its weight as an empty entry, so the odds stay as written.
                entries.add(BuiltInRegistries.ITEM.containsKey(rl) ? new LootItem(BuiltInRegistries.ITEM.get(rl), weight)
                        : new EmptyLootItem(weight));
            }
        }
        return new LootPool(rolls, entries.toArray(new LootPoolEntryContainer[0]));
    }
}

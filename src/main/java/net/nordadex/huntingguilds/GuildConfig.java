/*
 * Holds the mod's tunable guild, mission, reward and trade settings in one mutable static Values
 * instance that Gson maps to and from a JSON file. The Values constructor builds the default
 * tables. load() reads the file, first copying it over from the old config folder if needed. It
 * then merges in any default profession entries the file lacks, upgrades files below config
 * version 3, and writes the result back when anything was added. tierValue and tierDouble read
 * per-tier lists with clamping. Until load() runs, values holds the built-in defaults.
 */
package net.nordadex.huntingguilds;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

public final class GuildConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** Versión actual de la configuración. */
    public static final int CURRENT_VERSION = 3;

    /**
     * One trade offer, with items given as namespaced id strings. cost and cost_count are the
     * first price, and cost_b and cost_b_count are the second. Entries with no second price use an
     * empty id and a count of 0, as in several soul_merchant and guild_master trades.
     */
    public static class Trade {
        public int level;
        public String cost;
        public int cost_count;
        public String cost_b = "";
        public int cost_b_count;
        public String result;
        public int result_count;
        public int max_uses = 8;

        /**
         * Maps an enchantment id to its level. The field stays null unless enchanted() is called,
         * so every reader must allow for null. LinkedHashMap keeps the order in which pairs were
         * given, and that order is kept in the JSON.
         */
        public Map<String, Integer> enchantments;

        /**
         * Takes alternating id and level arguments. For example, ("minecraft:power", 5,
         * "minecraft:punch", 2) gives {power=5, punch=2}. The loop requires i + 1 < length, so a
         * trailing unpaired argument is ignored. Wrong argument types throw ClassCastException.
         * Each call replaces any earlier map instead of adding to it. It returns this so it can be
         * chained inside the List.of tables.
         */
        public Trade enchanted(Object... pairs) {
            enchantments = new LinkedHashMap<>();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                enchantments.put((String) pairs[i], (Integer) pairs[i + 1]);
            }
            return this;
        }

        /**
         * This is the only constructor and it takes arguments, so Gson does not call it when
         * reading JSON. Any field missing from the file then keeps its Java default, such as 0 or
         * null, rather than the initializers above.
         */
        public Trade(int level, String cost, int costCount, String costB, int costBCount, String result, int resultCount, int maxUses) {
            this.level = level;
            this.cost = cost;
            this.cost_count = costCount;
            this.cost_b = costB;
            this.cost_b_count = costBCount;
            this.result = result;
            this.result_count = resultCount;
            this.max_uses = maxUses;
        }
    }

    /**
     * A namespaced id with a min and max count. Mission tables use it for items, entities and
     * structures, and the structure entries always use 1 and 1.
     */
    public static class Target {
        public String id;
        public int min;
        public int max;

        public Target(String id, int min, int max) {
            this.id = id;
            this.min = min;
            this.max = max;
        }
    }

    /**
     * All settings as public snake_case fields, each written as a JSON key of the same name. Gson
     * builds this class through the no-argument constructor, so a top-level key missing from the
     * file keeps its default. A map that is present in the file replaces the default map
     * completely, which is why load() merges missing keys back in.
     */
    public static class Values {
        /**
         * Most five-entry lists here hold one value per tier. Read through tierValue, tier t gets
         * entry t-1, so tier 1 gets 0 and any tier above 5 gets 30.
         */
        public List<Integer> levels = new ArrayList<>(List.of(0, 3, 8, 16, 30));
        public int max_active = 4;
        public int offers = 3;
        public int mission_slots = 9;
        /**
         * Per-tier values as with levels. tierValue(mission_cooldown_minutes, 3) returns 15.
         */
        public List<Integer> mission_cooldown_minutes = new ArrayList<>(List.of(2, 8, 15, 25, 35));
        public int legend_cooldown_minutes = 40;
        public int party_size = 4;

        /** Máximo de integrantes en un guild. */
        public int guild_size = 50;
        /** Coste para crear un guild. */
        public int guild_create_cost = 32;
        /** Puntos-guild acumulados para cada nivel. */
        public List<Integer> guild_levels = new ArrayList<>(List.of(0, 200, 600, 1400, 3000, 6000, 10000, 16000, 25000, 40000));
        /** Bonus de guild por nivel. */
        public double guild_bonus_per_level = 0.10D;
        /** Puntos-guild que aporta cada tier completado. */
        public int guild_xp_per_tier = 10;
        /** Puntos-guild que aporta una leyenda. */
        public int guild_legend_xp = 150;
        /** Ofertas de misiones de guild. */
        public int guild_offers = 2;
        /** Misiones de guild simultáneas. */
        public int guild_max_active = 2;
        public int guild_min_participants = 20;
        public boolean guild_participants_required = false;
        public double guild_participants_bonus = 0.50D;
        public double guild_condition_chance = 0.75D;
        /** Multiplicador general de dificultad de las misiones. */
        public double mission_difficulty = 3.0D;
        /**
         * condition_chance is a List of Double so it can be read with tierDouble. For example,
         * tier 1 gives 0.0, tier 3 gives 0.40, and tier 9 is clamped to 0.75.
         */
        public List<String> conditions = new ArrayList<>(List.of("NIGHT", "DEEP", "FAR", "MELEE"));
        public List<Double> condition_chance = new ArrayList<>(List.of(0.0D, 0.25D, 0.40D, 0.60D, 0.75D));
        public double condition_reward_bonus = 0.25D;
        public int condition_deep_y = 0;
        public int condition_far_distance = 1500;
        /** Puntos necesarios para cumplir una misión de caza de guild. */
        public int guild_hunt_points = 600;
        /** Puntos extra por cada nivel. */
        public int guild_hunt_points_per_level = 60;
        public int guild_boss_kills = 3;
        /** Multiplicador de cantidades en misiones de recolección de guild. */
        public int guild_collect_factor = 12;
        public int guild_mission_xp = 1000;
        /** Probabilidad de vault en misiones de guild. */
        public double guild_vault_chance = 0.25D;
        /** Chunks reclamables base para un guild. */
        public int claims_base = 4;
        /** Máximo de chunks reclamables. */
        public int claims_max = 24;
        /** Proteger los chunks reclamados. */
        public boolean claim_protection = true;
        /** Distancia máxima (bloques) de los aldeanos a su morada. */
        public int villager_leash = 15;
        /** Aldeanos base en la morada, extra por nivel y máximo. */
        public int residents_base = 4;
        public int residents_per_level = 2;
        public int residents_max = 24;
        /** Probabilidad de que un residente sea simple. */
        public double resident_nitwit_chance = 0.10D;
        /** Cada cuántos niveles de guild la morada gana un guardia residente. */
        public int guards_every_levels = 2;
        /** Intervalo (segundos) de la comprobación de zonas. */
        public int zone_check_seconds = 30;
        /** Multiplicador aplicado a misiones en grupo. */
        public double party_scale = 0.50D;
        /**
         * Five entries per list, in line with the other per-tier lists. Through tierValue, tier 4
         * gets 18 emeralds, 550 xp and 50 hunt points.
         */
        public List<Integer> reward_emeralds = new ArrayList<>(List.of(4, 8, 12, 18, 28));
        public List<Integer> reward_xp = new ArrayList<>(List.of(100, 200, 350, 550, 850));
        public List<String> reward_extra = new ArrayList<>(List.of("", "bosshunter:common_soul", "bosshunter:common_soul", "bosshunter:rare_soul", "bosshunter:epic_soul"));
        public List<Integer> hunt_points = new ArrayList<>(List.of(12, 24, 36, 50, 70));
        public int hunt_boss_level = 4;
        public double hunt_boss_chance = 0.35D;
        /** Probabilidad de que un encargo sea una leyenda. */
        public double legend_chance = 0.25D;
        public int legend_xp = 2000;
        public int legend_emeralds = 48;

        /**
         * Maps a profession key to a list of tiers, where each tier is a list of candidate
         * targets. The constructor fills in collector, soul_merchant, blacksmith and explorer.
         * load() adds back any of these keys that are missing from the file.
         */
        public Map<String, List<List<Target>>> missions = new LinkedHashMap<>();
        public Map<String, List<Target>> legend_missions = new LinkedHashMap<>();

        /** Recompensas de almas por tier. */
        public List<List<Target>> soul_rewards = new ArrayList<>(List.of(
                List.of(new Target("bosshunter:common_soul", 2, 4)),
                List.of(new Target("bosshunter:common_soul", 5, 8)),
                List.of(new Target("bosshunter:common_soul", 6, 10), new Target("bosshunter:rare_soul", 1, 2)),
                List.of(new Target("bosshunter:rare_soul", 3, 5)),
                List.of(new Target("bosshunter:rare_soul", 5, 8), new Target("bosshunter:epic_soul", 1, 1)),
                List.of(new Target("bosshunter:epic_soul", 2, 3), new Target("bosshunter:rare_soul", 4, 6))));

        /** Versión de la configuración. */
        public int config_version = CURRENT_VERSION;

        /** Comercios por tipo. */
        public Map<String, List<Trade>> trades = new LinkedHashMap<>();

        public List<String> blacksmith_blacklist = new ArrayList<>(List.of("bosshunter:*", "minecraft:debug_stick"));
        public List<Integer> blacksmith_weapons = new ArrayList<>(List.of(0, 0, 1, 2, 3));
        public double vault_max_chance = 0.06D;
        public int max_points_divisor = 4;

        /** Puntos de caza por mob. */
        public Map<String, Integer> mob_points = new LinkedHashMap<>();

        /** Entidades tratadas como jefes. */
        public List<String> bosses = new ArrayList<>(List.of(
                "bosshunter:corrupted_baby_dragon",
                "bosshunter:the_unliving",
                "minecraft:wither",
                "minecraft:elder_guardian",
                "minecraft:warden",
                "minecraft:ender_dragon",
                "ars_nouveau:wilden_boss"
        ));

        /**
         * Every new Values() builds fresh copies of all the default tables. load() relies on this
         * to get an untouched set of defaults to merge from.
         */
        public Values() {
            // Puntos por mob: proporcionales a dificultad/rareza.
            for (Object[] p : new Object[][]{
                    {"minecraft:zombie", 1}, {"minecraft:skeleton", 1}, {"minecraft:spider", 1},
                    {"minecraft:zombie_villager", 1}, {"minecraft:husk", 1}, {"minecraft:stray", 1},
                    {"minecraft:slime", 1}, {"minecraft:creeper", 2}, {"minecraft:cave_spider", 2},
                    {"minecraft:phantom", 2}, {"minecraft:pillager", 2}, {"minecraft:magma_cube", 2},
                    {"minecraft:silverfish", 1}, {"minecraft:drowned", 3}, {"minecraft:enderman", 3},
                    {"minecraft:witch", 3}, {"minecraft:vindicator", 3}, {"minecraft:hoglin", 3},
                    {"minecraft:guardian", 3}, {"minecraft:piglin", 2}, {"minecraft:zombified_piglin", 2},
                    {"minecraft:blaze", 4}, {"minecraft:wither_skeleton", 5}, {"minecraft:ghast", 5},
                    {"minecraft:shulker", 5}, {"minecraft:piglin_brute", 6}, {"minecraft:evoker", 8},
                    {"minecraft:ravager", 8},
                    {"ars_nouveau:wilden_hunter", 3}, {"ars_nouveau:wilden_stalker", 3},
                    {"ars_nouveau:wilden_guardian", 4}}) {
                // Each row is an id and points pair cast from Object. If an id appears twice, the
                // later row overwrites the earlier one. Insertion order is kept for serialization.
                mob_points.put((String) p[0], (Integer) p[1]);
            }

            // Five tiers for this profession, each a list of candidate item targets with a count
            // range.
            missions.put("collector", List.of(
                    List.of(new Target("minecraft:oak_log", 16, 32), new Target("minecraft:cobblestone", 32, 64), new Target("minecraft:wheat", 16, 32), new Target("minecraft:string", 8, 16), new Target("minecraft:leather", 4, 8)),
                    List.of(new Target("minecraft:iron_ingot", 8, 16), new Target("minecraft:coal", 16, 32), new Target("minecraft:bone", 16, 24), new Target("minecraft:gunpowder", 8, 16), new Target("minecraft:pumpkin", 8, 16)),
                    List.of(new Target("minecraft:gold_ingot", 8, 16), new Target("minecraft:redstone", 16, 32), new Target("minecraft:lapis_lazuli", 16, 32), new Target("minecraft:ender_pearl", 4, 8), new Target("minecraft:slime_ball", 8, 16)),
                    List.of(new Target("minecraft:diamond", 3, 6), new Target("minecraft:blaze_rod", 6, 12), new Target("minecraft:ghast_tear", 2, 4), new Target("minecraft:obsidian", 16, 32), new Target("minecraft:phantom_membrane", 4, 8)),
                    List.of(new Target("minecraft:netherite_scrap", 2, 4), new Target("minecraft:shulker_shell", 2, 4), new Target("minecraft:echo_shard", 2, 4), new Target("minecraft:dragon_breath", 2, 4), new Target("minecraft:heart_of_the_sea", 1, 1))
            ));
            missions.put("soul_merchant", List.of(
                    List.of(new Target("minecraft:bone", 16, 32), new Target("minecraft:rotten_flesh", 32, 48), new Target("minecraft:string", 16, 24), new Target("minecraft:soul_sand", 16, 32)),
                    List.of(new Target("minecraft:ender_pearl", 4, 8), new Target("minecraft:gunpowder", 16, 24), new Target("minecraft:spider_eye", 12, 16), new Target("minecraft:soul_soil", 24, 32)),
                    List.of(new Target("minecraft:blaze_rod", 6, 10), new Target("minecraft:ghast_tear", 2, 4), new Target("minecraft:phantom_membrane", 6, 10), new Target("minecraft:crying_obsidian", 8, 12)),
                    List.of(new Target("minecraft:wither_skeleton_skull", 1, 2), new Target("minecraft:echo_shard", 4, 6), new Target("minecraft:shulker_shell", 2, 4), new Target("minecraft:ancient_debris", 2, 3)),
                    List.of(new Target("minecraft:nether_star", 1, 1), new Target("minecraft:dragon_breath", 4, 6), new Target("minecraft:echo_shard", 8, 12), new Target("minecraft:wither_skeleton_skull", 3, 3))
            ));
            // Later tiers mix vanilla items with bosshunter ids, which the same list structure
            // handles.
            missions.put("blacksmith", List.of(
                    List.of(new Target("minecraft:iron_ingot", 8, 16), new Target("minecraft:copper_ingot", 16, 32), new Target("minecraft:coal", 16, 32)),
                    List.of(new Target("minecraft:iron_ingot", 16, 32), new Target("minecraft:gold_ingot", 8, 16), new Target("minecraft:iron_block", 2, 4)),
                    List.of(new Target("minecraft:diamond", 2, 4), new Target("minecraft:gold_block", 2, 4), new Target("minecraft:obsidian", 8, 16)),
                    List.of(new Target("minecraft:diamond", 6, 10), new Target("minecraft:netherite_scrap", 1, 2), new Target("bosshunter:dragon_scale", 4, 8)),
                    List.of(new Target("minecraft:netherite_ingot", 2, 4), new Target("bosshunter:dragon_scale", 12, 16), new Target("minecraft:diamond_block", 2, 3))
            ));
            // Explorador: los tiers recorren la dificultad de las estructuras (identificadores de estructura).
            missions.put("explorer", List.of(
                    List.of(new Target("minecraft:village_plains", 1, 1), new Target("minecraft:village_desert", 1, 1), new Target("minecraft:village_savanna", 1, 1), new Target("minecraft:village_taiga", 1, 1), new Target("minecraft:pillager_outpost", 1, 1), new Target("minecraft:ruined_portal", 1, 1)),
                    List.of(new Target("minecraft:desert_pyramid", 1, 1), new Target("minecraft:jungle_pyramid", 1, 1), new Target("minecraft:igloo", 1, 1), new Target("minecraft:shipwreck", 1, 1), new Target("minecraft:swamp_hut", 1, 1), new Target("minecraft:trail_ruins", 1, 1)),
                    List.of(new Target("minecraft:monument", 1, 1), new Target("minecraft:mineshaft", 1, 1), new Target("minecraft:ocean_ruin_cold", 1, 1), new Target("minecraft:ruined_portal_nether", 1, 1)),
                    List.of(new Target("minecraft:stronghold", 1, 1), new Target("minecraft:mansion", 1, 1), new Target("minecraft:fortress", 1, 1), new Target("minecraft:bastion_remnant", 1, 1)),
                    List.of(new Target("minecraft:ancient_city", 1, 1), new Target("minecraft:end_city", 1, 1))
            ));

            // Each legend table is a single flat list with no tiers. "hunter" appears only here;
            // missions gets no "hunter" key in the constructor.
            legend_missions.put("hunter", List.of(new Target("minecraft:wither", 1, 1), new Target("minecraft:warden", 1, 1), new Target("bosshunter:the_unliving", 1, 1), new Target("bosshunter:corrupted_baby_dragon", 1, 1), new Target("minecraft:ender_dragon", 1, 1)));
            legend_missions.put("collector", List.of(new Target("minecraft:nether_star", 1, 2), new Target("minecraft:netherite_ingot", 4, 6), new Target("minecraft:totem_of_undying", 2, 3)));
            legend_missions.put("explorer", List.of(new Target("minecraft:ancient_city", 1, 1), new Target("minecraft:end_city", 1, 1), new Target("minecraft:mansion", 1, 1)));
            legend_missions.put("soul_merchant", List.of(new Target("minecraft:nether_star", 2, 2), new Target("minecraft:totem_of_undying", 2, 3), new Target("minecraft:dragon_egg", 1, 1), new Target("bosshunter:unliving_soul", 1, 1)));
            legend_missions.put("blacksmith", List.of(new Target("minecraft:netherite_ingot", 6, 8), new Target("minecraft:nether_star", 1, 1), new Target("bosshunter:dragon_scale", 32, 32)));

            // Trade levels for this profession run from 1 to 5. The same level can appear on more
            // than one trade.
            trades.put("hunter", List.of(
                    new Trade(1, "minecraft:emerald", 6, "minecraft:string", 8, "minecraft:arrow", 32, 8),
                    new Trade(1, "minecraft:emerald", 8, "minecraft:leather", 6, "minecraft:cooked_beef", 12, 8),
                    new Trade(2, "minecraft:emerald", 16, "minecraft:iron_ingot", 6, "minecraft:crossbow", 1, 3)
                            .enchanted("minecraft:quick_charge", 2, "minecraft:multishot", 1),
                    new Trade(3, "minecraft:emerald", 24, "minecraft:phantom_membrane", 3, "minecraft:spectral_arrow", 32, 6),
                    new Trade(4, "minecraft:emerald", 40, "bosshunter:common_soul", 6, "bosshunter:empty_soul_keeper", 1, 3),
                    new Trade(4, "minecraft:emerald", 48, "minecraft:diamond", 4, "minecraft:bow", 1, 2)
                            .enchanted("minecraft:power", 5, "minecraft:punch", 2, "minecraft:unbreaking", 3),
                    new Trade(5, "minecraft:emerald", 64, "minecraft:ghast_tear", 4, "minecraft:totem_of_undying", 1, 1),
                    new Trade(5, "minecraft:emerald", 64, "minecraft:diamond_block", 2, "minecraft:enchanted_book", 1, 1)
                            .enchanted("minecraft:looting", 3)
            ));
            trades.put("collector", List.of(
                    new Trade(1, "minecraft:emerald", 4, "minecraft:wheat", 16, "minecraft:bread", 12, 12),
                    new Trade(1, "minecraft:emerald", 6, "minecraft:coal", 16, "minecraft:torch", 48, 12),
                    new Trade(2, "minecraft:emerald", 14, "minecraft:coal_block", 2, "minecraft:iron_ingot", 8, 8),
                    new Trade(3, "minecraft:emerald", 24, "minecraft:redstone_block", 2, "minecraft:gold_ingot", 8, 6),
                    new Trade(4, "minecraft:emerald", 40, "minecraft:gold_block", 2, "minecraft:diamond", 2, 4),
                    new Trade(4, "minecraft:emerald", 48, "minecraft:ender_pearl", 12, "minecraft:enchanted_book", 1, 2)
                            .enchanted("minecraft:efficiency", 5),
                    new Trade(5, "minecraft:emerald", 64, "minecraft:diamond", 8, "minecraft:shulker_shell", 2, 2),
                    new Trade(5, "minecraft:emerald", 64, "minecraft:emerald_block", 2, "minecraft:enchanted_book", 1, 1)
                            .enchanted("minecraft:fortune", 3)
            ));
            trades.put("explorer", List.of(
                    new Trade(1, "minecraft:emerald", 6, "minecraft:paper", 8, "minecraft:map", 1, 8),
                    new Trade(2, "minecraft:emerald", 14, "minecraft:copper_ingot", 8, "minecraft:spyglass", 1, 3),
                    new Trade(3, "minecraft:emerald", 24, "minecraft:blaze_powder", 6, "minecraft:ender_eye", 4, 6),
                    new Trade(4, "minecraft:emerald", 48, "minecraft:phantom_membrane", 8, "minecraft:enchanted_book", 1, 2)
                            .enchanted("minecraft:feather_falling", 4),
                    new Trade(4, "minecraft:emerald", 40, "minecraft:prismarine_shard", 32, "minecraft:heart_of_the_sea", 1, 1),
                    new Trade(5, "minecraft:emerald", 64, "minecraft:shulker_shell", 4, "minecraft:elytra", 1, 1),
                    new Trade(5, "minecraft:emerald", 64, "minecraft:diamond_block", 3, "minecraft:diamond_boots", 1, 1)
                            .enchanted("minecraft:depth_strider", 3, "minecraft:feather_falling", 4, "minecraft:protection", 4, "minecraft:unbreaking", 3)
            ));
            // Mercader de almas: esmeraldas y huesos por Soul Keepers vacías.
            trades.put("soul_merchant", List.of(
                    new Trade(1, "minecraft:emerald", 16, "minecraft:bone", 32, "bosshunter:empty_soul_keeper", 1, 4),
                    // Subida de rareza de almas mediante intercambios.
                    new Trade(2, "bosshunter:common_soul", 8, "minecraft:emerald", 24, "bosshunter:rare_soul", 1, 4),
                    new Trade(3, "minecraft:emerald", 40, "bosshunter:rare_soul", 2, "minecraft:enchanted_book", 1, 2)
                            .enchanted("bosshunter:soul_binding", 1),
                    // Venta de un alma rara por esmeraldas, sin segundo coste.
                    new Trade(3, "bosshunter:rare_soul", 1, "", 0, "minecraft:emerald", 16, 6),
                    new Trade(4, "bosshunter:rare_soul", 6, "minecraft:emerald", 64, "bosshunter:epic_soul", 1, 2),
                    new Trade(4, "bosshunter:epic_soul", 1, "minecraft:diamond_block", 2, "minecraft:enchanted_book", 1, 1)
                            .enchanted("bosshunter:soul_binding", 3),
                    new Trade(5, "bosshunter:epic_soul", 2, "minecraft:netherite_ingot", 2, "minecraft:enchanted_book", 1, 1)
                            .enchanted("bosshunter:soul_binding", 5),
                    new Trade(5, "bosshunter:epic_soul", 3, "minecraft:nether_star", 1, "minecraft:netherite_sword", 1, 1)
                            .enchanted("minecraft:sharpness", 5, "minecraft:looting", 3, "minecraft:mending", 1, "bosshunter:soul_binding", 3),
                    new Trade(5, "bosshunter:epic_soul", 2, "minecraft:emerald", 64, "minecraft:netherite_axe", 1, 1)
                            .enchanted("minecraft:sharpness", 5, "minecraft:unbreaking", 3, "minecraft:mending", 1, "bosshunter:soul_binding", 2)
            ));
            // Trade levels here run from 1 to 10, unlike the 1 to 5 range used by the other
            // professions.
            trades.put("guild_master", List.of(
                    new Trade(1, "minecraft:emerald", 4, "", 0, "minecraft:white_banner", 1, 8),
                    new Trade(2, "minecraft:emerald", 10, "", 0, "minecraft:iron_chestplate", 1, 4),
                    new Trade(3, "minecraft:emerald", 16, "minecraft:iron_ingot", 8, "minecraft:diamond_sword", 1, 3),
                    new Trade(4, "minecraft:emerald", 20, "minecraft:diamond", 4, "minecraft:diamond_chestplate", 1, 3),
                    new Trade(5, "minecraft:emerald", 24, "", 0, "minecraft:golden_apple", 4, 4),
                    new Trade(6, "minecraft:emerald", 32, "minecraft:diamond", 6, "minecraft:netherite_scrap", 2, 3),
                    new Trade(7, "minecraft:emerald", 40, "", 0, "minecraft:elytra", 1, 1),
                    new Trade(8, "minecraft:emerald", 32, "", 0, "minecraft:totem_of_undying", 1, 2),
                    new Trade(9, "minecraft:emerald", 48, "minecraft:netherite_scrap", 2, "minecraft:netherite_ingot", 1, 2),
                    new Trade(10, "minecraft:emerald", 64, "", 0, "minecraft:enchanted_golden_apple", 1, 1)
            ));
            trades.put("blacksmith", List.of(
                    new Trade(1, "minecraft:emerald", 8, "minecraft:coal", 16, "minecraft:iron_ingot", 6, 10),
                    new Trade(2, "minecraft:emerald", 20, "minecraft:iron_ingot", 12, "minecraft:diamond", 1, 6),
                    new Trade(3, "minecraft:emerald", 32, "minecraft:diamond", 2, "minecraft:diamond_sword", 1, 2)
                            .enchanted("minecraft:sharpness", 4, "minecraft:unbreaking", 3),
                    new Trade(4, "minecraft:emerald", 48, "minecraft:diamond", 8, "minecraft:netherite_scrap", 1, 3),
                    new Trade(4, "minecraft:emerald", 56, "minecraft:diamond", 6, "minecraft:diamond_chestplate", 1, 1)
                            .enchanted("minecraft:protection", 4, "minecraft:unbreaking", 3),
                    new Trade(5, "minecraft:emerald", 64, "minecraft:netherite_ingot", 1, "minecraft:netherite_sword", 1, 1)
                            .enchanted("minecraft:sharpness", 5, "minecraft:looting", 3, "minecraft:unbreaking", 3, "minecraft:mending", 1),
                    new Trade(5, "minecraft:emerald", 64, "minecraft:netherite_ingot", 2, "minecraft:enchanted_book", 1, 1)
                            .enchanted("minecraft:mending", 1)
            ));
        }
    }

    /**
     * Shared mutable settings. load() assigns a completely new instance, so code that kept a
     * reference to the old instance keeps reading the old values.
     */
    public static Values values = new Values();

    /**
     * Not meant to be instantiated; all members are static.
     */
    private GuildConfig() {
    }

    /** Lee un valor por tier (1-based) de una lista, limitado a sus extremos; 0 si está vacía. */
    public static double tierDouble(List<Double> list, int tier) {
        // Converts a 1-based tier to an index and clamps it to the list's bounds. For a
        // five-element list, tier 0 gives index 0 and tier 7 gives index 4. An empty list returns
        // 0 rather than throwing.
        return list.isEmpty() ? 0D : list.get(Math.max(0, Math.min(list.size() - 1, tier - 1)));
    }

    /**
     * Uses the same clamping as tierDouble, but for Integer lists. For example, tierValue(levels,
     * 2) returns 3, and tierValue(levels, -1) returns 0.
     */
    public static int tierValue(List<Integer> list, int tier) {
        return list.isEmpty() ? 0 : list.get(Math.max(0, Math.min(list.size() - 1, tier - 1)));
    }

    /**
     * Every step runs inside one try block. A failure at any point leaves values as it was before
     * the failing step and is only logged.
     */
    public static void load() {
        // The current location is the huntingguilds folder inside the config directory.
        Path file = FMLPaths.CONFIGDIR.get().resolve("huntingguilds").resolve("guild.json");
        try {
            // The older file is copied only when the new one does not exist yet. It is never
            // deleted. The copy then goes through the same read, merge and upgrade path below.
            Path old = FMLPaths.CONFIGDIR.get().resolve("bosshunter").resolve("guild.json");
            if (!Files.exists(file) && Files.exists(old)) {
                Files.createDirectories(file.getParent());
                Files.copy(old, file);
            }
            if (Files.exists(file)) {
                // Gson returns null for an empty file. In that case nothing is assigned or
                // written, and the defaults stay in use.
                Values read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Values.class);
                if (read != null) {
                    // A fresh set of defaults used as the source for the merges below. Nothing
                    // from it is shared with the previous values instance.
                    Values defaults = new Values();
                    boolean added = false;
                    for (Map.Entry<String, List<Trade>> entry : defaults.trades.entrySet()) {
                        // putIfAbsent returns null when the key was missing, so added becomes true
                        // the first time a default profession is inserted. Entries the user
                        // already has are never touched.
                        added |= read.trades.putIfAbsent(entry.getKey(), entry.getValue()) == null;
                    }
                    for (Map.Entry<String, List<List<Target>>> entry : defaults.missions.entrySet()) {
                        added |= read.missions.putIfAbsent(entry.getKey(), entry.getValue()) == null;
                    }
                    // Replaces the map only when it is null or empty, and marks the file for
                    // rewriting.
                    if (read.mob_points == null || read.mob_points.isEmpty()) {
                        read.mob_points = defaults.mob_points;
                        added = true;
                    }
                    for (Map.Entry<String, List<Target>> entry : defaults.legend_missions.entrySet()) {
                        added |= read.legend_missions.putIfAbsent(entry.getKey(), entry.getValue()) == null;
                    }
                    // Las configuraciones sin config_version cuentan como versión 0; bajo la versión 3 se
                    // reemplazan los comercios, los datos del mercader de almas y las recompensas de almas.
                    JsonObject rawJson = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
                    // The file is parsed a second time as raw JSON, because the typed object
                    // cannot tell a missing config_version apart from the default one. A file
                    // without the key counts as version 0.
                    int fileVersion = rawJson.has("config_version") ? rawJson.get("config_version").getAsInt() : 0;
                    // Upgrading replaces the whole trades map, so custom trades for every
                    // profession are discarded. In missions and legend_missions, only the
                    // soul_merchant entries are overwritten; other professions keep their file
                    // contents.
                    if (fileVersion < 3) {
                        read.trades = defaults.trades;
                        read.missions.put("soul_merchant", defaults.missions.get("soul_merchant"));
                        read.legend_missions.put("soul_merchant", defaults.legend_missions.get("soul_merchant"));
                        read.soul_rewards = defaults.soul_rewards;
                        // Stamps the current version so the upgrade does not run again on the next
                        // load once the file has been rewritten.
                        read.config_version = CURRENT_VERSION;
                        added = true;
                    }
                    // This fallback does not set added, so it alone never triggers a rewrite. The
                    // defaults are filled in again in memory on each load.
                    if (read.soul_rewards == null || read.soul_rewards.isEmpty()) {
                        read.soul_rewards = defaults.soul_rewards;
                    }
                    // The merged instance is published only after all fixes are done. A failure
                    // while writing below still leaves these new values active.
                    values = read;
                    if (added) {
                        // The file is rewritten with every field, so top-level keys that were
                        // missing from it are written out with their defaults too.
                        Files.writeString(file, GSON.toJson(values), StandardCharsets.UTF_8);
                    }
                }
            } else {
                // First run: creates the folder and writes out values, which still holds the
                // defaults at this point unless something changed it earlier.
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(values), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Read, parse, copy and write errors all end up here. They are logged with the file
            // path, and values keeps whatever it held before the failing step.
            HuntingGuilds.LOGGER.error("No se pudo leer {}", file, e);
        }
    }
}

// Stand-in for Minecraft 1.20.1's Items: the vanilla items the mod and its default config name, kept as data
// (id, kind, stack size, rarity), registered into BuiltInRegistries.ITEM (default minecraft:air).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;

public final class Items {
    /*
     * One item a line: id, kind, max stack size, rarity (C U R E) and kind arguments.
     * Kinds: item, block, sword/axe TIER, trident, bow, crossbow, shield, elytra, armor SLOT DEFENSE DURABILITY,
     * banner COLOR, book (enchanted book), filled_map, bucket [FLUID BLOCK]. Stack size 1 with a durability is set by the kind.
     */
    private static final String DATA = """
        air block 64 C
        stone block 64 C
        cobblestone block 64 C
        oak_log block 64 C
        torch block 64 C
        chest block 64 C
        pumpkin block 64 C
        obsidian block 64 C
        crying_obsidian block 64 C
        soul_sand block 64 C
        soul_soil block 64 C
        ancient_debris block 64 C
        coal_block block 64 C
        iron_block block 64 C
        gold_block block 64 C
        diamond_block block 64 C
        emerald_block block 64 C
        redstone_block block 64 C
        anvil block 64 C
        chipped_anvil block 64 C
        damaged_anvil block 64 C
        dragon_egg block 64 E
        player_head block 64 U
        wither_skeleton_skull block 64 U
        apple item 64 C
        golden_apple item 64 R
        enchanted_golden_apple item 64 E
        bread item 64 C
        cooked_beef item 64 C
        wheat item 64 C
        coal item 64 C
        redstone item 64 C
        lapis_lazuli item 64 C
        iron_ingot item 64 C
        gold_ingot item 64 C
        copper_ingot item 64 C
        diamond item 64 C
        emerald item 64 C
        amethyst_shard item 64 C
        netherite_scrap item 64 C
        netherite_ingot item 64 C
        paper item 64 C
        red_dye item 64 C
        compass item 64 C
        bucket bucket 16 C
        water_bucket bucket 1 C water
        map item 64 C
        filled_map filled_map 64 C
        string item 64 C
        leather item 64 C
        bone item 64 C
        rotten_flesh item 64 C
        spider_eye item 64 C
        gunpowder item 64 C
        slime_ball item 64 C
        ender_pearl item 16 C
        ender_eye item 64 C
        blaze_rod item 64 C
        blaze_powder item 64 C
        ghast_tear item 64 C
        phantom_membrane item 64 C
        prismarine_shard item 64 C
        shulker_shell item 64 C
        echo_shard item 64 C
        arrow item 64 C
        spectral_arrow item 64 C
        spyglass item 1 C
        nether_star item 64 U
        dragon_breath item 64 U
        heart_of_the_sea item 64 U
        totem_of_undying item 1 U
        debug_stick item 1 E
        enchanted_book book 1 U
        elytra elytra 1 U 432
        shield shield 1 C 336
        trident trident 1 C 250
        bow bow 1 C 384
        crossbow crossbow 1 C 465
        wooden_sword sword 1 C WOOD
        stone_sword sword 1 C STONE
        iron_sword sword 1 C IRON
        golden_sword sword 1 C GOLD
        diamond_sword sword 1 C DIAMOND
        netherite_sword sword 1 C NETHERITE
        wooden_axe axe 1 C WOOD 6.0
        stone_axe axe 1 C STONE 7.0
        iron_axe axe 1 C IRON 6.0
        golden_axe axe 1 C GOLD 6.0
        diamond_axe axe 1 C DIAMOND 5.0
        netherite_axe axe 1 C NETHERITE 5.0
        iron_helmet armor 1 C HEAD 2 165
        iron_chestplate armor 1 C CHEST 6 240
        golden_helmet armor 1 C HEAD 2 77
        diamond_chestplate armor 1 C CHEST 8 528
        diamond_boots armor 1 C FEET 3 429
        """;

    private static final Map<String, Item> BY_PATH = new HashMap<>();

    static {
        for (String line : DATA.strip().split("\n")) {
            String[] f = line.trim().split("\\s+");
            register(f);
        }
        for (DyeColor color : DyeColor.values()) {
            String path = color.m_41065_() + "_banner";
            BannerItem banner = new BannerItem(new ResourceLocation("minecraft", path), color, new Item.Properties().m_41487_(16));
            put(path, banner);
            BuiltInRegistries.ITEM.addToTag(ItemTags.f_13191_, banner);
        }
        for (String anvil : new String[]{"anvil", "chipped_anvil", "damaged_anvil"}) {
            BuiltInRegistries.ITEM.addToTag(ItemTags.f_13141_, BY_PATH.get(anvil));
        }
    }

    /** AIR (official name; the mod uses both) */
    public static final Item AIR = get("air");
    /** AIR */
    public static final Item f_41852_ = AIR;
    /** GOLD_BLOCK */
    public static final Item f_41912_ = get("gold_block");
    /** CHEST */
    public static final Item f_42009_ = get("chest");
    /** ANVIL */
    public static final Item f_42146_ = get("anvil");
    /** IRON_SWORD */
    public static final Item f_42383_ = get("iron_sword");
    /** APPLE */
    public static final Item f_42410_ = get("apple");
    /** DIAMOND */
    public static final Item f_42415_ = get("diamond");
    /** NETHERITE_INGOT */
    public static final Item f_42418_ = get("netherite_ingot");
    /** IRON_HELMET */
    public static final Item f_42468_ = get("iron_helmet");
    /** IRON_CHESTPLATE */
    public static final Item f_42469_ = get("iron_chestplate");
    /** GOLDEN_HELMET */
    public static final Item f_42476_ = get("golden_helmet");
    /** RED_DYE */
    public static final Item f_42497_ = get("red_dye");
    /** PAPER */
    public static final Item f_42516_ = get("paper");
    /** COMPASS */
    public static final Item f_42522_ = get("compass");
    /** FILLED_MAP */
    public static final Item f_42573_ = get("filled_map");
    /** EMERALD */
    public static final Item f_42616_ = get("emerald");
    /** WHITE_BANNER */
    public static final Item f_42660_ = get("white_banner");
    /** PLAYER_HEAD */
    public static final Item f_42680_ = get("player_head");
    /** NETHER_STAR */
    public static final Item f_42686_ = get("nether_star");
    /** ENCHANTED_BOOK */
    public static final Item f_42690_ = get("enchanted_book");
    /** SHIELD */
    public static final Item f_42740_ = get("shield");
    /** BUCKET */
    public static final Item f_42446_ = get("bucket");
    /** WATER_BUCKET */
    public static final Item f_42447_ = get("water_bucket");
    /** AMETHYST_SHARD */
    public static final Item f_151049_ = get("amethyst_shard");

    private Items() {
    }

    private static Item get(String path) {
        return BY_PATH.get(path);
    }

    private static void put(String path, Item item) {
        BY_PATH.put(path, item);
        BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", path), item);
    }

    private static void register(String[] f) {
        String path = f[0];
        String kind = f[1];
        Item.Properties p = new Item.Properties().m_41487_(Integer.parseInt(f[2])).m_41497_(switch (f[3]) {
            case "U" -> Rarity.UNCOMMON;
            case "R" -> Rarity.RARE;
            case "E" -> Rarity.EPIC;
            default -> Rarity.COMMON;
        });
        Item item = switch (kind) {
            case "block" -> new BlockItem(new ResourceLocation("minecraft", path), p);
            case "book" -> new EnchantedBookItem(p);
            case "filled_map" -> new MapItem(p);
            case "bucket" -> new BucketItem(f.length > 4 ? new ResourceLocation("minecraft", f[4]) : null, p);
            case "sword" -> new SwordItem(Tiers.valueOf(f[4]), 3, -2.4F, p);
            // Every axe gets attack speed -3.0F here, while vanilla gives wooden and stone axes
            // -3.2F and iron axes -3.1F.
            case "axe" -> new AxeItem(Tiers.valueOf(f[4]), Float.parseFloat(f[5]), -3.0F, p);
            case "trident" -> new TridentItem(p.m_41503_(Integer.parseInt(f[4])));
            case "bow" -> new BowItem(p.m_41503_(Integer.parseInt(f[4])));
            case "crossbow" -> new CrossbowItem(p.m_41503_(Integer.parseInt(f[4])));
            // Shields and elytra are plain items here, without vanilla's ShieldItem blocking or
            // ElytraItem gliding and equipping.
            case "shield", "elytra" -> new Item(p.m_41503_(Integer.parseInt(f[4])));
            case "armor" -> new ArmorItem(EquipmentSlot.valueOf(f[4]), Integer.parseInt(f[5]), p.m_41503_(Integer.parseInt(f[6])));
            // Every other kind becomes a plain Item, so compass, ender_pearl, arrow, spyglass and
            // debug_stick lack their vanilla item classes, and foods such as apple and bread have
            // no food properties.
            default -> new Item(p);
        };
        put(path, item);
    }
}

/*
 * Declares the mod's deferred registers for blocks, items, block entity types and creative tabs
 * under the huntingguilds namespace, and the entries held in them: the guild desk, the war table
 * with its block entity, and one tab listing both items. The registers create nothing until
 * register attaches them to a mod event bus, so each RegistryObject here may only be read with get
 * after registration has run. onMissingMappings points world data saved under the bosshunter
 * namespace at the current guild desk entries.
 */
package net.nordadex.huntingguilds;

import net.nordadex.huntingguilds.wartable.WarTableBlock;
import net.nordadex.huntingguilds.wartable.WarTableBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.minecraftforge.registries.RegistryObject;

public final class GuildRegistry {
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, "huntingguilds");
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "huntingguilds");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "huntingguilds");
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.f_279569_, "huntingguilds");

    public static final RegistryObject<Block> GUILD_DESK = BLOCKS.register("guild_desk", GuildDeskBlock::new);
    /**
     * The item supplier calls GUILD_DESK.get(), which works because Forge fires block registration
     * before item registration; calling it any earlier would throw.
     */
    public static final RegistryObject<Item> GUILD_DESK_ITEM =
        ITEMS.register("guild_desk", () -> new BlockItem(GUILD_DESK.get(), new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Block> WAR_TABLE = BLOCKS.register("war_table", WarTableBlock::new);
    public static final RegistryObject<Item> WAR_TABLE_ITEM =
        ITEMS.register("war_table", () -> new BlockItem(WAR_TABLE.get(), new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * The type is built with WAR_TABLE as its only valid block, so a WarTableBlockEntity of this
     * type can sit only in that block.
     */
    public static final RegistryObject<BlockEntityType<WarTableBlockEntity>> WAR_TABLE_ENTITY =
        BLOCK_ENTITIES.register("war_table", () ->
            BlockEntityType.Builder.m_155273_(WarTableBlockEntity::new, WAR_TABLE.get()).m_58966_(null));

    /**
     * The icon and the list suppliers resolve the items lazily; the desk is listed before the war
     * table, and that is the order shown in the tab.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main", () ->
        CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.huntingguilds"))
            .m_257737_(() -> new ItemStack(GUILD_DESK_ITEM.get()))
            .m_257501_((parameters, output) -> { output.m_246326_(GUILD_DESK_ITEM.get()); output.m_246326_(WAR_TABLE_ITEM.get()); })
            .m_257652_());

    private GuildRegistry() {}

    /**
     * Call once with the mod event bus while the mod is constructed; a register left out here
     * never creates its entries, and any get on them fails.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        TABS.register(bus);
    }

    /** Remaps the guild desk block and item saved under the old "bosshunter" namespace. */
    public static void onMissingMappings(MissingMappingsEvent event) {
        // Only entries whose path is exactly guild_desk are remapped; every other bosshunter block
        // or item is left unmapped by this handler.
        for (MissingMappingsEvent.Mapping<Block> mapping : event.getMappings(Registries.f_256747_, "bosshunter")) {
            if (mapping.getKey().m_135815_().equals("guild_desk")) mapping.remap(GUILD_DESK.get());
        }
        for (MissingMappingsEvent.Mapping<Item> mapping : event.getMappings(Registries.f_256913_, "bosshunter")) {
            if (mapping.getKey().m_135815_().equals("guild_desk")) mapping.remap(GUILD_DESK_ITEM.get());
        }
    }

    /**
     * Builds a location in this mod's namespace, e.g. id("war_table") gives
     * huntingguilds:war_table.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation("huntingguilds", path);
    }
}

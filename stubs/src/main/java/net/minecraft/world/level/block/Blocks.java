// Stand-in for Minecraft 1.20.1's Blocks (plain host for the mod's tests): the vanilla blocks the mod, host and tests use, as data.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

/**
 * Only a handful of vanilla blocks exist here, unlike Minecraft's full list.
 */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.m_284310_().air().replaceable().noCollission()));
    public static final Block STONE = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.STONE).m_60978_(1.5F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.m_284310_().m_284180_(MapColor.STONE).m_60978_(-1.0F)));
    public static final Block DIRT = register("dirt", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.m_284310_().m_284180_(MapColor.GRASS).m_60978_(0.6F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.m_284310_().m_284180_(MapColor.STONE).m_60978_(2.0F)));
    /** SPRUCE_PLANKS */
    public static final Block f_50741_ = register("spruce_planks", new Block(wood()));
    public static final Block OAK_LOG = register("oak_log", new Block(wood()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BLACK).m_60978_(50.0F)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.m_284310_().m_284180_(MapColor.GOLD).m_60978_(3.0F)));
    /**
     * Torch, lantern and anvil are plain Blocks here, whereas Minecraft gives each its own block
     * class.
     */
    public static final Block TORCH = register("torch", new Block(Properties.m_284310_().noCollission().forceSolidOff()));
    /** BARREL */
    public static final Block f_50618_ = register("barrel", new BarrelBlock(wood()));
    /** LANTERN */
    public static final Block f_50681_ = register("lantern", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60978_(3.5F).m_60955_().forceSolidOff()));
    public static final Block CHEST = register("chest", new ChestBlock(wood()));
    public static final Block ANVIL = register("anvil", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60978_(5.0F)));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(wood().m_60955_().forceSolidOff()));
    /**
     * Water is a plain Block flagged liquid here, whereas Minecraft's is a LiquidBlock backed by
     * the water fluid.
     */
    public static final Block WATER = register("water", new Block(Properties.m_284310_().replaceable().noCollission().m_278788_()));
    public static final Block LEVER = register("lever", new LeverBlock(Properties.m_284310_().noCollission().forceSolidOff()));

    private Blocks() {}

    private static Properties wood() {
        return Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60978_(2.5F).m_60918_(SoundType.f_56736_);
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", id), block);
    }
}

// Stand-in for Minecraft 1.20.1's Blocks (plain host for the mod's tests): the vanilla blocks the mod, host and tests use, as data.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.m_284310_().air().replaceable().noCollission()));
    public static final Block STONE = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.STONE).m_60978_(1.5F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.m_284310_().m_284180_(MapColor.STONE).m_60978_(-1.0F)));
    public static final Block DIRT = register("dirt", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.m_284310_().m_284180_(MapColor.GRASS).m_60978_(0.6F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.m_284310_().m_284180_(MapColor.STONE).m_60978_(2.0F)));
    public static final Block SAND = register("sand", new Block(Properties.m_284310_().m_284180_(MapColor.SAND).m_60978_(0.5F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(wood()));
    /** SPRUCE_PLANKS */
    public static final Block f_50741_ = register("spruce_planks", new Block(wood()));
    public static final Block SPRUCE_PLANKS = f_50741_;
    public static final Block OAK_LOG = register("oak_log", new Block(wood()));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.m_284310_().m_284180_(MapColor.PLANT).m_60978_(0.2F).m_60955_()));
    public static final Block GLASS = register("glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60955_()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BLACK).m_60978_(50.0F)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.m_284310_().m_284180_(MapColor.GOLD).m_60978_(3.0F)));
    public static final Block WATER = register("water", new LiquidBlock(Properties.m_284310_().m_284180_(MapColor.WATER).noCollission().replaceable().liquid()));
    public static final Block LAVA = register("lava", new LiquidBlock(Properties.m_284310_().m_284180_(MapColor.FIRE).noCollission().replaceable().liquid()));
    public static final Block TORCH = register("torch", new Block(Properties.m_284310_().noCollission().forceSolidOff()));
    /** BARREL */
    public static final Block f_50618_ = register("barrel", new BarrelBlock(wood()));
    public static final Block BARREL = f_50618_;
    /** LANTERN */
    public static final Block f_50681_ = register("lantern", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60978_(3.5F).m_60955_().forceSolidOff()));
    public static final Block LANTERN = f_50681_;
    public static final Block CHEST = register("chest", new ChestBlock(wood()));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(wood()));
    public static final Block ANVIL = register("anvil", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60978_(5.0F)));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(wood().m_60955_().forceSolidOff()));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(wood().m_60955_().forceSolidOff()));
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(wood().forceSolidOn()));
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock(Properties.m_284310_().noCollission().forceSolidOff()));
    public static final Block OAK_BUTTON = register("oak_button", new ButtonBlock(Properties.m_284310_().noCollission().forceSolidOff()));
    public static final Block LEVER = register("lever", new LeverBlock(Properties.m_284310_().noCollission().forceSolidOff()));

    private Blocks() {}

    private static Properties wood() {
        return Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60978_(2.5F).m_60918_(SoundType.f_56736_);
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", id), block);
    }
}

// Stand-in for Minecraft 1.20.1's BlockItem (an item that places a block; named after the block).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private Block block;
    private final ResourceLocation blockId;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        this.blockId = null;
    }

    /** Vanilla block items are made before their blocks; the block is looked up by id when first asked. */
    BlockItem(ResourceLocation blockId, Properties properties) {
        super(properties);
        this.blockId = blockId;
    }

    /** getBlock */
    public Block m_40614_() {
        if (block == null && blockId != null) {
            block = BuiltInRegistries.BLOCK.get(blockId);
        }
        return block;
    }

    @Override
    protected String descriptionKind() {
        return "block";
    }
}

// Stand-in for Minecraft 1.20.1's LiquidBlock (plain host for the mod's tests; the mod only checks instanceof).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LiquidBlock extends Block {
    public LiquidBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

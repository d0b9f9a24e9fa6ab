// Stand-in for Minecraft 1.20.1's LeverBlock (plain host for the mod's tests; the mod only checks instanceof).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LeverBlock extends Block {
    public LeverBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

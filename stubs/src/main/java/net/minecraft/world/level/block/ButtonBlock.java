// Stand-in for Minecraft 1.20.1's ButtonBlock (plain host for the mod's tests; the mod only checks instanceof).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ButtonBlock extends Block {
    public ButtonBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

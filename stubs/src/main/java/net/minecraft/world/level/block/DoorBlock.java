// Stand-in for Minecraft 1.20.1's DoorBlock (plain host for the mod's tests; the mod only checks instanceof).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class DoorBlock extends Block {
    public DoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

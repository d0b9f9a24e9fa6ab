// Stand-in for Minecraft 1.20.1's BlockBehaviour with Properties and BlockStateBase (plain host for the mod's tests).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() { return properties; }

    /** getShape: a full cube unless the block says otherwise. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    /** use: right-click on the block. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onRemove: called after the block at pos was replaced; drops the block entity when the block changed. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.removeBlockEntity(pos);
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean isAir;
        boolean replaceable;
        boolean liquid;
        Boolean forceSolid;

        /** of */
        public static Properties m_284310_() { return new Properties(); }

        /** mapColor */
        public Properties m_284180_(MapColor color) { return this; }

        /** strength */
        public Properties m_60978_(float strength) {
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType sound) { return this; }

        /** noOcclusion */
        public Properties m_60955_() { return this; }

        public Properties noCollission() { this.hasCollision = false; return this; }
        public Properties air() { this.isAir = true; return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        /** liquid */
        public Properties m_278788_() { this.liquid = true; return this; }
        public Properties forceSolidOff() { this.forceSolid = false; return this; }
    }

    /** The state of a block at a position; the stand-in's blocks have a single state each. */
    public abstract static class BlockStateBase {
        private final Block owner;

        protected BlockStateBase(Block owner) { this.owner = owner; }

        /** is */
        public boolean m_60713_(Block block) { return owner == block; }

        /** getBlock */
        public Block m_60734_() { return owner; }

        /** isAir */
        public boolean m_60795_() { return owner.properties().isAir; }

        /** canBeReplaced: a placed block may take this one's place */
        public boolean m_247087_() { return owner.properties().replaceable; }

        /** getFluidState */
        public FluidState m_60819_() {
            return owner.properties().liquid ? FluidState.SOURCE : FluidState.EMPTY;
        }

        /** hasBlockEntity */
        public boolean m_155947_() { return owner instanceof EntityBlock; }

        /** isSolid */
        public boolean m_280296_() {
            Properties p = owner.properties();
            if (p.forceSolid != null) return p.forceSolid;
            return !p.isAir && !p.liquid && !p.replaceable && p.hasCollision;
        }

        /** Blocks movement: solid, or a fluid (heightmaps use it). */
        public boolean blocksMotion() { return m_280296_() || owner.properties().liquid; }

        @Override
        public String toString() { return "Block{" + owner + "}"; }
    }
}

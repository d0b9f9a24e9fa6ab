// Stand-in for Minecraft 1.20.1's BlockEntityRendererProvider (renderer factory and its context).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    /** create */
    BlockEntityRenderer<T> m_173570_(Context context);

    class Context {
        private final Font font;

        /** Host: a context handing out the given font. */
        public Context(Font font) {
            this.font = font;
        }

        /** getFont */
        public Font m_173586_() {
            return font;
        }
    }
}

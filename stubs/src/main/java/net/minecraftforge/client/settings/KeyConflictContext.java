// Stand-in for Forge 47's KeyConflictContext (always, only with a screen open, or only in the world).
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME {
        @Override
        public boolean isActive() {
            Minecraft minecraft = Minecraft.m_91087_();
            return minecraft != null && minecraft.f_91080_ == null;
        }
    }
}

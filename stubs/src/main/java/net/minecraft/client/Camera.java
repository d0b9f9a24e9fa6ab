// Stand-in for Minecraft 1.20.1's Camera (sits at the client's player).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Minecraft minecraft;

    public Camera(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getPosition: the owning player's eye position (1.62 above the feet). */
    public Vec3 m_90583_() {
        return new Vec3(minecraft.owner.m_20185_(), minecraft.owner.m_20186_() + 1.62, minecraft.owner.m_20189_());
    }
}

// Stand-in for Minecraft 1.20.1's DefaultPlayerSkin (a default skin chosen from the UUID).
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("textures/entity/player/slim/alex.png");

    private DefaultPlayerSkin() {
    }

    /** getDefaultSkin: Alex for odd UUID hashes, Steve otherwise. */
    public static ResourceLocation m_118627_(UUID id) {
        return (id.hashCode() & 1) == 1 ? ALEX : STEVE;
    }
}

// Stand-in for Minecraft 1.20.1's RenderType (a named render kind with its texture, so a recording buffer can tell them apart).
package net.minecraft.client.renderer;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType TEXT_BACKGROUND = new RenderType("text_background", null);

    private final String name;
    @Nullable
    private final ResourceLocation texture;

    private RenderType(String name, @Nullable ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** textBackground */
    public static RenderType m_269058_() {
        return TEXT_BACKGROUND;
    }

    /** text */
    public static RenderType m_110497_(ResourceLocation texture) {
        return new RenderType("text", texture);
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    /** Host: the kind's name, e.g. "text" or "entity_cutout_no_cull". */
    public String name() {
        return name;
    }

    /** Host: the texture drawn with, or null for untextured kinds. */
    @Nullable
    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType other && name.equals(other.name) && Objects.equals(texture, other.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}

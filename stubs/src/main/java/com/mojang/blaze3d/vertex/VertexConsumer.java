// Stand-in for Minecraft 1.20.1's VertexConsumer (the vertex calls the mod makes; implement it to record vertices).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /** vertex: the position transformed by the matrix. */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    /** color */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** uv2: packed light */
    VertexConsumer m_85969_(int packedLight);

    /** endVertex */
    void m_5752_();
}

// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer (Mojang): the calls a renderer makes per vertex.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /**
     * Only three of the many per-vertex calls of the real VertexConsumer are declared here.
     */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    VertexConsumer m_6122_(int r, int g, int b, int a);

    void m_5752_();
}

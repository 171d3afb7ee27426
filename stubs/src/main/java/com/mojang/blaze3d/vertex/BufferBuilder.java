// Stand-in for com.mojang.blaze3d.vertex.BufferBuilder (Mojang): counts the vertices ended into it.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        // Drops the position; the real builder stores the transformed vertex.
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    public int vertexCount() {
        return vertices;
    }
}

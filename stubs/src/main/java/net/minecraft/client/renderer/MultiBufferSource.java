// Stand-in for net.minecraft.client.renderer.MultiBufferSource (Minecraft): one counting buffer per render type.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new HashMap<>();
        private int drawnVertices;

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new BufferBuilder());
        }

        public void m_109912_(RenderType type) {
            BufferBuilder buffer = buffers.remove(type);
            if (buffer != null) {
                // Only tallies the vertices and drops the buffer, while Minecraft's BufferSource
                // draws them.
                drawnVertices += buffer.vertexCount();
            }
        }

        /** Vertices drawn (ended batches) since the last call. */
        public int takeDrawnVertices() {
            int n = drawnVertices;
            drawnVertices = 0;
            return n;
        }
    }
}

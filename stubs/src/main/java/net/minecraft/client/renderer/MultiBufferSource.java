// Stand-in for Minecraft's MultiBufferSource; the buffer source counts vertices until endBatch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource, VertexConsumer {
        public int vertices;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return this;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices++;
            return this;
        }

        /**
         * Nothing is drawn: only the vertex count resets, where Minecraft draws the batched
         * buffers.
         */
        public void endBatch() {
            vertices = 0;
        }
    }
}

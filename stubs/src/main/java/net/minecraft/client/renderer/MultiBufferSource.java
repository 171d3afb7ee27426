// Stand-in for net.minecraft.client.renderer.MultiBufferSource (Minecraft).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}

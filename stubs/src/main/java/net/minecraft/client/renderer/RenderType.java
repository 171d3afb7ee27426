// Stand-in for net.minecraft.client.renderer.RenderType (Minecraft).
package net.minecraft.client.renderer;

public class RenderType {
}

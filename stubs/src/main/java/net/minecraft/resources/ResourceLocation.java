// Stand-in for net.minecraft.resources.ResourceLocation (Minecraft).
package net.minecraft.resources;

public class ResourceLocation {
}

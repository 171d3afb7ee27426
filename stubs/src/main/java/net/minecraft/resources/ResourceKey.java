// Stand-in for net.minecraft.resources.ResourceKey (Minecraft).
package net.minecraft.resources;

public class ResourceKey<T> {
}

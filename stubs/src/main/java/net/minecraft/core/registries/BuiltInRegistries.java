// Stand-in for net.minecraft.core.registries.BuiltInRegistries (Minecraft).
package net.minecraft.core.registries;

public class BuiltInRegistries {
}

// Stand-in for net.minecraft.world.Container (Minecraft).
package net.minecraft.world;

public interface Container {
}

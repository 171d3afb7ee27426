// Stand-in for net.minecraft.world.level.Level (Minecraft).
package net.minecraft.world.level;

public abstract class Level {
}

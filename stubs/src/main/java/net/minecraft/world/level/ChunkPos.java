// Stand-in for net.minecraft.world.level.ChunkPos (Minecraft).
package net.minecraft.world.level;

public class ChunkPos {
}

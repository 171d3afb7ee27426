// Stand-in for net.minecraft.world.level.chunk.LevelChunk (Minecraft).
package net.minecraft.world.level.chunk;

public class LevelChunk {
}

// Stand-in for net.minecraft.server.level.ServerChunkCache (Minecraft): a server level's chunks.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public LevelChunk m_7131_(int x, int z) {
        return level.getChunk(x, z);
    }
}

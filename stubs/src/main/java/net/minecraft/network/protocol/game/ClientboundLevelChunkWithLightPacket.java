// Stand-in for net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket (Minecraft).
package net.minecraft.network.protocol.game;

public class ClientboundLevelChunkWithLightPacket {
}

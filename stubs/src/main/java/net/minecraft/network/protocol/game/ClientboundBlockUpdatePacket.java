// Stand-in for net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket (Minecraft).
package net.minecraft.network.protocol.game;

public class ClientboundBlockUpdatePacket {
}

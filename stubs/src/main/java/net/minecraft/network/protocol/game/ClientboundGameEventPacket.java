// Stand-in for net.minecraft.network.protocol.game.ClientboundGameEventPacket (Minecraft).
package net.minecraft.network.protocol.game;

public class ClientboundGameEventPacket {
}

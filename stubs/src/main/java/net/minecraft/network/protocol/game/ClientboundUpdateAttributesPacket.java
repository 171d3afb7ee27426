// Stand-in for net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket (Minecraft).
package net.minecraft.network.protocol.game;

public class ClientboundUpdateAttributesPacket {
}

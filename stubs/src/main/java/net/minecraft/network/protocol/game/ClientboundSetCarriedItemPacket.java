// Stand-in for net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket (Minecraft).
package net.minecraft.network.protocol.game;

public class ClientboundSetCarriedItemPacket {
}

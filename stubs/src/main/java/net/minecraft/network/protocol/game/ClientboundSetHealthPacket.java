// Stand-in for net.minecraft.network.protocol.game.ClientboundSetHealthPacket (Minecraft).
package net.minecraft.network.protocol.game;

public class ClientboundSetHealthPacket {
}

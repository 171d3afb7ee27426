// Stand-in for net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket (Minecraft).
package net.minecraft.network.protocol.game;

public class ClientboundSetEntityMotionPacket {
}

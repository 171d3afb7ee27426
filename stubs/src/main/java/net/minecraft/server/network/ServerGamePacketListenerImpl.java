// Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl (Minecraft): a player's connection; vanilla packets go nowhere.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public void m_9829_(Packet<?> packet) {
    }
}

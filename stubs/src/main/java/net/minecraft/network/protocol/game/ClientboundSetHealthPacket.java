// Stand-in for net.minecraft.network.protocol.game.ClientboundSetHealthPacket (Minecraft): health and food for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetHealthPacket(float health, int food, float saturation) implements Packet<Object> {
}

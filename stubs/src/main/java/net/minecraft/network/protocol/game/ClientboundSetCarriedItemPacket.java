// Stand-in for net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket (Minecraft): the selected hotbar slot for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetCarriedItemPacket(int slot) implements Packet<Object> {
}

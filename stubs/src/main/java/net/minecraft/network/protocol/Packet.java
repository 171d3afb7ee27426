// Stand-in for net.minecraft.network.protocol.Packet (Minecraft): a vanilla packet; sending one does nothing here.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

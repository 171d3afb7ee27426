// Stand-in for net.minecraft.network.protocol.Packet (Minecraft).
package net.minecraft.network.protocol;

public interface Packet<T> {
}

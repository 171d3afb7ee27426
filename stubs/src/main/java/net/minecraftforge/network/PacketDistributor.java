// Stand-in for net.minecraftforge.network.PacketDistributor (Forge).
package net.minecraftforge.network;

public class PacketDistributor {
}

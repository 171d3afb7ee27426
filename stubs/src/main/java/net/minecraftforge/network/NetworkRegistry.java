// Stand-in for net.minecraftforge.network.NetworkRegistry (Forge).
package net.minecraftforge.network;

public class NetworkRegistry {
}

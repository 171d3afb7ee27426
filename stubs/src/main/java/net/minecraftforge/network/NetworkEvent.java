// Stand-in for net.minecraftforge.network.NetworkEvent (Forge).
package net.minecraftforge.network;

public class NetworkEvent {
}

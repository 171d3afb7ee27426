// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode (Minecraft): present while connected.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
}

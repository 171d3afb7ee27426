// Stand-in for net.minecraft.server.MinecraftServer (Minecraft).
package net.minecraft.server;

public class MinecraftServer {
}

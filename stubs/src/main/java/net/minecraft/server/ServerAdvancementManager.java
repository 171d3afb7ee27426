// Stand-in for net.minecraft.server.ServerAdvancementManager (Minecraft).
package net.minecraft.server;

public class ServerAdvancementManager {
}

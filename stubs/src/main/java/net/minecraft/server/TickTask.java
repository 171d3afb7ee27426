// Stand-in for net.minecraft.server.TickTask (Minecraft).
package net.minecraft.server;

public class TickTask {
}

// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft).
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level {
}

// Stand-in for net.minecraft.server.level.ServerBossEvent (Minecraft).
package net.minecraft.server.level;

public class ServerBossEvent extends net.minecraft.world.BossEvent {
}

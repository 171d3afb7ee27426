// Stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft).
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
}

// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft).
package net.minecraft.client.player;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
}

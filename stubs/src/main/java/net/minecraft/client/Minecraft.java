// Stand-in for net.minecraft.client.Minecraft (Minecraft).
package net.minecraft.client;

public class Minecraft {
}

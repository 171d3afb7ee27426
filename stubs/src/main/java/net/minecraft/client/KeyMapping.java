// Stand-in for net.minecraft.client.KeyMapping (Minecraft).
package net.minecraft.client;

public class KeyMapping {
}

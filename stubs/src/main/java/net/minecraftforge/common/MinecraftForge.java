// Stand-in for net.minecraftforge.common.MinecraftForge (Forge).
package net.minecraftforge.common;

public class MinecraftForge {
}

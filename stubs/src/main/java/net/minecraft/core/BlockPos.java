// Stand-in for net.minecraft.core.BlockPos (Minecraft).
package net.minecraft.core;

public class BlockPos {
}

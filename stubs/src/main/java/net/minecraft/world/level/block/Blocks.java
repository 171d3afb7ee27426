// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft).
package net.minecraft.world.level.block;

public class Blocks {
}

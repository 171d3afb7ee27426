// Stand-in for net.minecraft.world.level.block.Block (Minecraft).
package net.minecraft.world.level.block;

public class Block {
}

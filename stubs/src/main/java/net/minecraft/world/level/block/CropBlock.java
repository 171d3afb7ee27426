// Stand-in for net.minecraft.world.level.block.CropBlock (Minecraft).
package net.minecraft.world.level.block;

public class CropBlock extends net.minecraft.world.level.block.Block {
}

// Stand-in for net.minecraft.world.level.block.entity.BlockEntity (Minecraft).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}

// Stand-in for net.minecraft.world.level.block.EndPortalFrameBlock (Minecraft).
package net.minecraft.world.level.block;

public class EndPortalFrameBlock extends net.minecraft.world.level.block.Block {
}

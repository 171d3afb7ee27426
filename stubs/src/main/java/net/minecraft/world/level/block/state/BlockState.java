// Stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft).
package net.minecraft.world.level.block.state;

public class BlockState {
}

// Stand-in for net.minecraft.nbt.NbtUtils (Minecraft): block states to and from NBT.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class NbtUtils {
    public static CompoundTag m_129202_(BlockState state) {
        return state.save();
    }

    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        return BlockState.load(tag);
    }
}

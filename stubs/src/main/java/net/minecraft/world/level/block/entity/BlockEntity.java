// Stand-in for net.minecraft.world.level.block.entity.BlockEntity (Minecraft): data kept at a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos pos;

    public BlockEntity(BlockPos pos) {
        this.pos = pos.m_7949_();
    }

    public BlockPos m_58899_() {
        return pos;
    }

    /** Reads this block entity's own data. */
    public void load(CompoundTag tag) {
    }

    /** A block entity for the state's block at pos, loaded from tag, or null when the block keeps none. */
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        // Minecraft chooses by the tag's id, not the state's block.
        BlockEntity entity = state.m_60734_().newBlockEntity(pos);
        if (entity != null) {
            entity.load(tag);
        }
        return entity;
    }
}

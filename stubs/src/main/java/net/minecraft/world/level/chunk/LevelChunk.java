// Stand-in for net.minecraft.world.level.chunk.LevelChunk (Minecraft): the blocks of a 16x16 column; superflat until changed.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level) {
        this.level = level;
    }

    public Level m_62953_() {
        return level;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : generated(pos.m_123342_());
    }

    /** The superflat layers: bedrock at y=-64, dirt -63..-62, grass_block -61, air above and below. */
    private static BlockState generated(int y) {
        if (y == -64) {
            return Blocks.BEDROCK.m_49966_();
        }
        if (y == -63 || y == -62) {
            return Blocks.DIRT.m_49966_();
        }
        return (y == -61 ? Blocks.GRASS_BLOCK : Blocks.f_50016_).m_49966_();
    }

    /** Sets a block (every block change comes here) and returns the state it replaced. */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old == state) {
            return old;
        }
        states.put(key, state);
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(key);
            BlockEntity entity = state.m_60734_().newBlockEntity(key);
            if (entity != null) {
                setBlockEntity(entity);
            }
        }
        return old;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity entity) {
        blockEntities.put(entity.m_58899_(), entity);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /** Host: the blocks that differ from the generated world, as saved to disk. */
    public Map<BlockPos, BlockState> changedBlocks() {
        return states;
    }

    /** Host: puts back a block read from disk (a load, not a block change). */
    public void loadBlock(BlockPos pos, BlockState state) {
        states.put(pos, state);
        BlockEntity entity = state.m_60734_().newBlockEntity(pos);
        if (entity != null) {
            setBlockEntity(entity);
        }
    }

    /** Chunks are written by the host on stop, so there is nothing to mark. */
    public void m_8092_(boolean unsaved) {
    }
}

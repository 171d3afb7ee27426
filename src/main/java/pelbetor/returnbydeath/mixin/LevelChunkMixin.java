/*
 * Before setBlockState changes anything, this records what each changed position held on a server
 * level, so the checkpoint's world data keeps the contents from before the checkpoint. It injects
 * at the head of setBlockState. Only the first change per position is kept. Each entry is tagged
 * with its dimension index, and the dimension is added to savedDimensions.
 */
package pelbetor.returnbydeath.mixin;

import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.checkpoint.CheckpointManager;
import pelbetor.returnbydeath.checkpoint.WorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelChunk.class)
public abstract class LevelChunkMixin {

    @Shadow
    public abstract Level m_62953_();

    @Shadow
    public abstract BlockState m_8055_(BlockPos pos);

    @Inject(method = "setBlockState", at = @At("HEAD"))
    private void onSetBlockState(BlockPos pos, BlockState state, boolean isMoving, CallbackInfoReturnable<BlockState> cir) {

        Level level = this.m_62953_();
        // Client-side levels and levels that are not a ServerLevel are never tracked.
        if (level == null || level.m_5776_() || !(level instanceof ServerLevel serverLevel)) return;

        // Exceptions are swallowed so that a tracking failure never blocks the block change
        // itself.
        try {
            if (serverLevel.m_7654_() == null || !serverLevel.m_7654_().m_18695_()) return;
            // Writes made during a restore are skipped, so the restore does not record its own
            // changes.
            if (CheckpointManager.isRestoring()) return;

            CheckpointData checkpointData = CheckpointData.get(serverLevel);
            if (checkpointData == null) return;

            WorldData worldData = checkpointData.getWorldData();
            if (worldData == null) return;

            BlockPos immutablePos = pos.m_7949_();
            // A position that is already recorded keeps its first entry, however many later
            // changes follow.
            if (worldData.getModifiedBlocks().contains(immutablePos) || worldData.getMinedBlocks().containsKey(immutablePos)) return;

            BlockState oldState = this.m_8055_(immutablePos);
            // The same state reference means nothing changes, so nothing is recorded.
            if (oldState == state) return;

            int dimIdx = worldData.getDimensionIndex(serverLevel.m_46472_());
            worldData.savedDimensions.add(serverLevel.m_46472_());

            // If m_60795_ holds for the old state, only the position goes into modified blocks.
            // Otherwise the old state itself is stored in mined blocks, keyed by position.
            if (oldState.m_60795_()) {
                worldData.getModifiedBlocks().add(immutablePos);
            } else {
                worldData.getMinedBlocks().put(immutablePos, oldState);
            }

            // The same dimension index goes into both the persistent map and the instance map.
            worldData.blockDimensionIndices.put(immutablePos, dimIdx);
            worldData.getInstanceBlockDimensionIndices().put(immutablePos, dimIdx);
            checkpointData.m_77762_();
        } catch (Exception ignored) {
        }
    }
}

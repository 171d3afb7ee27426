/*
 * After a new dragon is created in the End fight, this schedules a TickTask for the next tick of
 * m_7654_. That task appends the fight's level to the checkpoint. The append runs only when the
 * level's CheckpointData and its world data exist and savedDimensions does not yet contain that
 * level's dimension.
 */
package pelbetor.returnbydeath.mixin;

import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.checkpoint.CheckpointManager;

import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.dimension.end.EndDragonFight;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EndDragonFight.class)
public abstract class EndDragonFightMixin {

    @Shadow
    private ServerLevel f_64061_;

    @Inject(method = "createNewDragon", at = @At("RETURN"))
    private void onDragonCreated(CallbackInfoReturnable<EnderDragon> cir) {
        if (this.f_64061_ != null && this.f_64061_.m_7654_() != null) {
            this.f_64061_.m_7654_().m_6937_(new TickTask(this.f_64061_.m_7654_().m_129921_() + 1, () -> {
                CheckpointData checkpointData = CheckpointData.get(this.f_64061_);
                // Checking savedDimensions first keeps repeated dragon creation from appending the
                // same dimension twice.
                if (checkpointData != null && checkpointData.getWorldData() != null && !checkpointData.getWorldData().savedDimensions.contains(this.f_64061_.m_46472_())) {
                        CheckpointManager.appendDimensionToCheckpoint(this.f_64061_);
                }
            }));
        }
    }
}

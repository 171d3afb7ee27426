/*
 * Turns player deaths into rewinds once an anchor with stored checkpoint data exists. The anchor's
 * death, or any player's death when the death mode rule is 1, is cancelled, recorded in sanity
 * data and answered by restoring the checkpoint. With mode 3 other players' deaths are cancelled
 * and they are switched to spectator mode, and any other mode lets those deaths stand. Deaths
 * while CheckpointManager reports a restore in progress pass untouched.
 */
package pelbetor.returnbydeath.event;

import pelbetor.returnbydeath.ModGameRules;
import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.checkpoint.CheckpointManager;
import pelbetor.returnbydeath.sanity.SanityData;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "returnbydeath")
public class DeathHandler {

    /**
     * Highest priority lets the cancel happen before other listeners; Forge skips cancelled events
     * for listeners that do not ask to receive them.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || CheckpointManager.isRestoring()) return;

        ServerLevel level = player.m_284548_();
        CheckpointData data = CheckpointData.get(level);
        UUID anchorUUID = data.getAnchorPlayerUUID();
        // No checkpoint yet: a death is a death
        if (data.isSubaruDisabled() || anchorUUID == null || data.getPlayerData(anchorUUID) == null) return;

        int mode = level.m_46469_().m_46215_(ModGameRules.RETURNBYDEATH_DEATH_MODE);
        if (player.m_20148_().equals(anchorUUID) || mode == 1) {
            // Cancelling keeps the player alive, and restoreCheckpoint then runs while the death
            // event is still being handled.
            event.setCanceled(true);
            SanityData.get(level).recordDeath(player.m_20148_());
            CheckpointManager.restoreCheckpoint(player);
        } else if (mode == 3) {
            // Anchor bind: the dead wait as spectators for a rewind or Satella's resurrection
            event.setCanceled(true);
            player.m_21153_(player.m_21233_());
            player.m_143403_(GameType.SPECTATOR);
        }
    }
}

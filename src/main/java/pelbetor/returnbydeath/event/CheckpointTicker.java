/*
 * Saves an automatic checkpoint of the anchor player at the end of each server tick once enough
 * ticks have passed. This happens only while the game rule is on, a checkpoint mode is active and
 * the anchor is set and online. The interval comes from game rules in seconds, times 20 ticks, and
 * is either fixed or drawn at random between two bounds, with a random draw kept until the next
 * checkpoint. Counter and interval are static, so one copy serves the whole server; elapsedTicks
 * is public and getIntervalTicks exposes the current interval.
 */
package pelbetor.returnbydeath.event;

import pelbetor.returnbydeath.ModGameRules;
import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.checkpoint.CheckpointManager;

import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "returnbydeath")
public class CheckpointTicker {

    private static final Random RANDOM = new Random();

    // Ticks since the last automatic checkpoint
    public static long elapsedTicks = 0;
    /**
     * Interval drawn in random mode, in ticks; 0 means a fresh draw is due.
     */
    private static int randomIntervalTicks = 0;
    private static int intervalTicks = 0;

    public static int getIntervalTicks() {
        return intervalTicks;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel level = event.getServer().m_129783_();
        GameRules rules = level.m_46469_();
        if (!rules.m_46207_(ModGameRules.AUTO_CHECKPOINT_ENABLED)) return;

        CheckpointData data = CheckpointData.get(level);
        UUID anchorUUID = data.getAnchorPlayerUUID();
        if (data.isSubaruDisabled() || anchorUUID == null) return;
        ServerPlayer anchor = event.getServer().m_6846_().m_11259_(anchorUUID);
        if (anchor == null) return;

        if (rules.m_46207_(ModGameRules.USE_RANDOM_INTERVAL)) {
            if (randomIntervalTicks <= 0) {
                int lo = rules.m_46215_(ModGameRules.RANDOM_CHECKPOINT_LOWER_BOUND);
                // Math.max keeps the range non-empty: lower 30 and upper 10 become 30 to 30.
                int hi = Math.max(lo, rules.m_46215_(ModGameRules.RANDOM_CHECKPOINT_UPPER_BOUND));
                // Seconds to ticks: lower 30 and upper 60 draw 30 to 60 seconds, so a draw of 45
                // gives 900 ticks.
                randomIntervalTicks = (lo + RANDOM.nextInt(hi - lo + 1)) * 20;
            }
            intervalTicks = randomIntervalTicks;
        } else {
            intervalTicks = rules.m_46215_(ModGameRules.CHECKPOINT_FIXED_INTERVAL) * 20;
        }

        // Only ticks that reach here count, so time with the rule off or the anchor offline adds
        // nothing, and an interval of 0 saves on every counted tick. Clearing randomIntervalTicks
        // forces a fresh draw for the next period.
        if (++elapsedTicks >= intervalTicks) {
            CheckpointManager.setCheckpoint(anchor);
            elapsedTicks = 0;
            randomIntervalTicks = 0;
        }
    }
}

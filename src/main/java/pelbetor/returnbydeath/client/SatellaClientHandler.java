/*
 * Runs a timed client-side effect: startEvent arms static countdown state, and onClientTick spends
 * one tick of it per client tick. Each tick it spawns particles that drift toward the player and,
 * every third tick, sets two player counters to a strength that grows with elapsed time. While a
 * game is loaded and unpaused, it also scales the player's motion vector to zero. stopEvent clears
 * the state when the countdown runs out or no player exists, so nothing runs until startEvent is
 * called.
 */
package pelbetor.returnbydeath.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class SatellaClientHandler {

    private static boolean eventActive = false;
    private static int ticksRemaining = 0;
    /**
     * Holds the starting duration so getProgress keeps a fixed denominator while ticksRemaining
     * counts down from the same value.
     */
    private static int totalTicks = 0;
    private static float shakeIntensity = 0f;

    public static void startEvent(int durationTicks) {
        eventActive = true;
        ticksRemaining = durationTicks;
        totalTicks = durationTicks;
        shakeIntensity = 0f;
    }

    public static void stopEvent() {
        eventActive = false;
        ticksRemaining = 0;
        totalTicks = 0;
        shakeIntensity = 0f;
    }

    public static boolean isEventActive() { return eventActive; }

    /** 0.0 at start → 1.0 at end */
    public static float getProgress() {
        // Guards against dividing by zero after stopEvent or startEvent(0). For example, a total
        // of 100 with 25 remaining gives 1 − 0.25 = 0.75.
        if (totalTicks == 0) return 0f;
        return 1f - (ticksRemaining / (float) totalTicks);
    }

    // --- Client tick ---
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both the START and END phases, so keeping only END makes the
        // countdown drop once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!eventActive) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) { stopEvent(); return; }

        // With durationTicks N, the effect runs for N ticks and stops on the next one. A duration
        // of zero or less stops it at once.
        if (ticksRemaining <= 0) { stopEvent(); return; }
        ticksRemaining--;

        RandomSource rng = player.m_9236_().f_46441_;

        // --- Particles drifting inward around the player's mid-body ---
        double px = player.m_20185_();
        double py = player.m_20186_() + player.m_20206_() / 2.0;
        double pz = player.m_20189_();

        // Spawn 6-12 particles on a ring around the player
        int count = 6 + rng.m_188503_(7);
        for (int i = 0; i < count; i++) {
            double radius = 1.0 + rng.m_188500_() * 1.5;
            double angle = rng.m_188500_() * 2 * Math.PI;
            double height = (rng.m_188500_() - 0.5) * 2.5;

            double x = px + radius * Math.cos(angle);
            double z = pz + radius * Math.sin(angle);
            // Each velocity is the particle's offset from the player times −0.05, so it heads back
            // toward the centre. At radius 2, it moves 0.1 per tick inward.
            double vx = -radius * Math.cos(angle) * 0.05;
            double vy = 0.01 + rng.m_188500_() * 0.03;
            double vz = -radius * Math.sin(angle) * 0.05;

            player.m_9236_().m_7106_(ParticleTypes.f_123755_, x, py + height, z, vx, vy, vz);
        }

        // --- Increase visual intensity over time ---
        float progress = getProgress();
        // Camera shake gets stronger as event progresses
        shakeIntensity = 0.3f + progress * 0.7f; // 0.3 early -> 1.0 late
        // Because ticksRemaining drops every tick, this fires every third tick. The two values are
        // 3 and 6 at progress 0, rising to 10 and 20 at progress 1.
        if (ticksRemaining % 3 == 0) {
            // Fake a shake through the hurt animation timers
            player.f_20916_ = (int)(10.0f * shakeIntensity);
            player.f_20917_ = (int)(20.0f * shakeIntensity);
        }

        // Freeze the player's movement while in game and not paused
        if (mc.f_91072_ != null && !mc.m_91104_()) {
            player.m_20256_(player.m_20184_().m_82490_(0.0));
        }
    }
}

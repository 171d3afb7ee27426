/*
 * Applies sanity-driven sounds and effects to server-side players, and lowers fatigue after sleep.
 * On each end-phase player tick, it reads the player's sanity level from SanityData. On ticks
 * where the level's m_46467_ value is a multiple of 20, it syncs fatigue, witch scent and sanity
 * to that player's client and decays witch scent every 60. It then makes one random roll to choose
 * effects for sanity levels 1 to 3. When sleep finishes, each sleeping player loses 350 fatigue,
 * floored at zero.
 */
package pelbetor.returnbydeath.sanity;

import pelbetor.returnbydeath.ConfigHandler;
import pelbetor.returnbydeath.network.ClientboundSyncSanityPacket;
import pelbetor.returnbydeath.network.PacketHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.SleepFinishedTimeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "returnbydeath")
public class SanityEffectsHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // This config gate turns off the whole handler, including the client sync and the scent
        // decay.
        if (!ConfigHandler.COMMON.enableSanity.get()) return;

        // Only the end phase of the tick is handled, and only when the level's f_46443_ flag is
        // false.
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_) {
            if (event.player instanceof ServerPlayer player) {
                ServerLevel level = player.m_284548_();
                SanityData sanityData = SanityData.get(level);
                int sanityLevel = sanityData.getSanityLevel(player.m_20148_());

                // Because 60 is a multiple of 20, the decay check below is reached on every third
                // pass of this gate, for example at 0, 60 and 120.
                if (level.m_46467_() % 20 != 0) return;

                // The sync is sent before the sanity and event checks, so the client still gets
                // values when sanity is 0 or an event is active.
                PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new ClientboundSyncSanityPacket(sanityData.getFatigue(player.m_20148_()), sanityData.getWitchScent(player.m_20148_()), sanityLevel));

                if (level.m_46467_() % 60 == 0) {
                    sanityData.decayWitchScent(player.m_20148_(), 1);
                }

                // Sanity 0 or below gives no effects, and values above 3 match no case, so they do
                // nothing either.
                if (sanityLevel <= 0) return;
                // No random effects play while SatellaEventManager reports an active event for
                // this player.
                if (SatellaEventManager.isEventActive(player.m_20148_())) return;

                // Every check in a case uses this one roll, so the thresholds nest. At level 3, a
                // roll of 0.005 passes all four checks, while 0.04 passes only the first two.
                float randomVal = player.m_217043_().m_188501_();

                switch (sanityLevel) {
                    case 1:
                        if (randomVal < 0.03f) {
                            // A second roll sets the pitch between 0.8 and 1.2.
                            player.m_6330_(SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 0.8f, 0.8f + player.m_217043_().m_188501_() * 0.4f);
                        }
                        break;
                    case 2:
                        if (randomVal < 0.05f) {
                            player.m_6330_(SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 1.0f, 0.5f + player.m_217043_().m_188501_() * 0.5f);
                        } else if (randomVal < 0.07f) {
                            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false, false));
                        }
                        // Any roll below 0.02 also passed the 0.05 check above, so this sound
                        // always plays together with the ambient one.
                        if (randomVal < 0.02f) {
                            player.m_6330_(SoundEvents.f_12323_, SoundSource.PLAYERS, 1.0f, 1.0f);
                        }
                        break;
                    case 3:
                        if (randomVal < 0.10f) {
                            player.m_6330_(SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 1.5f, 0.3f + player.m_217043_().m_188501_() * 0.7f);
                        }
                        if (randomVal < 0.05f) {
                            player.m_6330_(SoundEvents.f_12323_, SoundSource.PLAYERS, 1.0f, 1.0f);
                        }
                        if (randomVal < 0.03f) {
                            // This is the only effect here with amplifier 1 and the last flag set
                            // to true.
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 1, false, false, true));
                        }
                        if (randomVal < 0.01f) {
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0, false, false, false));
                        }
                        break;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onSleepFinished(SleepFinishedTimeEvent event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            SanityData sanity = SanityData.get(serverLevel);
            for (ServerPlayer player : serverLevel.m_6907_()) {
                // Only players whose m_5803_ is true are reduced. For example, 400 becomes 50, and
                // 200 becomes 0.
                if (player.m_5803_()) {
                    int currentFatigue = sanity.getFatigue(player.m_20148_());
                    sanity.setFatigue(player.m_20148_(), Math.max(0, currentFatigue - 350));
                }
            }
        }
    }
}

/*
 * Runs the server side of a grab-and-strike power that client packets trigger and that is tied to
 * fatigue and witch scent in SanityData. handlePacket checks the config and the death-mode game
 * rule. Mode 1 lets anyone use the power; any other mode allows only the CheckpointData anchor
 * player. It also blocks players at 1000 fatigue or more, then dispatches to grip start, grip stop
 * or strike. The static grip map is shared with the tick handler, which pulls each held target
 * toward the player, adds fatigue and releases the grip on loss, distance or the fatigue cap. Sync
 * packets go to the same audience the access rule allows.
 */
package pelbetor.returnbydeath.sanity;

import pelbetor.returnbydeath.ConfigHandler;
import pelbetor.returnbydeath.ModGameRules;
import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.network.ClientboundUnseenHandSyncPacket;
import pelbetor.returnbydeath.network.PacketHandler;
import pelbetor.returnbydeath.network.UnseenHandPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "returnbydeath")
public class UnseenHandManager {

    /**
     * Holds one target per player UUID. Entries are added by startGrip and removed only by
     * stopGrip, and a second grip start overwrites the existing entry.
     */
    private static final Map<UUID, Entity> grabbedEntities = new HashMap<>();
    /**
     * Counts held ticks since the player's last fatigue point and resets to 0 when a point is
     * added. stopGrip does not clear it, so a count can carry into the next grip.
     */
    private static final Map<UUID, Integer> fatigueTicks = new HashMap<>();

    public static void handlePacket(ServerPlayer player, UnseenHandPacket.Action action) {
        if (!ConfigHandler.COMMON.enableUnseenHand.get()) return;

        CheckpointData cpData = CheckpointData.get(player.m_284548_());
        int deathMode = player.m_284548_().m_46469_().m_46215_(ModGameRules.RETURNBYDEATH_DEATH_MODE);

        // Any mode other than 1 requires the sender to be the anchor. If the anchor UUID is null,
        // equals returns false and no one passes.
        if (deathMode != 1) {
            if (!player.m_20148_().equals(cpData.getAnchorPlayerUUID())) return;
        }

        SanityData sanity = SanityData.get(player.m_284548_());
        int fatigue = sanity.getFatigue(player.m_20148_());
        int scent = sanity.getWitchScent(player.m_20148_());

        // This cap applies to every action, so at 1000 fatigue or more even GRIP_STOP only plays a
        // sound.
        if (fatigue >= 1000) {
            player.m_6330_(SoundEvents.f_11921_, SoundSource.PLAYERS, 0.5f, 0.5f);
            return;
        }

        if (action == UnseenHandPacket.Action.GRIP_START) {
            startGrip(player);
        } else if (action == UnseenHandPacket.Action.GRIP_STOP) {
            stopGrip(player);
        } else if (action == UnseenHandPacket.Action.STRIKE) {
            executeStrike(player, sanity, scent);
        }
    }

    /**
     * Sends to every online player in mode 1, otherwise only to the anchor, which matches the
     * access rule in handlePacket.
     */
    private static void broadcastSyncPacket(ServerPlayer sourcePlayer, ClientboundUnseenHandSyncPacket packet) {
        int deathMode = sourcePlayer.m_284548_().m_46469_().m_46215_(ModGameRules.RETURNBYDEATH_DEATH_MODE);
        CheckpointData cpData = CheckpointData.get(sourcePlayer.m_284548_());
        UUID anchorUUID = cpData.getAnchorPlayerUUID();

        for (ServerPlayer p : sourcePlayer.f_8924_.m_6846_().m_11314_()) {
            boolean isSubaru = p.m_20148_().equals(anchorUUID);
            if (deathMode == 1 || isSubaru) {
                PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), packet);
            }
        }
    }

    private static void startGrip(ServerPlayer player) {
        Entity target = getTargetEntity(player, 15.0);
        if (target != null) {
            // End crystals take 1 damage instead of being held, and no sync is sent for them.
            if (target instanceof EndCrystal) {
                target.m_6469_(player.m_269291_().m_269425_(), 1.0f);
                return;
            }

            grabbedEntities.put(player.m_20148_(), target);
            player.m_6330_(SoundEvents.f_12053_, SoundSource.PLAYERS, 1.0f, 0.5f);

            // The target's m_19879_ id tells clients which entity is held, while stop and strike
            // send -1.
            broadcastSyncPacket(player, new ClientboundUnseenHandSyncPacket(player.m_20148_(), ClientboundUnseenHandSyncPacket.Action.GRIP_START, target.m_19879_()));
        }
    }

    private static void stopGrip(ServerPlayer player) {
        // The stop packet is broadcast even when nothing was held, as on logout.
        Entity ent = grabbedEntities.remove(player.m_20148_());
        // Clears the no-gravity flag that the tick loop sets on the target every tick.
        if (ent != null) ent.m_20242_(false);

        broadcastSyncPacket(player, new ClientboundUnseenHandSyncPacket(player.m_20148_(), ClientboundUnseenHandSyncPacket.Action.GRIP_STOP, -1));
    }

    private static void executeStrike(ServerPlayer player, SanityData sanity, int scent) {
        Entity target = getTargetEntity(player, 20.0);
        if (target != null) {
            // The integer scent is divided as a float, so no truncation occurs: scent 0 gives 10
            // damage, 500 gives 20, and 1000 gives 30.
            float damage = 10.0f + ((scent / 1000f) * 20.0f);

            // Item entities take no damage but are still knocked back.
            if (!(target instanceof ItemEntity)) {
                target.m_6469_(player.m_269291_().m_269425_(), damage);
            }

            // The unit direction from player to target scales the horizontal push by 2.5, and the
            // vertical push is fixed at 1.0.
            Vec3 knockbackDir = target.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            target.m_5997_(knockbackDir.f_82479_ * 2.5, 1.0, knockbackDir.f_82481_ * 2.5);
            player.m_284548_().m_8767_(ParticleTypes.f_123755_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 50, 0.5, 0.5, 0.5, 0.2);
            player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12555_, SoundSource.PLAYERS, 1.0f, 0.5f);
            // Each strike adds 100 fatigue, so from 0, ten strikes without recovery reach the 1000
            // lock in handlePacket.
            sanity.addFatigue(player.m_20148_(), 100);

            broadcastSyncPacket(player, new ClientboundUnseenHandSyncPacket(player.m_20148_(), ClientboundUnseenHandSyncPacket.Action.STRIKE, -1));
        }
    }

    /**
     * Casts a segment from m_146892_ along the look vector for the given range. Candidates come
     * from the player's box stretched along that path and grown by 1 on each side, excluding the
     * player, clouds, block displays, dragons, dragon parts, withers, entities failing m_6084_ and
     * entities passing m_5833_. Each candidate box, inflated by 0.3, is clipped against the
     * segment, and the nearest hit is returned, or null if there is none.
     */
    private static Entity getTargetEntity(ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = start.m_82520_(look.f_82479_ * range, look.f_82480_ * range, look.f_82481_ * range);
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82377_(1.0, 1.0, 1.0);

        Entity hitEntity = null;
        double minDistance = Double.MAX_VALUE;

        for (Entity entity : player.m_9236_().m_6249_(player, box, e ->
                e.m_6084_() && !e.m_5833_() && e != player
                        && !(e instanceof AreaEffectCloud)
                        && !(e instanceof Display.BlockDisplay)
                        && !(e instanceof EnderDragon)
                        && !(e instanceof EnderDragonPart)
                        && !(e instanceof WitherBoss)
        )) {
            AABB entityBox = entity.m_20191_().m_82400_(0.3f);
            Optional<Vec3> hit = entityBox.m_82371_(start, end);
            if (hit.isPresent()) {
                // Squared distance is enough for comparing which hit is nearest.
                double dist = start.m_82557_(hit.get());
                if (dist < minDistance) {
                    minDistance = dist;
                    hitEntity = entity;
                }
            }
        }
        return hitEntity;
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out releases any held target so its gravity is restored.
        if (event.getEntity() instanceof ServerPlayer player) stopGrip(player);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // With fatigue turned off, this returns before any grip handling, so held targets are not
        // moved either.
        if (!ConfigHandler.COMMON.enableFatigue.get()) return;

        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_) {
            if (event.player instanceof ServerPlayer player) {
                SanityData sanity = SanityData.get(player.m_284548_());
                // This value is read before this tick's changes, and the penalty check below uses
                // it.
                int fatigue = sanity.getFatigue(player.m_20148_());

                if (grabbedEntities.containsKey(player.m_20148_())) {
                    Entity target = grabbedEntities.get(player.m_20148_());

                    // Releases when the target is null, fails m_6084_, or is more than 30.0 away
                    // by m_20270_.
                    if (target == null || !target.m_6084_() || target.m_20270_(player) > 30.0) {
                        stopGrip(player);
                    } else {
                        // The anchor point is 3 along the look vector from the player's position,
                        // raised by 1.
                        Vec3 targetPos = player.m_20182_().m_82549_(player.m_20154_().m_82490_(3.0));
                        targetPos = targetPos.m_82520_(0, 1.0, 0);

                        Vec3 moveDir = targetPos.m_82546_(target.m_20182_());
                        // Velocity is 0.3 of the remaining gap each tick, so a gap of 10 gives a
                        // speed of 3.
                        target.m_20256_(moveDir.m_82490_(0.3));
                        target.f_19812_ = true;
                        target.m_20242_(true);
                        target.f_19789_ = 0;

                        if (target instanceof ServerPlayer grabbedPlayer) {
                            // A held player also gets the motion packet on its own connection.
                            grabbedPlayer.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(target));
                        }

                        // Higher witch scent slows fatigue build-up while holding
                        int scent = sanity.getWitchScent(player.m_20148_());
                        // For example, scent 0 adds one point every tick, scent 450 adds one every
                        // 3 ticks, and scent 1000 adds one every 6 ticks.
                        int ticksToAddFatigue = 1 + (scent / 200);

                        int currentTicks = fatigueTicks.getOrDefault(player.m_20148_(), 0) + 1;
                        if (currentTicks >= ticksToAddFatigue) {
                            sanity.addFatigue(player.m_20148_(), 1);
                            fatigueTicks.put(player.m_20148_(), 0);

                            // Releases as soon as the same 1000 cap that handlePacket blocks on is
                            // reached.
                            if (sanity.getFatigue(player.m_20148_()) >= 1000) {
                                stopGrip(player);
                            }
                        } else {
                            fatigueTicks.put(player.m_20148_(), currentTicks);
                        }

                    }
                } else {
                    // When not holding, fatigue recovers by 10 on ticks that are multiples of 20,
                    // for example 905 becomes 895.
                    if (player.m_9236_().m_46467_() % 20 == 0 && fatigue > 0) {
                        sanity.setFatigue(player.m_20148_(), Math.max(0, fatigue - 10));
                    }
                }

                // From 900 fatigue, the two 40-tick effects are reapplied every tick, and 1 damage
                // lands on ticks that are multiples of 40.
                if (fatigue >= 900) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));

                    if (player.m_9236_().m_46467_() % 40 == 0) {
                        player.m_6469_(player.m_269291_().m_269425_(), 1.0f);
                    }
                }
            }
        }
    }
}

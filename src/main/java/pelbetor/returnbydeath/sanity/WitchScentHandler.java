/*
 * Reacts to a per-player witch scent value kept in SanityData through two Forge event handlers
 * registered on the mod's event bus. Once scent is positive and the player checks pass, the tick
 * handler runs every 20 game ticks and sorts nearby mobs by scent tier. Above 400 iron golems may
 * turn on the player. Above 500 witches drop the player as target and other monsters are buffed,
 * and above 600 witches guard and heal the player while villagers are sent away. The interaction
 * handler reads the same scent to refuse villager interactions above 400.
 */
package pelbetor.returnbydeath.sanity;

import pelbetor.returnbydeath.ConfigHandler;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "returnbydeath")
public class WitchScentHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The config switch is checked first, so when it is off no SanityData lookup happens.
        if (!ConfigHandler.COMMON.enableWitchScent.get()) return;

        // Only the END phase passes, so the work runs once per tick rather than once for each
        // phase.
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_) {
            if (event.player instanceof ServerPlayer player) {
                ServerLevel level = player.m_284548_();
                SanityData data = SanityData.get(level);
                int scent = data.getWitchScent(player.m_20148_());

                // Zero or negative scent means no effect at all, and every tier below needs at
                // least 401.
                if (scent <= 0) return;
                if (player.m_7500_() || player.m_5833_()) return; // Prevent admin interactions

                // Run AI calculations every second (20 ticks) to save TPS
                if (level.m_46467_() % 20 == 0) {
                    // Scale the radius linearly with the scent level
                    double radius = 16.0 + (scent / 30.0);
                    AABB detectionBox = player.m_20191_().m_82377_(radius, radius / 2.0, radius);

                    // --- WITCHES (Servants) ---
                    List<Monster> monsters = level.m_45976_(Monster.class, detectionBox);
                    for (Monster monster : monsters) {
                        // The witch branch needs scent above 500, so at 500 or less a witch falls
                        // through to the else branch and is handled like any other monster.
                        if (monster instanceof Witch witch && scent > 500) {
                            // Ceasefire: don't target Subaru
                            if (witch.m_5448_() == player) {
                                witch.m_6710_(null);
                            }

                            // From 501 to 600 witches only let go of the player, and above 600
                            // they also protect.
                            if (scent > 600) {
                                // The flag is rewritten on every 20-tick pass while scent stays
                                // above 600, and it is cleared in the else branch once scent falls
                                // back to 600 or less.
                                witch.getPersistentData().m_128379_("ProtectingSubaru", true);
                                if (witch.m_20280_(player) > 16.0) witch.m_21573_().m_5624_(player, 1.0D);
                                if (player.m_21223_() < player.m_21233_() && witch.m_20280_(player) < 100.0) {
                                    long lastTick = witch.getPersistentData().m_128454_("LastHealSubaru");
                                    // This code only runs on ticks divisible by 20, so a gap above
                                    // 60 is first met 80 ticks after the last heal: a heal at tick
                                    // 1000 allows the next one at 1080.
                                    if (level.m_46467_() - lastTick > 60) { // Heal every 3 seconds
                                        witch.getPersistentData().m_128356_("LastHealSubaru", level.m_46467_());
                                        ThrownPotion potion = new ThrownPotion(level, witch);
                                        potion.m_37446_(PotionUtils.m_43549_(new ItemStack(Items.f_42736_), Potions.f_43587_));
                                        double dX = player.m_20185_() - witch.m_20185_();
                                        double dY = player.m_20188_() - 1.1F - witch.m_20186_();
                                        double dZ = player.m_20189_() - witch.m_20189_();
                                        double dist = Math.sqrt(dX * dX + dZ * dZ);
                                        potion.m_146926_(potion.m_146909_() + 20.0F);
                                        // Adding a fifth of the horizontal distance to the
                                        // vertical component lifts the throw into an arc, so a
                                        // player 10 blocks away adds 2 to it.
                                        potion.m_6686_(dX, dY + dist * 0.2D, dZ, 0.75F, 8.0F);
                                        level.m_6263_(null, witch.m_20185_(), witch.m_20186_(), witch.m_20189_(), SoundEvents.f_12553_, witch.m_5720_(), 1.0F, 0.8F + witch.m_217043_().m_188501_() * 0.4F);
                                        // The potion is added to the level only after its item,
                                        // angle and motion are set.
                                        level.m_7967_(potion);
                                    }
                                }

                                // Witches attack Subaru's enemies, never themselves
                                LivingEntity attacker = player.m_21188_();
                                LivingEntity playerTarget = player.m_21214_();
                                // The player's attacker takes priority over the player's own
                                // target, and each one is skipped if it is not alive or is this
                                // witch.
                                if (attacker != null && attacker.m_6084_() && attacker != witch) {
                                    witch.m_6710_(attacker);
                                } else if (playerTarget != null && playerTarget.m_6084_() && playerTarget != witch) {
                                    witch.m_6710_(playerTarget);
                                }
                            } else {
                                witch.getPersistentData().m_128379_("ProtectingSubaru", false);
                            }

                        } else {
                            // Non-Witch Monsters attack Subaru, but ONLY if they don't already have a valid target!
                            LivingEntity currentTarget = monster.m_5448_();
                            if (currentTarget == null || !currentTarget.m_6084_() || currentTarget == player) {
                                monster.m_6710_(player);
                                if (scent > 500) {
                                    // Boost the creatures drawn by the scent
                                    if (!monster.m_21023_(MobEffects.f_19596_)) monster.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 0, false, false));
                                    if (!monster.m_21023_(MobEffects.f_19600_)) monster.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 0, false, false));
                                }
                            }
                        }
                    }

                    // --- IRON GOLEMS (Alpha Wolves) ---
                    if (scent > 400) {
                        List<IronGolem> golems = level.m_45976_(IronGolem.class, detectionBox);
                        for (IronGolem golem : golems) {
                            // Golems for which this check is true are left untouched.
                            if (!golem.m_28876_()) {
                                // Only aggro if they aren't already fighting something else (like a Witch)
                                LivingEntity currentTarget = golem.m_5448_();
                                // This is the same rule as for monsters: a golem already fighting
                                // another living target keeps it.
                                if (currentTarget == null || !currentTarget.m_6084_() || currentTarget == player) {
                                    golem.m_6710_(player);
                                }
                            }
                        }
                    }

                    // --- VILLAGERS (Cowards) ---
                    if (scent > 600) {
                        List<Villager> villagers = level.m_45976_(Villager.class, detectionBox);
                        for (Villager villager : villagers) {
                            // Each villager gets a goal 10.0 units along the line from the player
                            // through the villager, recomputed every 20 ticks while scent is above
                            // 600.
                            Vec3 runAway = villager.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82490_(10.0);
                            Vec3 target = villager.m_20182_().m_82549_(runAway);
                            villager.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 0.8D);
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) return;

        if (event.getTarget() instanceof Villager && event.getEntity() instanceof ServerPlayer player) {
            SanityData data = SanityData.get((ServerLevel) event.getLevel());
            // Uses the same 400 threshold as the golem tier, and canceling the event stops the
            // interaction while a sound plays from the villager.
            if (data.getWitchScent(player.m_20148_()) > 400) {
                event.setCanceled(true);
                event.getTarget().m_5496_(SoundEvents.f_12507_, 1.0F, 1.0F);
            }
        }
    }
}

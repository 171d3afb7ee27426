/*
 * Turns each player's active DivineProtection list, read from DivineProtectionData, into
 * server-side gameplay effects. On every player tick it reconciles attribute modifiers, tops up
 * potion effects, edits nearby blocks, and advances the telekinesis charge and meteor-slam state
 * kept in the player's persistent NBT. The damage, fall, XP, break-speed, trample, bow and
 * targeting events read the same list to cancel or change outcomes. handleKeyAction takes an
 * UnseenHandPacket action, picks one owned Z or X ability, gates it through a shared millisecond
 * cooldown map, and broadcasts a ProtectionEffectPacket when it fires. Delayed block cleanups go
 * into a wall-clock task list that is drained at the end of each server tick.
 */
package pelbetor.returnbydeath.protection;

import pelbetor.returnbydeath.ConfigHandler;
import pelbetor.returnbydeath.network.PacketHandler;
import pelbetor.returnbydeath.network.ProtectionEffectPacket;
import pelbetor.returnbydeath.network.UnseenHandPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "returnbydeath")
public class DivineProtectionEventHandler {

    /**
     * Fixed modifier ids let updateAttribute find and replace its own modifier on each attribute
     * tick after tick instead of stacking new ones. REACH_MOD_UUID is reused on two separate reach
     * attributes, where the ids live in different attribute instances.
     */
    private static final UUID HEALTH_MOD_UUID = UUID.fromString("11111111-2222-3333-4444-555555555555");
    private static final UUID SPEED_MOD_UUID = UUID.fromString("11111111-2222-3333-4444-555555555556");
    private static final UUID DAMAGE_MOD_UUID = UUID.fromString("11111111-2222-3333-4444-555555555557");
    private static final UUID ARMOR_MOD_UUID = UUID.fromString("11111111-2222-3333-4444-555555555558");
    private static final UUID TOUGHNESS_MOD_UUID = UUID.fromString("11111111-2222-3333-4444-555555555559");
    private static final UUID STEP_MOD_UUID = UUID.fromString("11111111-2222-3333-4444-55555555555B");
    private static final UUID REACH_MOD_UUID = UUID.fromString("11111111-2222-3333-4444-55555555555C");
    private static final UUID SWIM_MOD_UUID = UUID.fromString("11111111-2222-3333-4444-55555555555D");
    private static final UUID KNOCKBACK_MOD_UUID = UUID.fromString("11111111-2222-3333-4444-55555555555A");
    
    /**
     * Last-use time in milliseconds, keyed by the player's m_20148_ string, an underscore and the
     * ability id. Within this class only onCooldown adds entries, and only clearAllCooldowns
     * removes them.
     */
    private static final Map<String, Long> cooldowns = new HashMap<>();

    /**
     * Wipes every player's cooldowns at once, so the next onCooldown call for any key returns
     * false and starts a fresh window.
     */
    public static void clearAllCooldowns() {
        cooldowns.clear();
    }

    /**
     * Checks and starts the cooldown in one call. It returns true while fewer than millis ms have
     * passed since the stored time, leaving that time alone; otherwise it stores now and returns
     * false, so false means fire now. Example with 2000: a call at t=0 stores 0 and returns false;
     * t=1500 returns true; t=2100 stores 2100 and returns false. The time is stored even when the
     * caller then places or hits nothing.
     */
    private static boolean onCooldown(ServerPlayer player, String id, long millis) {
        String key = player.m_20148_().toString() + "_" + id;
        long now = System.currentTimeMillis();
        if (cooldowns.containsKey(key) && now - cooldowns.get(key) < millis) return true;
        cooldowns.put(key, now);
        return false;
    }

    /**
     * Can be called every tick with the same result. With hasProt it keeps exactly one modifier
     * under modId at value, rebuilding it only when absent or when its amount differs; without
     * hasProt it removes that modifier if present. A player lacking the attribute is skipped.
     */
    private static void updateAttribute(ServerPlayer player, Attribute attr, UUID modId, double value, AttributeModifier.Operation op, boolean hasProt) {
        AttributeInstance inst = player.m_21051_(attr);
        if (inst == null) return;
        AttributeModifier mod = inst.m_22111_(modId);
        if (hasProt) {
            // Removing before re-adding keeps a single modifier under the id when the configured
            // value changes.
            if (mod == null || mod.m_22218_() != value) {
                if (mod != null) inst.m_22120_(modId);
                inst.m_22125_(new AttributeModifier(modId, "DivineProtection", value, op));
            }
        } else if (mod != null) {
            inst.m_22120_(modId);
        }
    }

    /**
     * The current instance is replaced only when it is absent, when its m_19557_ value is 10 or
     * less, or when its m_19564_ value is below amplifier. Per-tick calls therefore do not rebuild
     * it every tick: with duration 80 it is rebuilt about every 70 ticks. The new instance has all
     * three boolean flags false.
     */
    private static void applyContinuousEffect(ServerPlayer player, MobEffect effect, int duration, int amplifier) {
        MobEffectInstance current = player.m_21124_(effect);
        if (current == null || current.m_19557_() <= 10 || current.m_19564_() < amplifier) {
            player.m_7292_(new MobEffectInstance(effect, duration, amplifier, false, false, false));
        }
    }

    /**
     * Order matters: data.tickPlayer runs before getActiveProtections, so the list reflects this
     * tick's update. Every boost's modifier is reconciled each tick whether the protection is
     * present or not, so a lost protection has its modifier stripped on the next tick.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        // Only the END phase, a level whose m_5776_ is false and a ServerPlayer pass; the pattern
        // variable is used by the rest of the method.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_() || !(event.player instanceof ServerPlayer player)) return;
        if (player.m_5833_()) return;

        DivineProtectionData data = DivineProtectionData.get(player.m_284548_());
        data.tickPlayer(player);

        // prots is a List, so each contains below is a linear scan; duplicate entries would not
        // change any result.
        List<DivineProtection> prots = data.getActiveProtections(player);

        // Presence is passed as hasProt, so an absent protection removes its modifier instead of
        // being skipped. MULTIPLY_TOTAL multiplies by 1 + amount, so 0.4 gives ×1.4 speed and 0.5
        // gives ×1.5 damage; ADDITION gives flat +20, +10, +4 and +1 here.
        updateAttribute(player, Attributes.f_22276_, HEALTH_MOD_UUID, 20.0, AttributeModifier.Operation.ADDITION, prots.contains(DivineProtection.BOOST_HEALTH));
        updateAttribute(player, Attributes.f_22279_, SPEED_MOD_UUID, 0.4, AttributeModifier.Operation.MULTIPLY_TOTAL, prots.contains(DivineProtection.BOOST_SPEED));
        updateAttribute(player, Attributes.f_22281_, DAMAGE_MOD_UUID, 0.5, AttributeModifier.Operation.MULTIPLY_TOTAL, prots.contains(DivineProtection.BOOST_DAMAGE));
        updateAttribute(player, Attributes.f_22284_, ARMOR_MOD_UUID, 10.0, AttributeModifier.Operation.ADDITION, prots.contains(DivineProtection.BOOST_ARMOR));
        updateAttribute(player, Attributes.f_22285_, TOUGHNESS_MOD_UUID, 4.0, AttributeModifier.Operation.ADDITION, prots.contains(DivineProtection.BOOST_TOUGHNESS));
        updateAttribute(player, Attributes.f_22278_, KNOCKBACK_MOD_UUID, 1.0, AttributeModifier.Operation.ADDITION, prots.contains(DivineProtection.BOOST_KNOCKBACK_RESIST));
        updateAttribute(player, ForgeMod.STEP_HEIGHT_ADDITION.get(), STEP_MOD_UUID, 1.0, AttributeModifier.Operation.ADDITION, prots.contains(DivineProtection.BOOST_STEP));
        
        // Both Forge reach attributes get +3 together under the same id, because they are separate
        // attribute instances.
        updateAttribute(player, ForgeMod.BLOCK_REACH.get(), REACH_MOD_UUID, 3.0, AttributeModifier.Operation.ADDITION, prots.contains(DivineProtection.BOOST_REACH));
        updateAttribute(player, ForgeMod.ENTITY_REACH.get(), REACH_MOD_UUID, 3.0, AttributeModifier.Operation.ADDITION, prots.contains(DivineProtection.BOOST_REACH));
        
        // Under MULTIPLY_TOTAL, 2.0 scales the Forge swim speed by 1 + 2 = 3 times.
        updateAttribute(player, ForgeMod.SWIM_SPEED.get(), SWIM_MOD_UUID, 2.0, AttributeModifier.Operation.MULTIPLY_TOTAL, prots.contains(DivineProtection.MISC_DOLPHIN_SWIM));

        // These effects last 80 ticks and are topped up by applyContinuousEffect, so they hold
        // while the protection is active and lapse within 80 ticks of losing it. Amplifier 1 is
        // level II. BOOST_VISION uses 400 ticks instead.
        if (prots.contains(DivineProtection.BOOST_LUCK)) applyContinuousEffect(player, MobEffects.f_19621_, 80, 0);
        if (prots.contains(DivineProtection.BOOST_GRAVITY)) applyContinuousEffect(player, MobEffects.f_19591_, 80, 0);
        // Refreshed only while m_20069_ holds, so the effect runs out up to 80 ticks after that
        // stops.
        if (prots.contains(DivineProtection.BOOST_SWIM) && player.m_20069_()) applyContinuousEffect(player, MobEffects.f_19593_, 80, 0);
        if (prots.contains(DivineProtection.BOOST_JUMP)) applyContinuousEffect(player, MobEffects.f_19603_, 80, 1);
        if (prots.contains(DivineProtection.BOOST_MINING)) applyContinuousEffect(player, MobEffects.f_19598_, 80, 1);
        if (prots.contains(DivineProtection.BOOST_VISION)) applyContinuousEffect(player, MobEffects.f_19611_, 400, 0);
        if (prots.contains(DivineProtection.BOOST_SATURATION)) player.m_36324_().m_38705_(20);

        if (prots.contains(DivineProtection.COND_RAIN) && player.m_9236_().m_46471_()) applyContinuousEffect(player, MobEffects.f_19600_, 80, 1);
        if (prots.contains(DivineProtection.COND_WATER) && player.m_5842_()) applyContinuousEffect(player, MobEffects.f_19605_, 80, 1);
        if (prots.contains(DivineProtection.COND_LAVA) && player.m_20077_()) applyContinuousEffect(player, MobEffects.f_19596_, 80, 1);
        
        // The m_46468_ value modulo 24000 gives the position within one day cycle. The 13000 split
        // makes COND_NIGHT cover 13000 to 23999 and COND_DAY cover 0 to 12999, so exactly one
        // applies. Example: 37500 gives 13500, which counts as night.
        long time = player.m_9236_().m_46468_() % 24000;
        if (prots.contains(DivineProtection.COND_NIGHT) && time >= 13000) applyContinuousEffect(player, MobEffects.f_19606_, 80, 1);
        if (prots.contains(DivineProtection.COND_DAY) && time < 13000) applyContinuousEffect(player, MobEffects.f_19606_, 80, 1);

        // Strict thresholds: below 40 for COND_CAVE and above 120 for COND_SKY, so exactly 40 or
        // 120 gets neither. Both give the same effect at amplifier 0.
        if (prots.contains(DivineProtection.COND_CAVE) && player.m_20186_() < 40) applyContinuousEffect(player, MobEffects.f_19600_, 80, 0);
        if (prots.contains(DivineProtection.COND_SKY) && player.m_20186_() > 120) applyContinuousEffect(player, MobEffects.f_19600_, 80, 0);
        if (prots.contains(DivineProtection.COND_SNEAK) && player.m_6047_()) applyContinuousEffect(player, MobEffects.f_19609_, 80, 0);
        
        // While m_20142_ holds, the player's own block position is replaced only if it passes
        // m_60795_, so solid blocks are never overwritten and at most one block changes per tick.
        // MISC_FIRE_VANISH, later in this method, turns Blocks.f_50083_ around the player into
        // Blocks.f_50016_ in the same tick.
        if (prots.contains(DivineProtection.COND_SPRINT)) {
            if (player.m_20142_()) {
                BlockPos pos = player.m_20183_();
                if (player.m_9236_().m_8055_(pos).m_60795_()) {
                    player.m_9236_().m_46597_(pos, Blocks.f_50083_.m_49966_());
                }
            }
            // The effect applies on either m_20142_ or m_6060_, so it still refreshes after
            // sprinting stops if the second holds.
            if (player.m_20142_() || player.m_6060_()) applyContinuousEffect(player, MobEffects.f_19607_, 80, 0);
        }
        
        // COND_FIRE stacks two effects while m_6060_ holds, the second at amplifier 3, which is
        // level IV.
        if (prots.contains(DivineProtection.COND_FIRE) && player.m_6060_()) { applyContinuousEffect(player, MobEffects.f_19600_, 80, 0); applyContinuousEffect(player, MobEffects.f_19605_, 80, 3); }
        // COND_LOW_HP needs an m_21223_ value of 6 or less. COND_FULL_HP needs m_21223_ at or
        // above m_21233_, so any shortfall turns it off.
        if (prots.contains(DivineProtection.COND_LOW_HP) && player.m_21223_() <= 6) applyContinuousEffect(player, MobEffects.f_19600_, 80, 2);
        if (prots.contains(DivineProtection.COND_FULL_HP) && player.m_21223_() >= player.m_21233_()) applyContinuousEffect(player, MobEffects.f_19596_, 80, 0);
        if (prots.contains(DivineProtection.COND_ELYTRA) && player.m_21255_()) applyContinuousEffect(player, MobEffects.f_19605_, 80, 1);
        if (prots.contains(DivineProtection.COND_SHIELD) && player.m_21254_()) applyContinuousEffect(player, MobEffects.f_19606_, 80, 0);

        // Runs every tick, so each Animal in the player's box grown by 10 gets a new navigation
        // request toward the player, at speed 1.0, on every tick while the protection lasts.
        if (prots.contains(DivineProtection.MISC_ANIMAL_LOVE)) {
            for (Animal a : player.m_9236_().m_45976_(Animal.class, player.m_20191_().m_82400_(10.0))) {
                if (a instanceof TamableAnimal ta && ta.m_21825_()) continue; // Don't override pet ai
                // Simulating following behavior
                a.m_21573_().m_5624_(player, 1.0);
            }
        }
        // Throttled to once per 20 ticks by the player's tick counter. It scans an 11×11×5 box of
        // 605 positions and gives each CropBlock a 10% chance of one m_213898_ call. On average
        // that is one call per crop in range every 200 ticks.
        if (prots.contains(DivineProtection.MISC_CROP_GROW) && player.f_19797_ % 20 == 0) {
            BlockPos p = player.m_20183_();
            for (int x = -5; x <= 5; x++) {
                for (int z = -5; z <= 5; z++) {
                    for (int y = -2; y <= 2; y++) {
                        BlockPos bp = p.m_7918_(x, y, z);
                        BlockState state = player.m_9236_().m_8055_(bp);
                        if (state.m_60734_() instanceof CropBlock crop) {
                            if (player.m_217043_().m_188501_() < 0.1) {
                                crop.m_213898_(state, player.m_284548_(), bp, player.m_217043_());
                            }
                        }
                    }
                }
            }
        }

        if (prots.contains(DivineProtection.MISC_ICE_WALK)) {
            // Each tick, only the single position from m_7495_ is checked, and it is replaced only
            // when its state is Blocks.f_49990_.
            BlockPos p = player.m_20183_().m_7495_();
            if (player.m_9236_().m_8055_(p).m_60713_(Blocks.f_49990_)) {
                player.m_9236_().m_46597_(p, Blocks.f_50449_.m_49966_());
            }
        }

        // Scans a 7×7×5 box of 245 positions on every tick, unlike the crop scan, which is
        // throttled to once per 20 ticks. Each Blocks.f_50083_ state found becomes the default
        // state of Blocks.f_50016_.
        if (prots.contains(DivineProtection.MISC_FIRE_VANISH)) {
            BlockPos p = player.m_20183_();
            for (int x = -3; x <= 3; x++) {
                for (int z = -3; z <= 3; z++) {
                    for (int y = -2; y <= 2; y++) {
                        BlockPos bp = p.m_7918_(x, y, z);
                        if (player.m_9236_().m_8055_(bp).m_60713_(Blocks.f_50083_)) {
                            player.m_9236_().m_46597_(bp, Blocks.f_50016_.m_49966_());
                        }
                    }
                }
            }
        }

        // Every 20 ticks while the m_38702_ value is 14 or less, the first inventory slot whose
        // stack passes m_41614_ is passed to m_5584_. The break limits this to one item per
        // trigger.
        if (prots.contains(DivineProtection.DEF_AUTO_EAT) && player.m_36324_().m_38702_() <= 14 && player.f_19797_ % 20 == 0) {
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack.m_41614_()) {
                    player.m_5584_(player.m_9236_(), stack);
                    break;
                }
            }
        }

        // Telekinesis state lives in three persistent NBT keys shared with handleKeyAction and
        // onPlayerLoggedOut: TelekinesisCharge in ticks from 0 to 200, TelekinesisActive, and
        // TelekinesisTarget, an entity id. Only players holding ACTIVE_PUSH run this block, so
        // losing the protection leaves the stored state as it is.
        if (prots.contains(DivineProtection.ACTIVE_PUSH)) {
            int charge = player.getPersistentData().m_128451_("TelekinesisCharge");
            // An absent key starts the charge at 200 ticks, the full 10.0 s shown in the message
            // below.
            if (!player.getPersistentData().m_128441_("TelekinesisCharge")) charge = 200;
            
            if (player.getPersistentData().m_128471_("TelekinesisActive")) {
                // While active, each tick drains one charge tick and saves it. When the charge
                // reaches 0, the else branch ends the hold and releases the target. Example: a
                // full 200 lasts 200 ticks, which is 10 s at 20 ticks per second.
                if (charge > 0) {
                    charge--;
                    player.getPersistentData().m_128405_("TelekinesisCharge", charge);
                    
                    int targetId = player.getPersistentData().m_128451_("TelekinesisTarget");
                    Entity target = player.m_9236_().m_6815_(targetId);
                    // The hold ends when the id no longer resolves, the entity fails m_6084_, or
                    // its m_20270_ distance to the player reaches 30.
                    if (target != null && target.m_6084_() && target.m_20270_(player) < 30) {
                        // The goal point is 4 blocks along the player's m_20154_ view from its
                        // position, raised by 1. moveDir points from the target to that goal.
                        Vec3 targetPos = player.m_20182_().m_82549_(player.m_20154_().m_82490_(4.0)).m_82520_(0, 1.0, 0);
                        Vec3 moveDir = targetPos.m_82546_(target.m_20182_());
                        double distSqr = moveDir.m_82556_();
                        
                        // Re-applied on every held tick. Every exit path below calls
                        // m_20242_(false) on a resolvable target to undo it.
                        target.m_20242_(true);
                        target.f_19789_ = 0;
                        
                        // Beyond a squared distance of 0.5, about 0.71 blocks, the target moves
                        // toward the goal at a quarter of the remaining distance per tick, capped
                        // at 0.6. Example: 4 blocks gives min(0.6, 1.0) = 0.6; 1.2 blocks gives
                        // 0.3. Inside that radius its motion is zeroed to hold it in place.
                        if (distSqr > 0.5) {
                            double speed = Math.min(0.6, Math.sqrt(distSqr) * 0.25);
                            Vec3 vel = moveDir.m_82541_().m_82490_(speed);
                            target.m_20256_(vel);
                            target.f_19812_ = true;
                            // A grabbed ServerPlayer also gets a ClientboundSetEntityMotionPacket
                            // on its own connection, every 2nd of its ticks while moving and every
                            // 10th while held, so its client receives the motion set here.
                            if (target instanceof ServerPlayer grabbedPlayer && target.f_19797_ % 2 == 0) {
                                grabbedPlayer.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket(target));
                            }
                        } else {
                            target.m_20256_(Vec3.f_82478_);
                            if (target instanceof ServerPlayer grabbedPlayer && target.f_19797_ % 10 == 0) {
                                grabbedPlayer.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket(target));
                            }
                        }
                    } else {
                        // On a lost or out-of-range target the hold ends, but the charge keeps its
                        // value and the TelekinesisTarget key stays stored.
                        player.getPersistentData().m_128379_("TelekinesisActive", false);
                        if (target != null) target.m_20242_(false);
                    }
                } else {
                    player.getPersistentData().m_128379_("TelekinesisActive", false);
                    Entity target = player.m_9236_().m_6815_(player.getPersistentData().m_128451_("TelekinesisTarget"));
                    if (target != null) target.m_20242_(false);
                }
            } else {
                // Idle recharge adds 20 once every 20 ticks while the charge is below 200, capped
                // at 200, so an empty bar refills in ten steps. The value is saved on every idle
                // tick below 200, even when unchanged.
                if (charge < 200) {
                    if (player.f_19797_ % 20 == 0) {
                        charge = Math.min(200, charge + 20); // +1 sec (20 ticks) per second (20 ticks)
                    }
                    player.getPersistentData().m_128405_("TelekinesisCharge", charge);
                }
            }
            
            // The message shows charge/20 to one decimal in US locale against the fixed 10.0 s
            // maximum. It is hidden once the bar is idle and full. Example: a charge of 130 shows
            // 6.5s / 10.0s.
            if (player.getPersistentData().m_128471_("TelekinesisActive") || charge < 200) {
                player.m_5661_(Component.m_237113_("Telekinesis: " + String.format(java.util.Locale.US, "%.1f", charge/20.0f) + "s / 10.0s").m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE), true);
            }
        }
        
        // Checked for any player carrying the flag, even if ACTIVE_GROUND_SLAM is no longer among
        // the protections.
        if (player.getPersistentData().m_128471_("MeteorSlam")) {
            // On landing, MeteorSlam is swapped for WasMeteorSlam so that a fall event arriving
            // after this tick is still cancelled by onLivingFall. The distance that onLivingFall
            // saved is read and then cleared.
            if (player.m_20096_()) {
                player.getPersistentData().m_128473_("MeteorSlam");
                player.getPersistentData().m_128379_("WasMeteorSlam", true);
                float fallDist = player.getPersistentData().m_128457_("MeteorSlamFall");
                player.getPersistentData().m_128473_("MeteorSlamFall");
                // Damage and radius grow with the recorded fall, which is floored at 3: damage = 5
                // + 1.5·fall, and radius = 4 + 0.15·fall capped at 15. Example: fall 20 gives 35
                // damage and radius 7; any fall below 3 counts as 3, giving 9.5 and 4.45; the cap
                // is reached at a fall of about 73.3.
                if (fallDist < 3.0f) fallDist = 3.0f;
                float damage = 5.0f + fallDist * 1.5f;
                float radius = 4.0f + fallDist * 0.15f;
                if (radius > 15.0f) radius = 15.0f;
                
                // Every other entity that passes m_6084_ and is not m_5833_ in the grown box takes
                // the damage plus an upward push of 0.3 + 0.03·fall, for example 0.9 at fall 20.
                // The particle count is 30 + 3·fall.
                for (Entity e : player.m_9236_().m_6249_(player, player.m_20191_().m_82400_(radius), e1 -> e1.m_6084_() && !e1.m_5833_())) {
                    e.m_6469_(player.m_269291_().m_269425_(), damage);
                    e.m_5997_(0, 0.3 + fallDist * 0.03, 0);
                }
                
                player.m_284548_().m_8767_(net.minecraft.core.particles.ParticleTypes.f_123799_, player.m_20185_(), player.m_20186_(), player.m_20189_(), 30 + (int)(fallDist * 3), radius / 2.0, 0.5, radius / 2.0, 0.1);
                player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.5f);
            } else {
                player.m_20334_(0, -3.0, 0); // Keep diving strictly downwards
                // Set together with the forced motion on each airborne tick, as the dash and leap
                // abilities also do.
                player.f_19864_ = true;
            }
        }
    }

    /**
     * Returns the entity whose box, grown by 0.3, is crossed nearest to m_146892_ by the segment
     * running range blocks along the view. Candidates come from the player box stretched along the
     * view and grown by 1 on each axis, and the smallest squared distance from the start wins.
     * Returns null when nothing intersects. AreaEffectCloud and BlockDisplay entities are
     * excluded, and blocks along the ray are not tested.
     */
    private static Entity getTelekinesisTarget(ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = start.m_82520_(look.f_82479_ * range, look.f_82480_ * range, look.f_82481_ * range);
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82377_(1.0, 1.0, 1.0);
        
        Entity hitEntity = null;
        double minDistance = Double.MAX_VALUE;
        
        for (Entity entity : player.m_9236_().m_6249_(player, box, e -> e.m_6084_() && !e.m_5833_() && e != player && !(e instanceof net.minecraft.world.entity.AreaEffectCloud) && !(e instanceof net.minecraft.world.entity.Display.BlockDisplay))) {
            AABB entityBox = entity.m_20191_().m_82400_(0.3f);
            Optional<Vec3> hit = entityBox.m_82371_(start, end);
            if (hit.isPresent()) {
                double dist = start.m_82557_(hit.get());
                if (dist < minDistance) {
                    minDistance = dist;
                    hitEntity = entity;
                }
            }
        }
        return hitEntity;
    }

    /**
     * Ends an active hold on logout so the held target gets m_20242_(false). It checks neither the
     * config flag nor ACTIVE_PUSH, and the target key stays stored.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity().getPersistentData().m_128471_("TelekinesisActive")) {
            event.getEntity().getPersistentData().m_128379_("TelekinesisActive", false);
            Entity target = event.getEntity().m_9236_().m_6815_(event.getEntity().getPersistentData().m_128451_("TelekinesisTarget"));
            if (target != null) target.m_20242_(false);
        }
    }

    /**
     * Runs at HIGHEST priority, so the cancel happens before lower-priority listeners. While
     * MeteorSlam is set it records the fall distance for the landing code in onPlayerTick and
     * cancels the fall. WasMeteorSlam cancels exactly one later fall event and is then removed.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingFall(net.minecraftforge.event.entity.living.LivingFallEvent event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            if (player.getPersistentData().m_128471_("MeteorSlam")) {
                player.getPersistentData().m_128350_("MeteorSlamFall", event.getDistance());
                event.setCanceled(true);
            } else if (player.getPersistentData().m_128471_("WasMeteorSlam")) {
                event.setCanceled(true);
                player.getPersistentData().m_128473_("WasMeteorSlam");
            }
        }
    }

    /**
     * Cancelling at the attack stage stops a projectile-tagged hit entirely for DEF_REFLECT_ARROW
     * holders, before onLivingHurt sees it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            List<DivineProtection> prots = DivineProtectionData.get(player.m_284548_()).getActiveProtections(player);
            if (prots.contains(DivineProtection.DEF_REFLECT_ARROW) && event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268524_)) {
                event.setCanceled(true);
                // Only a direct source that is a Projectile gets redirected; other
                // projectile-tagged damage is cancelled but nothing is moved. dir is captured now,
                // so the reflection follows the view at the moment of the hit, at 1.5 times its
                // length.
                Entity proj = event.getSource().m_7640_();
                if (proj instanceof Projectile projectile) {
                    Vec3 dir = player.m_20154_();
                    // after the projectile has handled its failed hit, which would undo a motion set now
                    player.f_8924_.m_6937_(new net.minecraft.server.TickTask(player.f_8924_.m_129921_(), () -> {
                        projectile.m_20256_(dir.m_82490_(1.5));
                        projectile.f_19812_ = true;
                    }));
                }
            }
        }
    }

    /**
     * Handles both sides of a hit. First come the victim's immunities and on-hurt defences when
     * the victim is a ServerPlayer, then the attacker's COMBAT_ effects when the source's m_7639_
     * is a ServerPlayer. Both parts can run for the same event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            List<DivineProtection> prots = DivineProtectionData.get(player.m_284548_()).getActiveProtections(player);
            if (!prots.isEmpty()) {
                // Immunities are tested one after another and each only sets cancel, so several
                // may match. Matching uses damage type tags or the m_19385_ string.
                String src = event.getSource().m_19385_();
                if (prots.contains(DivineProtection.IMMUNE_FIRE) && event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_)) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_FALL) && event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268549_)) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_DROWN) && event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268581_)) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_WITHER) && src.equals("wither")) event.setCanceled(true);
                // IMMUNE_POISON acts only on a "magic" source while the player has the f_19614_
                // effect; it removes that effect and also cancels the hit.
                if (prots.contains(DivineProtection.IMMUNE_POISON) && src.equals("magic") && player.m_21023_(MobEffects.f_19614_)) { player.m_21195_(MobEffects.f_19614_); event.setCanceled(true); }
                // "magic" sources carrying the projectile tag are left out here and fall to
                // IMMUNE_PROJECTILE instead.
                if (prots.contains(DivineProtection.IMMUNE_MAGIC) && !event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268524_) && src.equals("magic")) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_EXPLOSION) && event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268415_)) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_PROJECTILE) && event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268524_)) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_LIGHTNING) && event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268725_)) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_CACTUS) && src.equals("cactus")) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_BERRY) && src.equals("sweetBerryBush")) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_KINETIC) && src.equals("flyIntoWall")) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_DRAGON_BREATH) && src.equals("dragonBreath")) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_STARVATION) && src.equals("starve")) event.setCanceled(true);
                if (prots.contains(DivineProtection.IMMUNE_SUFFOCATION) && src.equals("inWall")) event.setCanceled(true);

                if (prots.contains(DivineProtection.DEF_REFLECT_ARROW) && event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268524_)) {
                    // Reflection is handled in onLivingAttack, which cancels projectile hits first.
                }

                // On-hurt defences run only when no immunity cancelled the hit, so immune damage
                // triggers no teleport, bees or TNT and starts none of their cooldowns.
                if (!event.isCanceled()) {
                    // Makes up to 16 random tries: x and z within ±8 of the player, and y within
                    // ±8 clamped between m_141937_ and m_141937_ + m_143344_ − 1. The first
                    // destination that m_20984_ accepts plays the sound and stops the loop. The
                    // hit itself is not cancelled, and the 2000 ms cooldown starts even if every
                    // try fails.
                    if (prots.contains(DivineProtection.DEF_TP_HURT) && !onCooldown(player, "TP_HURT", 2000)) {
                        for (int i = 0; i < 16; ++i) {
                            double x = player.m_20185_() + (player.m_217043_().m_188500_() - 0.5D) * 16.0D;
                            double y = Mth.m_14008_(player.m_20186_() + (double)(player.m_217043_().m_188503_(16) - 8), player.m_9236_().m_141937_(), player.m_9236_().m_141937_() + player.m_284548_().m_143344_() - 1);
                            double z = player.m_20189_() + (player.m_217043_().m_188500_() - 0.5D) * 16.0D;
                            if (player.m_20984_(x, y, z, false)) {
                                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), net.minecraft.sounds.SoundEvents.f_11852_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
                                break;
                            }
                        }
                    }
                    // Spawns three bees one block above the player, at most once per 15 s. When
                    // m_7639_ is a LivingEntity, each bee takes it as target and m_6925_ UUID with
                    // m_7870_(400). Each bee gets the player's block via m_27876_ and a
                    // DespawnTimer of 300, which onLivingTick counts down before removing it.
                    if (prots.contains(DivineProtection.DEF_MINION_HURT) && !onCooldown(player, "MINION", 15000)) {
                        for (int i = 0; i < 3; i++) {
                            net.minecraft.world.entity.animal.Bee bee = new net.minecraft.world.entity.animal.Bee(net.minecraft.world.entity.EntityType.f_20550_, player.m_9236_());
                            bee.m_6034_(player.m_20185_(), player.m_20186_() + 1, player.m_20189_());
                            if (event.getSource().m_7639_() instanceof LivingEntity le) {
                                bee.m_6710_(le);
                                bee.m_6925_(le.m_20148_());
                                bee.m_7870_(400);
                            }
                            bee.m_27876_(player.m_20183_());
                            bee.getPersistentData().m_128405_("DespawnTimer", 300);
                            player.m_9236_().m_7967_(bee);
                        }
                    }
                    // Applies only to hits above 2.0; that check comes before the cooldown, so
                    // small hits do not start it. It spawns a PrimedTnt at the player with
                    // m_32085_(40), at most once per 10 s.
                    if (prots.contains(DivineProtection.DEF_BOMB_HURT) && event.getAmount() > 2.0f && !onCooldown(player, "BOMB", 10000)) {
                        net.minecraft.world.entity.item.PrimedTnt tnt = new net.minecraft.world.entity.item.PrimedTnt(net.minecraft.world.entity.EntityType.f_20515_, player.m_9236_());
                        tnt.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                        tnt.m_32085_(40);
                        player.m_9236_().m_7967_(tnt);
                    }
                    // No cooldown applies, so every qualifying hit reapplies the 100-tick effect
                    // to a living attacker.
                    if (prots.contains(DivineProtection.DEF_BLIND_HURT) && event.getSource().m_7639_() instanceof LivingEntity le) {
                        le.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
                    }
                }
            }
        }
        // The attacker side uses the attacker's own protections and runs even if the victim part
        // above cancelled the event; with no protections it returns, since nothing else follows.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            List<DivineProtection> prots = DivineProtectionData.get(attacker.m_284548_()).getActiveProtections(attacker);
            if (prots.isEmpty()) return;
            
            // Heals 20% of the amount before COMBAT_CRIT, which runs later, so the 1.5 multiplier
            // is not included. Example: an 8 damage hit heals 1.6.
            if (prots.contains(DivineProtection.COMBAT_LIFESTEAL)) attacker.m_5634_(event.getAmount() * 0.2f);
            // The debuffs skip self-inflicted hits, while knockback, crit, bleed, pierce and sweep
            // below still apply when the attacker hurts itself.
            if (event.getEntity() != attacker) {
                if (prots.contains(DivineProtection.COMBAT_FROST)) event.getEntity().m_146917_(100);
                if (prots.contains(DivineProtection.COMBAT_VENOM)) event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
                if (prots.contains(DivineProtection.COMBAT_WITHER)) event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 1));
                if (prots.contains(DivineProtection.COMBAT_BLIND)) event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
                if (prots.contains(DivineProtection.COMBAT_WEAK)) event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
                if (prots.contains(DivineProtection.COMBAT_SLOW)) event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0));
                if (prots.contains(DivineProtection.COMBAT_LEVITATE)) event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19620_, 40, 0));
                if (prots.contains(DivineProtection.COMBAT_FIRE)) event.getEntity().m_20254_(10);
            }
            // Adds twice the attacker's view x and z, plus 0.5 upward, to the victim's motion.
            if (prots.contains(DivineProtection.COMBAT_KNOCKBACK)) event.getEntity().m_5997_(attacker.m_20154_().f_82479_ * 2.0, 0.5, attacker.m_20154_().f_82481_ * 2.0);
            // Changes the amount for this event, so the pierce and sweep checks that follow read
            // the new value. Example: 10 becomes 15, and sweep then deals 7.5 to each bystander.
            if (prots.contains(DivineProtection.COMBAT_CRIT)) event.setAmount(event.getAmount() * 1.5f);
            if (prots.contains(DivineProtection.COMBAT_BLEED)) event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 2)); // Simulated Bleed
            // Zeroes f_19802_ on the victim and re-deals the current amount through m_6469_ with a
            // source from m_269425_, then cancels this event so only the re-dealt hit remains.
            if (prots.contains(DivineProtection.COMBAT_PIERCE)) {
                event.getEntity().f_19802_ = 0;
                event.getEntity().m_6469_(attacker.m_269291_().m_269425_(), event.getAmount());
                event.setCanceled(true);
            }
            // Every other LivingEntity within 2 of the victim's box, not the attacker, takes half
            // the current amount from a source built with the attacker, which fires further hurt
            // events for each of them.
            if (prots.contains(DivineProtection.COMBAT_SWEEP)) {
                for (LivingEntity e : attacker.m_9236_().m_45976_(LivingEntity.class, event.getEntity().m_20191_().m_82400_(2.0))) {
                    if (e != attacker && e != event.getEntity()) e.m_6469_(attacker.m_269291_().m_269075_(attacker), event.getAmount() * 0.5f);
                }
            }
        }
    }

    /**
     * Runs on LivingDamageEvent, after the hurt stage and its reductions, and returns half of that
     * final amount to a living attacker. Example: 6 final damage reflects 3.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            List<DivineProtection> prots = DivineProtectionData.get(player.m_284548_()).getActiveProtections(player);
            if (prots.contains(DivineProtection.COMBAT_THORNS) && event.getSource().m_7639_() instanceof LivingEntity le) le.m_6469_(player.m_269291_().m_269374_(player), event.getAmount() * 0.5f);
        }
    }

    /**
     * Multiplies the picked-up orb's f_20770_ field by 2 in place before the pickup goes ahead.
     */
    @SubscribeEvent
    public static void onXpPickup(PlayerXpEvent.PickupXp event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (event.getEntity() instanceof ServerPlayer player) if (DivineProtectionData.get(player.m_284548_()).getActiveProtections(player).contains(DivineProtection.MISC_XP_DOUBLE)) event.getOrb().f_20770_ *= 2;
    }

    /**
     * Multiplies by 100 only for blocks in either of the two block tags. The new speed is built
     * from getOriginalSpeed, so it replaces any speed set by earlier listeners.
     */
    @SubscribeEvent
    public static void onBreakSpeed(net.minecraftforge.event.entity.player.PlayerEvent.BreakSpeed event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            List<DivineProtection> prots = DivineProtectionData.get(player.m_284548_()).getActiveProtections(player);
            if (prots.contains(DivineProtection.MISC_INSTA_MINE)) {
                if (event.getState().m_204336_(net.minecraft.tags.BlockTags.f_144274_) || event.getState().m_204336_(net.minecraft.tags.BlockTags.f_13061_)) {
                    event.setNewSpeed(event.getOriginalSpeed() * 100.0f);
                }
            }
        }
    }

    /**
     * Only players with MISC_NO_TRAMPLE have the trample cancelled; other entities still trample.
     */
    @SubscribeEvent
    public static void onFarmlandTrample(net.minecraftforge.event.level.BlockEvent.FarmlandTrampleEvent event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            if (DivineProtectionData.get(player.m_284548_()).getActiveProtections(player).contains(DivineProtection.MISC_NO_TRAMPLE)) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * COND_BOW doubles the charge passed on to the arrow. Together with onItemUseTick shortening
     * the draw, a bow fills faster and also reports twice its charge.
     */
    @SubscribeEvent
    public static void onArrowLoose(net.minecraftforge.event.entity.player.ArrowLooseEvent event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            if (DivineProtectionData.get(player.m_284548_()).getActiveProtections(player).contains(DivineProtection.COND_BOW)) {
                event.setCharge(event.getCharge() * 2);
            }
        }
    }

    /**
     * Each use tick removes one more unit of the remaining duration, so a BowItem's use timer
     * drops by two per tick while above 0.
     */
    @SubscribeEvent
    public static void onItemUseTick(net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Tick event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            if (event.getItem().m_41720_() instanceof net.minecraft.world.item.BowItem) {
                if (DivineProtectionData.get(player.m_284548_()).getActiveProtections(player).contains(DivineProtection.COND_BOW)) {
                    if (event.getDuration() > 0) {
                        event.setDuration(event.getDuration() - 1);
                    }
                }
            }
        }
    }

    /**
     * Login, respawn, dimension change and clone all push the player's protection data to its
     * client through syncToClient, and none of them checks the config flag.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) DivineProtectionData.get(sp.m_284548_()).syncToClient(sp);
    }
    
    @SubscribeEvent
    public static void onPlayerRespawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) DivineProtectionData.get(sp.m_284548_()).syncToClient(sp);
    }
    
    @SubscribeEvent
    public static void onPlayerChangedDimension(net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) DivineProtectionData.get(sp.m_284548_()).syncToClient(sp);
    }

    /**
     * Uses the event's entity, which is the new player instance, so the sync reaches the player
     * that now exists.
     */
    @SubscribeEvent
    public static void onPlayerClone(net.minecraftforge.event.entity.player.PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer sp) DivineProtectionData.get(sp.m_284548_()).syncToClient(sp);
    }

    /**
     * Called with a decoded key action. GRIP_START fires one Z ability, STRIKE fires one X
     * ability, and GRIP_STOP ends telekinesis. Most abilities are gated by their own onCooldown
     * key, while ACTIVE_PUSH is limited by its charge. usedSkill decides whether the effect packet
     * is sent at the end.
     */
    public static void handleKeyAction(ServerPlayer player, UnseenHandPacket.Action action) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (player.m_5833_()) return;

        DivineProtectionData data = DivineProtectionData.get(player.m_284548_());
        List<DivineProtection> protections = data.getActiveProtections(player);
        // A player with no protections gets no prompt and no packet for any action.
        if (protections.isEmpty()) return;

        boolean usedSkill = false;

        if (action == UnseenHandPacket.Action.GRIP_START) {
            DivineProtection selectedZ = data.getSelectedZAbility(player);
            List<DivineProtection> ownedZ = new ArrayList<>();
            for (DivineProtection dp : protections) {
                if (isZAbility(dp)) ownedZ.add(dp);
            }

            if (ownedZ.isEmpty()) return; 
            
            DivineProtection toUseZ = null;
            // The selection is used only if it is still owned; otherwise a single owned Z ability
            // is used. Example: owning only ACTIVE_DASH fires the dash, while owning ACTIVE_DASH
            // and ACTIVE_HEAL with a stale ACTIVE_WALL selection prompts instead and fires
            // nothing.
            if (selectedZ != null && ownedZ.contains(selectedZ)) {
                toUseZ = selectedZ;
            } else if (ownedZ.size() == 1) {
                toUseZ = ownedZ.get(0);
            } else {
                player.m_5661_(Component.m_237115_("message.returnbydeath.select_protection_z"), true);
                return;
            }

            // toUseZ is compared with each ability in turn and at most one branch matches. Dash
            // replaces motion with three times the view vector.
            if (toUseZ == DivineProtection.ACTIVE_DASH) if (!onCooldown(player, "DASH", 2000)) { player.m_20256_(player.m_20154_().m_82490_(3.0)); player.f_19864_ = true; usedSkill = true; }
            if (toUseZ == DivineProtection.ACTIVE_HEAL) if (!onCooldown(player, "HEAL", 30000)) { player.m_5634_(10.0f); usedSkill = true; }
            // Amplifier 4 is level V, for 100 ticks.
            if (toUseZ == DivineProtection.ACTIVE_SHIELD) if (!onCooldown(player, "SHIELD", 10000)) { player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 4, false, false, false)); usedSkill = true; }
            // Only LivingEntity within 10 whose m_6336_ is MobType.f_21641_ take 20 damage; the
            // cooldown is spent even when none are found.
            if (toUseZ == DivineProtection.ACTIVE_NOVA) if (!onCooldown(player, "NOVA", 5000)) { for (LivingEntity e : player.m_9236_().m_45976_(LivingEntity.class, player.m_20191_().m_82400_(10.0))) if (e != player && e.m_6336_() == MobType.f_21641_) e.m_6469_(player.m_269291_().m_269425_(), 20.0f); usedSkill = true; }
            if (toUseZ == DivineProtection.ACTIVE_INVIS) if (!onCooldown(player, "INVIS", 20000)) { player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 200, 0, false, false, false)); usedSkill = true; }
            // A 15-block m_19907_ ray; the player moves to its m_82450_ location whether it hit
            // something or not.
            if (toUseZ == DivineProtection.ACTIVE_TP_LOOK) if (!onCooldown(player, "TPLOOK", 5000)) { net.minecraft.world.phys.HitResult hit = player.m_19907_(15.0, 0.0f, false); Vec3 p = hit.m_82450_(); player.m_6021_(p.f_82479_, p.f_82480_, p.f_82481_); usedSkill = true; }
            // Tries a 3-wide, 3-high face two blocks ahead and falls back to one block ahead only
            // when nothing could be placed at two. Only positions passing isReplaceableBlock are
            // filled. Example: in open air, 9 blocks go two ahead, from the player's level up by
            // two.
            if (toUseZ == DivineProtection.ACTIVE_WALL) if (!onCooldown(player, "WALL", 15000)) { 
                net.minecraft.core.Direction dir = player.m_6350_(); 
                List<BlockPos> placed = new ArrayList<>();
                for (int dist = 2; dist >= 1; dist--) {
                    BlockPos center = player.m_20183_().m_5484_(dir, dist);
                    for (int w = -1; w <= 1; w++) {
                        for (int h = 0; h <= 2; h++) {
                            BlockPos bp = center.m_5484_(dir.m_122427_(), w).m_6630_(h);
                            if (isReplaceableBlock(player.m_9236_().m_8055_(bp))) {
                                player.m_9236_().m_7731_(bp, Blocks.f_50069_.m_49966_(), 3);
                                placed.add(bp);
                            }
                        }
                    }
                    if (!placed.isEmpty()) break; 
                }
                // The sound and usedSkill follow only if something was placed, but the cooldown
                // was spent either way. After 100 ticks each remembered position is cleared only
                // if it still holds the placed block, so anything mined or replaced meanwhile is
                // left alone.
                if (!placed.isEmpty()) {
                    player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12447_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
                    scheduleTask(100, () -> { 
                        for (BlockPos bp : placed) {
                            if (player.m_9236_().m_8055_(bp).m_60713_(Blocks.f_50069_)) player.m_9236_().m_46597_(bp, Blocks.f_50016_.m_49966_());
                        }
                    });
                    usedSkill = true;
                }
            }
            // Targets the face-adjacent position of a block hit within 5, if replaceable.
            // Otherwise it tries the block in front, then the player's position, then the m_7494_
            // position, and finally the player's position without a check. m_186460_ is called
            // with delay 1, and after 100 ticks the position is cleared only if it still holds
            // Blocks.f_49990_.
            if (toUseZ == DivineProtection.ACTIVE_WATER) if (!onCooldown(player, "WATER", 15000)) { 
                BlockPos targetPos = null;
                net.minecraft.world.phys.HitResult hit = player.m_19907_(5.0, 0.0f, false);
                if (hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK && hit instanceof net.minecraft.world.phys.BlockHitResult bhit) {
                    BlockPos hitPos = bhit.m_82425_().m_121945_(bhit.m_82434_());
                    if (isReplaceableBlock(player.m_9236_().m_8055_(hitPos))) targetPos = hitPos;
                }
                if (targetPos == null) {
                    BlockPos front = player.m_20183_().m_121945_(player.m_6350_());
                    if (isReplaceableBlock(player.m_9236_().m_8055_(front))) targetPos = front;
                    else if (isReplaceableBlock(player.m_9236_().m_8055_(player.m_20183_()))) targetPos = player.m_20183_();
                    else if (isReplaceableBlock(player.m_9236_().m_8055_(player.m_20183_().m_7494_()))) targetPos = player.m_20183_().m_7494_();
                    else targetPos = player.m_20183_();
                }
                
                final BlockPos finalPos = targetPos;
                player.m_9236_().m_7731_(finalPos, Blocks.f_49990_.m_49966_(), 3);
                player.m_9236_().m_186460_(finalPos, Blocks.f_49990_, 1);
                player.m_9236_().m_5594_(null, finalPos, net.minecraft.sounds.SoundEvents.f_11778_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
                scheduleTask(100, () -> { 
                    if (player.m_9236_().m_8055_(finalPos).m_60713_(Blocks.f_49990_)) {
                        player.m_9236_().m_46597_(finalPos, Blocks.f_50016_.m_49966_());
                    }
                });
                usedSkill = true; 
            }
            // The bolt lands at the m_82450_ location of a 50-block m_19907_ ray.
            if (toUseZ == DivineProtection.ACTIVE_LIGHTNING) if (!onCooldown(player, "LIGHTNING", 10000)) { 
                net.minecraft.world.entity.LightningBolt bolt = new net.minecraft.world.entity.LightningBolt(net.minecraft.world.entity.EntityType.f_20465_, player.m_9236_());
                net.minecraft.world.phys.HitResult hit = player.m_19907_(50.0, 0.0f, false);
                Vec3 look = hit.m_82450_();
                bolt.m_6034_(look.f_82479_, look.f_82480_, look.f_82481_);
                player.m_9236_().m_7967_(bolt);
                usedSkill = true; 
            }
            // Starts one block along the view from 1.5 above the player, with each power field set
            // to 0.1 times the view component. No owner is set here, unlike the wither skull and
            // dragon fireball.
            if (toUseZ == DivineProtection.ACTIVE_FIREBALL) if (!onCooldown(player, "FIREBALL", 5000)) { 
                Vec3 look = player.m_20154_();
                LargeFireball fireball = new LargeFireball(net.minecraft.world.entity.EntityType.f_20463_, player.m_9236_());
                fireball.m_6034_(player.m_20185_() + look.f_82479_, player.m_20186_() + 1.5 + look.f_82480_, player.m_20189_() + look.f_82481_);
                fireball.f_36813_ = look.f_82479_ * 0.1;
                fireball.f_36814_ = look.f_82480_ * 0.1;
                fireball.f_36815_ = look.f_82481_ * 0.1;
                player.m_9236_().m_7967_(fireball);
                usedSkill = true; 
            }
            // Every other living entity within 10 that is not m_5833_ gets m_146917_(200) and two
            // 100-tick effects at amplifiers 255 and 128.
            if (toUseZ == DivineProtection.ACTIVE_FREEZE) if (!onCooldown(player, "FREEZE", 30000)) { 
                for (LivingEntity e : player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(10.0), e -> e.m_6084_() && !e.m_5833_())) {
                    if (e != player) {
                        e.m_146917_(200); // Freeze in place visually
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 255, false, false)); 
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 100, 128, false, false)); 
                    }
                }
                usedSkill = true; 
            }
            // No cooldown key applies here: it needs charge above 0 and a target from
            // getTelekinesisTarget within 15. The stored entity id is what onPlayerTick resolves
            // each tick, and draining and release happen there.
            if (toUseZ == DivineProtection.ACTIVE_PUSH) {
                int charge = player.getPersistentData().m_128451_("TelekinesisCharge");
                if (!player.getPersistentData().m_128441_("TelekinesisCharge")) charge = 200;
                
                if (charge > 0) {
                    Entity target = getTelekinesisTarget(player, 15.0);
                    if (target != null) {
                        player.getPersistentData().m_128379_("TelekinesisActive", true);
                        player.getPersistentData().m_128405_("TelekinesisTarget", target.m_19879_());
                        usedSkill = true;
                    }
                }
            }
            // Adds the player-minus-entity offset in x and z, plus 0.5 up, to each entity within
            // 10, so the pull grows with distance. Example: an entity 6 blocks east gets −6 on x.
            if (toUseZ == DivineProtection.ACTIVE_PULL) if (!onCooldown(player, "PULL", 5000)) { for (Entity e : player.m_9236_().m_6249_(player, player.m_20191_().m_82400_(10.0), e -> e.m_6084_() && !e.m_5833_())) e.m_5997_(player.m_20185_() - e.m_20185_(), 0.5, player.m_20189_() - e.m_20189_()); usedSkill = true; }
            // Adds 1.5 to the current vertical motion instead of replacing it.
            if (toUseZ == DivineProtection.ACTIVE_LEAP) if (!onCooldown(player, "LEAP", 5000)) { player.m_20256_(player.m_20184_().m_82520_(0, 1.5, 0)); player.f_19864_ = true; usedSkill = true; }
            // Hits only the first entity in the list for 40, since the loop breaks after one; the
            // cooldown and packet apply even when the list is empty.
            if (toUseZ == DivineProtection.ACTIVE_SMITE) if (!onCooldown(player, "SMITE", 30000)) { List<Entity> list = player.m_9236_().m_6249_(player, player.m_20191_().m_82400_(5.0), e -> e.m_6084_() && !e.m_5833_()); for (Entity e : list) { e.m_6469_(player.m_269291_().m_269425_(), 40.0f); break; } usedSkill = true; }
        } else if (action == UnseenHandPacket.Action.STRIKE) {
            // Uses the same selection rules as the Z branch, with the X selection and its own
            // prompt key.
            DivineProtection selectedX = data.getSelectedXAbility(player);
            List<DivineProtection> ownedX = new ArrayList<>();
            for (DivineProtection dp : protections) {
                if (isXAbility(dp)) ownedX.add(dp);
            }

            if (ownedX.isEmpty()) return;
            
            DivineProtection toUseX = null;
            if (selectedX != null && ownedX.contains(selectedX)) {
                toUseX = selectedX;
            } else if (ownedX.size() == 1) {
                toUseX = ownedX.get(0);
            } else {
                player.m_5661_(Component.m_237115_("message.returnbydeath.select_protection_x"), true);
                return;
            }

            if (toUseX == DivineProtection.ACTIVE_ORE_INSIGHT) if (!onCooldown(player, "INSIGHT", 10000)) { player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 200, 0, false, false, false)); usedSkill = true; }
            // Gives f_19619_ for 200 ticks to every other LivingEntity within 20 blocks.
            if (toUseX == DivineProtection.ACTIVE_ENTITY_INSIGHT) if (!onCooldown(player, "E_INSIGHT", 10000)) { for (LivingEntity e : player.m_9236_().m_45976_(LivingEntity.class, player.m_20191_().m_82400_(20.0))) if (e != player) e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0)); usedSkill = true; }
            if (toUseX == DivineProtection.ACTIVE_REMOVE_DEBUFFS) if (!onCooldown(player, "CURE", 10000)) { player.m_21219_(); usedSkill = true; }
            if (toUseX == DivineProtection.ACTIVE_EXTINGUISH) if (!onCooldown(player, "EXTINGUISH", 2000)) { player.m_20095_(); usedSkill = true; }
            if (toUseX == DivineProtection.ACTIVE_GLOW_SELF) if (!onCooldown(player, "GLOW_SELF", 10000)) { player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0)); for (LivingEntity e : player.m_9236_().m_45976_(LivingEntity.class, player.m_20191_().m_82400_(10.0))) { if (e != player) e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0)); } usedSkill = true; }
            // Moves the player 2 blocks along the view with the same rotation; the destination is
            // not checked for blocks.
            if (toUseX == DivineProtection.ACTIVE_PHASE) if (!onCooldown(player, "PHASE", 5000)) { Vec3 look = player.m_20154_().m_82490_(2.0); player.m_8999_(player.m_284548_(), player.m_20185_() + look.f_82479_, player.m_20186_() + look.f_82480_, player.m_20189_() + look.f_82481_, player.m_146908_(), player.m_146909_()); usedSkill = true; }
            // The zombie is tagged SummonedZombie, with a 400-tick DespawnTimer and the summoner's
            // m_20148_. onSetAttackTarget keeps it off its summoner, and onLivingTick steers it
            // and counts it down.
            if (toUseX == DivineProtection.ACTIVE_SUMMON_ZOMBIE) if (!onCooldown(player, "ZOMBIE", 30000)) { 
                Zombie z = new Zombie(net.minecraft.world.entity.EntityType.f_20501_, player.m_9236_()); 
                z.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_()); 
                z.getPersistentData().m_128379_("SummonedZombie", true);
                z.getPersistentData().m_128405_("DespawnTimer", 400);
                z.getPersistentData().m_128362_("SummonerUUID", player.m_20148_());
                player.m_9236_().m_7967_(z); 
                usedSkill = true; 
            }
            // With 5 or more wolves within 50 that pass m_21830_ for the player, WOLF_CALL (5 s)
            // moves them all to the player. Otherwise WOLF (30 s) spawns one new wolf given to the
            // player through m_21828_. Example: owning 4 spawns a fifth, while owning 5 only
            // recalls them.
            if (toUseX == DivineProtection.ACTIVE_SUMMON_WOLF) {
                List<Wolf> wolves = player.m_9236_().m_6443_(Wolf.class, player.m_20191_().m_82400_(50.0), w -> w.m_21830_(player));
                if (wolves.size() >= 5) {
                    if (!onCooldown(player, "WOLF_CALL", 5000)) {
                        for (Wolf w : wolves) w.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                        usedSkill = true;
                    }
                } else {
                    if (!onCooldown(player, "WOLF", 30000)) {
                        Wolf w = new Wolf(net.minecraft.world.entity.EntityType.f_20499_, player.m_9236_());
                        w.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                        w.m_21828_(player);
                        player.m_9236_().m_7967_(w);
                        usedSkill = true;
                    }
                }
            }
            // The wither skull and dragon fireball set the player as owner via m_5602_ and use 0.1
            // times the view as power; the dragon fireball starts two blocks out instead of one.
            if (toUseX == DivineProtection.ACTIVE_WITHER_SKULL) if (!onCooldown(player, "WITHER_SKULL", 10000)) { 
                Vec3 look = player.m_20154_(); 
                net.minecraft.world.entity.projectile.WitherSkull skull = new net.minecraft.world.entity.projectile.WitherSkull(net.minecraft.world.entity.EntityType.f_20498_, player.m_9236_());
                skull.m_5602_(player);
                skull.m_6034_(player.m_20185_() + look.f_82479_, player.m_20186_() + 1.5 + look.f_82480_, player.m_20189_() + look.f_82481_);
                skull.f_36813_ = look.f_82479_ * 0.1;
                skull.f_36814_ = look.f_82480_ * 0.1;
                skull.f_36815_ = look.f_82481_ * 0.1;
                player.m_9236_().m_7967_(skull);
                usedSkill = true; 
            }
            if (toUseX == DivineProtection.ACTIVE_DRAGON_FB) if (!onCooldown(player, "DRAGON_FB", 15000)) { 
                Vec3 look = player.m_20154_(); 
                net.minecraft.world.entity.projectile.DragonFireball fb = new net.minecraft.world.entity.projectile.DragonFireball(net.minecraft.world.entity.EntityType.f_20561_, player.m_9236_());
                fb.m_5602_(player);
                fb.m_6034_(player.m_20185_() + look.f_82479_ * 2.0, player.m_20186_() + 1.5 + look.f_82480_ * 2.0, player.m_20189_() + look.f_82481_ * 2.0);
                fb.f_36813_ = look.f_82479_ * 0.1;
                fb.f_36814_ = look.f_82480_ * 0.1;
                fb.f_36815_ = look.f_82481_ * 0.1;
                player.m_9236_().m_7967_(fb);
                usedSkill = true; 
            }
            if (toUseX == DivineProtection.ACTIVE_FLOAT) if (!onCooldown(player, "FLOAT", 10000)) { player.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 60, 1)); usedSkill = true; }
            // Starts only while airborne, checked before the cooldown so a grounded press leaves
            // it unstarted. It forces −3 vertical motion and sets MeteorSlam, which onPlayerTick
            // and onLivingFall carry through to the landing.
            if (toUseX == DivineProtection.ACTIVE_GROUND_SLAM) if (!player.m_20096_() && !onCooldown(player, "SLAM", 5000)) { player.m_20334_(0, -3.0, 0); player.f_19864_ = true; player.getPersistentData().m_128379_("MeteorSlam", true); usedSkill = true; }
            // Teleports to m_8961_ in the m_8963_ level. With no position it falls back to
            // m_220360_ of the current level, and an unresolved level also falls back to the
            // current one. Block coordinates are used as they are.
            if (toUseX == DivineProtection.ACTIVE_RECALL) if (!onCooldown(player, "RECALL", 60000)) { BlockPos p = player.m_8961_(); if (p == null) p = player.m_284548_().m_220360_(); ResourceKey<Level> dim = player.m_8963_(); ServerLevel dest = player.f_8924_.m_129880_(dim); if (dest == null) dest = player.m_284548_(); player.m_8999_(dest, p.m_123341_(), p.m_123342_(), p.m_123343_(), player.m_146908_(), player.m_146909_()); usedSkill = true; }
            // Copies and clears the main-hand stack of every other live entity within 5 and drops
            // the copy with m_32010_(40). Mobs take the player as target, and neutral mobs also
            // get its UUID and m_7870_(400). The cooldown is spent even if nobody is disarmed.
            if (toUseX == DivineProtection.ACTIVE_DISARM) if (!onCooldown(player, "DISARM", 15000)) { 
                for (LivingEntity le : player.m_9236_().m_45976_(LivingEntity.class, player.m_20191_().m_82400_(5.0))) {
                    if (le != player && le.m_6084_()) {
                        ItemStack stack = le.m_21205_();
                        if (!stack.m_41619_()) {
                            ItemStack toDrop = stack.m_41777_();
                            le.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                            
                            // ServerPlayers drop through m_36176_ and then call m_182423_ on
                            // f_36095_; other entities drop through m_19983_.
                            if (le instanceof ServerPlayer sp) {
                                net.minecraft.world.entity.item.ItemEntity itemEntity = sp.m_36176_(toDrop, true);
                                if (itemEntity != null) itemEntity.m_32010_(40);
                                sp.f_36095_.m_182423_();
                            } else {
                                net.minecraft.world.entity.item.ItemEntity itemEntity = le.m_19983_(toDrop);
                                if (itemEntity != null) itemEntity.m_32010_(40);
                                
                                if (le instanceof net.minecraft.world.entity.Mob mob) {
                                    mob.m_6710_(player);
                                    if (mob instanceof net.minecraft.world.entity.NeutralMob neutralMob) {
                                        neutralMob.m_6925_(player.m_20148_());
                                        neutralMob.m_7870_(400);
                                    }
                                }
                            }
                        }
                    }
                }
                usedSkill = true; 
            }
            // Has a 1 s cooldown; the snowball is thrown from 1.5 above the player along the view
            // at speed 1.5 with spread 1.0. It is tagged DivineSnowball so onProjectileImpact adds
            // damage on living hits.
            if (toUseX == DivineProtection.ACTIVE_SNOWBALL) if (!onCooldown(player, "SNOWBALL", 1000)) { 
                net.minecraft.world.entity.projectile.Snowball sb = new net.minecraft.world.entity.projectile.Snowball(net.minecraft.world.entity.EntityType.f_20477_, player.m_9236_());
                sb.m_5602_(player);
                sb.m_6034_(player.m_20185_(), player.m_20186_() + 1.5, player.m_20189_());
                Vec3 look = player.m_20154_();
                sb.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.5f, 1.0f);
                sb.getPersistentData().m_128379_("DivineSnowball", true);
                player.m_9236_().m_7967_(sb);
                usedSkill = true; 
            }
        } else if (action == UnseenHandPacket.Action.GRIP_STOP) {
            // Clears TelekinesisActive, releases the stored target and removes the key. The charge
            // is untouched, so it recharges from where it stopped. This branch never sets
            // usedSkill.
            if (protections.contains(DivineProtection.ACTIVE_PUSH)) {
                player.getPersistentData().m_128379_("TelekinesisActive", false);
                if (player.getPersistentData().m_128441_("TelekinesisTarget")) {
                    Entity target = player.m_9236_().m_6815_(player.getPersistentData().m_128451_("TelekinesisTarget"));
                    if (target != null) {
                        target.m_20242_(false);
                    }
                    player.getPersistentData().m_128473_("TelekinesisTarget");
                }
            }
        }

        if (usedSkill) {
            // Sent to trackers and the player itself, with code 1 after a Z ability and 5 after an
            // X ability.
            PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new ProtectionEffectPacket(player.m_19879_(), action == UnseenHandPacket.Action.GRIP_START ? 1 : 5));
        }
    }

    /**
     * Pending delayed actions. CopyOnWriteArrayList lets onServerTickTasks remove entries while it
     * walks a snapshot, and tasks added during a run are seen on a later tick.
     */
    private static final List<ScheduledBlockTask> SCHEDULED_TASKS = new CopyOnWriteArrayList<>();
    private static class ScheduledBlockTask {
        long executeTimeMillis;
        Runnable action;
        ScheduledBlockTask(long delayMillis, Runnable action) {
            this.executeTimeMillis = System.currentTimeMillis() + delayMillis;
            this.action = action;
        }
    }
    /**
     * Converts ticks to wall-clock milliseconds at 50 ms each, so the delay follows real time, not
     * server ticks; 100 ticks becomes 5000 ms even when the server runs slowly.
     */
    private static void scheduleTask(int delayTicks, Runnable action) {
        SCHEDULED_TASKS.add(new ScheduledBlockTask(delayTicks * 50L, action));
    }

    /**
     * At each server tick END, runs every task whose time has passed. Each task is removed before
     * it runs, so it runs only once, and an Exception from one task is dropped so the rest still
     * run. Example: a task scheduled at time t for 100 ticks runs on the first tick at or after t
     * + 5000 ms.
     */
    @SubscribeEvent
    public static void onServerTickTasks(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!SCHEDULED_TASKS.isEmpty()) {
            long now = System.currentTimeMillis();
            for (ScheduledBlockTask task : SCHEDULED_TASKS) {
                if (now >= task.executeTimeMillis) {
                    SCHEDULED_TASKS.remove(task);
                    try { task.action.run(); } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * True for states passing m_60795_ or m_247087_; the wall and water abilities use it to avoid
     * overwriting other blocks.
     */
    private static boolean isReplaceableBlock(BlockState state) {
        return state.m_60795_() || state.m_247087_();
    }

    /**
     * The 15 abilities fired by GRIP_START; a new Z ability needs both an entry here and a
     * matching branch in handleKeyAction.
     */
    private static boolean isZAbility(DivineProtection dp) {
        if (dp == null) return false;
        return dp == DivineProtection.ACTIVE_DASH || dp == DivineProtection.ACTIVE_HEAL || dp == DivineProtection.ACTIVE_SHIELD ||
               dp == DivineProtection.ACTIVE_NOVA || dp == DivineProtection.ACTIVE_INVIS || dp == DivineProtection.ACTIVE_TP_LOOK ||
               dp == DivineProtection.ACTIVE_WALL || dp == DivineProtection.ACTIVE_WATER || dp == DivineProtection.ACTIVE_LIGHTNING ||
               dp == DivineProtection.ACTIVE_FIREBALL || dp == DivineProtection.ACTIVE_FREEZE || dp == DivineProtection.ACTIVE_PUSH || 
               dp == DivineProtection.ACTIVE_PULL || dp == DivineProtection.ACTIVE_LEAP || dp == DivineProtection.ACTIVE_SMITE;
    }

    /**
     * The 15 abilities fired by STRIKE; it must stay in step with the STRIKE branch, or an owned
     * ability is never selectable.
     */
    private static boolean isXAbility(DivineProtection dp) {
        if (dp == null) return false;
        return dp == DivineProtection.ACTIVE_ORE_INSIGHT || dp == DivineProtection.ACTIVE_ENTITY_INSIGHT || dp == DivineProtection.ACTIVE_REMOVE_DEBUFFS ||
               dp == DivineProtection.ACTIVE_EXTINGUISH || dp == DivineProtection.ACTIVE_GLOW_SELF || dp == DivineProtection.ACTIVE_PHASE ||
               dp == DivineProtection.ACTIVE_SUMMON_ZOMBIE || dp == DivineProtection.ACTIVE_SUMMON_WOLF || dp == DivineProtection.ACTIVE_WITHER_SKULL ||
               dp == DivineProtection.ACTIVE_DRAGON_FB || dp == DivineProtection.ACTIVE_FLOAT || dp == DivineProtection.ACTIVE_GROUND_SLAM ||
               dp == DivineProtection.ACTIVE_RECALL || dp == DivineProtection.ACTIVE_DISARM || dp == DivineProtection.ACTIVE_SNOWBALL;
    }

    /**
     * Cancels the change only when a SummonedZombie would target the ServerPlayer whose m_20148_
     * matches SummonerUUID; all other target changes go through.
     */
    @SubscribeEvent
    public static void onSetAttackTarget(net.minecraftforge.event.entity.living.LivingChangeTargetEvent event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (event.getEntity().getPersistentData().m_128441_("SummonedZombie")) {
            if (event.getNewTarget() instanceof ServerPlayer sp) {
                if (event.getEntity().getPersistentData().m_128342_("SummonerUUID").equals(sp.m_20148_())) {
                    event.setCanceled(true);
                }
            }
        }
    }
    
    /**
     * Deals an extra 1.0 to a living entity hit by a DivineSnowball that has an owner, through a
     * source built from the snowball and its owner cast to LivingEntity; the impact itself is left
     * unchanged.
     */
    @SubscribeEvent
    public static void onProjectileImpact(net.minecraftforge.event.entity.ProjectileImpactEvent event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (event.getProjectile() instanceof net.minecraft.world.entity.projectile.Snowball sb && sb.getPersistentData().m_128441_("DivineSnowball")) {
            if (event.getRayTraceResult() instanceof net.minecraft.world.phys.EntityHitResult ehr && ehr.m_82443_() instanceof LivingEntity le) {
                if (sb.m_19749_() != null) {
                     le.m_6469_(le.m_269291_().m_269299_(sb, (LivingEntity)sb.m_19749_()), 1.0f);
                }
            }
        }
    }
    
    /**
     * Counts DespawnTimer down once per entity tick on the server side and calls m_146870_ when it
     * reaches 0. Bees start at 300 and summoned zombies at 400.
     */
    @SubscribeEvent
    public static void onLivingTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        if (!ConfigHandler.COMMON.enableDivineProtections.get()) return;
        if (!event.getEntity().m_9236_().m_5776_() && event.getEntity().getPersistentData().m_128441_("DespawnTimer")) {
            int ticks = event.getEntity().getPersistentData().m_128451_("DespawnTimer");
            if (ticks > 0) {
                 event.getEntity().getPersistentData().m_128405_("DespawnTimer", ticks - 1);
                 
                 // On each counted tick, a summoned zombie takes the owner's live m_21214_ target,
                 // or else the owner's live m_21188_, never itself. With no live target it paths
                 // to the owner at 1.25 beyond 5 blocks and 1.0 between 2 and 5, and gets no move
                 // order within 2.
                 if (event.getEntity() instanceof Zombie z && z.getPersistentData().m_128441_("SummonedZombie")) {
                     UUID ownerUUID = z.getPersistentData().m_128342_("SummonerUUID");
                     if (ownerUUID != null) {
                         // The owner is looked up by UUID in the zombie's own level each tick, so
                         // with the owner in another level this steering is skipped.
                         ServerPlayer owner = (ServerPlayer) z.m_9236_().m_46003_(ownerUUID);
                         if (owner != null) {
                             LivingEntity ownerTarget = owner.m_21214_();
                             if (ownerTarget != null && ownerTarget.m_6084_() && ownerTarget != z) {
                                 z.m_6710_(ownerTarget);
                             } else {
                                 LivingEntity ownerAttacker = owner.m_21188_();
                                 if (ownerAttacker != null && ownerAttacker.m_6084_() && ownerAttacker != z) {
                                     z.m_6710_(ownerAttacker);
                                 }
                             }
                             
                             if (z.m_5448_() == null || !z.m_5448_().m_6084_()) {
                                 if (z.m_20270_(owner) > 5.0) {
                                     z.m_21573_().m_5624_(owner, 1.25);
                                 } else if (z.m_20270_(owner) > 2.0) {
                                     z.m_21573_().m_5624_(owner, 1.0);
                                 }
                             }
                         }
                     }
                 }
            } else {
                 event.getEntity().m_146870_();
            }
        }
    }
}

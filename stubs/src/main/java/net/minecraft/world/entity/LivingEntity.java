// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft): health, attributes, effects, hands, the damage pipeline and the living tick.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;
    private float health;
    private boolean dead;
    private LivingEntity lastHurtByMob, lastHurtMob;

    public float f_20883_, f_20884_, f_20886_;
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_, f_20916_, f_20917_, f_20919_;
    public float f_20920_, f_20921_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    // attributes and health

    public AttributeMap m_21204_() {
        return attributes;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.m_22146_(attribute).m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    /** Sets the health (0..max); health above zero also ends a past death. */
    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(health, m_21233_()));
        if (this.health > 0) dead = false;
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        // Posts no LivingHealEvent, unlike Forge's heal.
        if (health > 0) m_21153_(health + amount);
    }

    public boolean m_21224_() {
        return health <= 0;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !m_21224_();
    }

    public MobType m_6336_() {
        return MobType.UNDEFINED;
    }

    // effects

    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    /** Adds the effect, or raises an existing one to the stronger amplifier or the longer duration. */
    public boolean m_7292_(MobEffectInstance instance) {
        // No MobEffectEvent and no canBeAffected check, unlike Forge's addEffect; an existing
        // effect is replaced, not merged.
        MobEffectInstance old = effects.get(instance.m_19544_());
        if (old != null && (old.m_19564_() > instance.m_19564_()
                || old.m_19564_() == instance.m_19564_() && old.m_19557_() >= instance.m_19557_())) {
            return false;
        }
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean m_21219_() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    // hands and combat memory

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.OFF_HAND ? offHand : mainHand;
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.OFF_HAND) offHand = stack;
        else mainHand = stack;
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public boolean m_21254_() {
        // Always false; Minecraft returns true while a shield is raised.
        return false;
    }

    public boolean m_21255_() {
        // Always false; Minecraft returns true while gliding.
        return false;
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /** Moves to the point, or down onto the first solid block below it, if there is room; false otherwise. */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        // The particles flag is ignored; Minecraft broadcasts a teleport effect when it is true.
        double ox = m_20185_(), oy = m_20186_(), oz = m_20189_();
        m_6034_(x, y, z);
        while (m_20186_() > m_9236_().m_141937_() && !solidBelow()) m_6034_(x, m_20186_() - 1, z);
        if (solidBelow() && !blocked()) return true;
        m_6034_(ox, oy, oz);
        return false;
    }

    private boolean solidBelow() {
        return !m_9236_().m_8055_(m_20183_().m_7495_()).m_60795_();
    }

    private boolean blocked() {
        return !m_9236_().m_8055_(m_20183_()).m_60795_() || !m_9236_().m_8055_(m_20183_().m_7494_()).m_60795_();
    }

    // damage

    /** Whether this source cannot hurt the entity at all. */
    public boolean m_6673_(DamageSource source) {
        // Only removal counts here; Minecraft also checks the invulnerable flag and fire immunity.
        return m_213877_();
    }

    /** Attack, hurt and damage events (each cancelable, the amount settable), then health, then death at zero. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterArmourAndResistance(source, hurt.getAmount()));
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        amount = damage.getAmount();
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            attacker.lastHurtMob = this;
        }
        f_20916_ = f_20917_ = 10;
        // Hits inside this window are not limited, unlike in Minecraft's hurt.
        f_19802_ = 20;
        m_21153_(health - amount);
        if (m_21224_()) m_6667_(source);
        return amount > 0;
    }

    /** Armour and resistance lower the damage; a kill goes through both. */
    private float afterArmourAndResistance(DamageSource source, float amount) {
        // Only generic_kill skips armour here; in Minecraft every type tagged to bypass armour,
        // such as fall or magic, does.
        if (source.m_269415_().id().equals("minecraft:generic_kill")) return amount;
        amount = CombatRules.m_19272_(amount, m_21230_(), (float) m_21133_(Attributes.f_22285_));
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        return resistance == null ? amount : amount * Math.max(0, 25 - (resistance.m_19564_() + 1) * 5) / 25.0F;
    }

    public int m_21230_() {
        return (int) m_21133_(Attributes.f_22284_);
    }

    /** Posts LivingDeathEvent; if not cancelled the entity is dead (see onDeath). */
    public void m_6667_(DamageSource source) {
        if (dead || m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        onDeath(source);
    }

    /** Host: what dying does; a non-player is removed. */
    protected void onDeath(DamageSource source) {
        // Removed at once; Minecraft first plays a 20-tick death animation.
        m_146870_();
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        BlockPos below = m_20183_().m_7495_(); // landing on farmland tramples it
        // Tramples on every landing over 0.5 here; Minecraft's farmland does so only by a chance
        // that grows with the fall.
        if (distance > 0.5f && m_9236_().m_8055_(below).m_60713_(Blocks.FARMLAND) && !MinecraftForge.EVENT_BUS.post(new BlockEvent.FarmlandTrampleEvent(this))) m_9236_().m_46597_(below, Blocks.DIRT.m_49966_());
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // Unlike Minecraft, no jump boost is subtracted and the result is not rounded up.
        float amount = Math.max(0, event.getDistance() - 3) * event.getDamageMultiplier();
        return amount > 0 && m_6469_(source, amount);
    }

    @Override
    public void m_6074_() {
        m_6469_(m_269291_().source("generic_kill"), Float.MAX_VALUE);
    }

    // ticking

    /** Posts LivingTickEvent (cancel skips the tick), then ticks the entity and its effects and calls aiStep. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        f_20884_ = f_20883_;
        if (f_20916_ > 0) f_20916_--;
        if (m_21224_()) f_20919_++;
        effects.values().removeIf(e -> !e.tickDown());
        if (!m_213877_()) aiStep();
    }

    /** The living entity's own step: moves it by its motion. */
    public void aiStep() {
        if (!m_21224_()) applyMotion();
    }

    // NBT

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128379_("Dead", dead);
        ListTag list = new ListTag();
        for (MobEffectInstance effect : effects.values()) list.add(effect.m_19555_(new CompoundTag()));
        tag.m_128365_("ActiveEffects", list);
        tag.m_128365_("Attributes", attributes.save());
        tag.m_128365_("MainHand", mainHand.m_41739_(new CompoundTag()));
        tag.m_128365_("OffHand", offHand.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Attributes")) attributes.load(tag.getList("Attributes", Tag.TAG_COMPOUND));
        // Stored unclamped; Minecraft passes the saved health through setHealth.
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        dead = tag.m_128471_("Dead");
        if (tag.m_128441_("ActiveEffects")) {
            effects.clear();
            ListTag list = tag.getList("ActiveEffects", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance effect = MobEffectInstance.m_19560_(list.m_128728_(i));
                if (effect != null) effects.put(effect.m_19544_(), effect);
            }
        }
        if (tag.m_128441_("MainHand")) mainHand = ItemStack.m_41712_(tag.m_128469_("MainHand"));
        if (tag.m_128441_("OffHand")) offHand = ItemStack.m_41712_(tag.m_128469_("OffHand"));
    }
}

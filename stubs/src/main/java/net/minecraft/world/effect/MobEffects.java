// Stand-in for net.minecraft.world.effect.MobEffects (Minecraft): the effects the mod names.
package net.minecraft.world.effect;

/**
 * Only some of Minecraft's effects are defined here. Hunger, absorption, water_breathing and
 * others are missing, so MobEffect.byId returns null for them.
 */
public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("minecraft:speed");
    public static final MobEffect f_19597_ = new MobEffect("minecraft:slowness");
    public static final MobEffect f_19598_ = new MobEffect("minecraft:haste");
    public static final MobEffect f_19600_ = new MobEffect("minecraft:strength");
    public static final MobEffect f_19602_ = new MobEffect("minecraft:instant_damage");
    public static final MobEffect f_19603_ = new MobEffect("minecraft:jump_boost");
    public static final MobEffect f_19604_ = new MobEffect("minecraft:nausea");
    public static final MobEffect f_19605_ = new MobEffect("minecraft:regeneration");
    public static final MobEffect f_19606_ = new MobEffect("minecraft:resistance");
    public static final MobEffect f_19607_ = new MobEffect("minecraft:fire_resistance");
    public static final MobEffect f_19609_ = new MobEffect("minecraft:invisibility");
    public static final MobEffect f_19610_ = new MobEffect("minecraft:blindness");
    public static final MobEffect f_19611_ = new MobEffect("minecraft:night_vision");
    public static final MobEffect f_19613_ = new MobEffect("minecraft:weakness");
    public static final MobEffect f_19614_ = new MobEffect("minecraft:poison");
    public static final MobEffect f_19615_ = new MobEffect("minecraft:wither");
    public static final MobEffect f_19619_ = new MobEffect("minecraft:glowing");
    public static final MobEffect f_19620_ = new MobEffect("minecraft:levitation");
    public static final MobEffect f_19621_ = new MobEffect("minecraft:luck");
    public static final MobEffect f_19591_ = new MobEffect("minecraft:slow_falling");
    public static final MobEffect f_19593_ = new MobEffect("minecraft:dolphins_grace");
    public static final MobEffect f_216964_ = new MobEffect("minecraft:darkness");
}

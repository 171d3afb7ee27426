// Stand-in for net.minecraft.world.effect.MobEffectInstance (Minecraft).
package net.minecraft.world.effect;

public class MobEffectInstance {
}
